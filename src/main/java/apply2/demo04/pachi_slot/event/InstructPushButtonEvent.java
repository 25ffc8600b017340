package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * Tells the player to push the stop button once and waits for that push. The centre reel keeps
 * rolling at full speed meanwhile.
 */
public final class InstructPushButtonEvent implements Event {

	private final PachiSlotContext _context;
	private boolean _started = false;
	private boolean _pushed = false;

	public InstructPushButtonEvent(PachiSlotContext context) {
		_context = context;
	}

	@Override
	public boolean proc(float deltaTime) {
		if (_started == false) {
			_started = true;
			_context.showPushButtonEffect();
			// The button clicks when it is released after the instructed press.
			_context.setStopButtonCallback(v -> _pushed = true);
		}

		_context.moveReel(ReelMotion.CENTER, _context.getReelSpeed() * deltaTime);
		if (_pushed == false) {
			return false;
		}

		_context.setStopButtonCallback(null);
		_context.dismissPushButtonEffect();
		_context.setStopButtonStateDefault();
		return true;
	}
}
