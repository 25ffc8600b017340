package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * Does nothing for the given number of seconds. The reels stay as they are.
 */
public final class WaitEvent implements Event {

	private final float _seconds;
	private float _elapsed = 0.0f;

	public WaitEvent(PachiSlotContext context, float seconds) {
		_seconds = seconds;
	}

	@Override
	public boolean proc(float deltaTime) {
		_elapsed += deltaTime;
		return _elapsed >= _seconds;
	}
}
