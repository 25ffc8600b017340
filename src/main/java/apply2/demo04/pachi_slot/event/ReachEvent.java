package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * Shows the reach effect while the centre reel keeps rolling at full speed. Finished when the
 * effect's animation has ended.
 */
public final class ReachEvent implements Event {

	private final PachiSlotContext _context;
	private boolean _started = false;
	private boolean _finished = false;

	public ReachEvent(PachiSlotContext context) {
		_context = context;
	}

	@Override
	public boolean proc(float deltaTime) {
		if (_started == false) {
			_started = true;
			_context.showReachEffect(() -> _finished = true);
		}
		_context.moveReel(ReelMotion.CENTER, _context.getReelSpeed() * deltaTime);
		return _finished;
	}
}
