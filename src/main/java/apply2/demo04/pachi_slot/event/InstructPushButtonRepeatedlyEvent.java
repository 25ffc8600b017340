package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * Tells the player to push the stop button repeatedly. The button gives no click in this state, so
 * the instruction simply lasts a fixed time.
 */
public final class InstructPushButtonRepeatedlyEvent implements Event {

	private static final float DURATION = 3.0f;

	private final PachiSlotContext _context;
	private boolean _started = false;
	private float _elapsed = 0.0f;

	public InstructPushButtonRepeatedlyEvent(PachiSlotContext context) {
		_context = context;
	}

	@Override
	public boolean proc(float deltaTime) {
		if (_started == false) {
			_started = true;
			_context.showPushButtonRepeatedlyEffect();
		}

		_elapsed += deltaTime;
		if (_elapsed < DURATION) {
			return false;
		}

		_context.dismissPushButtonEffect();
		_context.setStopButtonStateDefault();
		return true;
	}
}
