package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;
import apply2.demo04.pachi_slot.PachiSlotDefinition;

/**
 * Stops the centre reel, the last one rolling, on the symbol with the given id (1..9). The reel is
 * taken to roll at full speed when the event starts (a reel standing still starts at once). It
 * slows within duration seconds, then stops the moment the symbol reaches the centre line. A slow
 * stop (after a reach) creeps in at the slow speed; otherwise the reel keeps REEL_MIN_SPEED.
 */
public final class StopLastReelEvent implements Event {

	private final PachiSlotContext _context;
	private final int _symbol;
	private final float _duration;
	private final boolean _slow;
	private ReelMotion _reel;

	public StopLastReelEvent(PachiSlotContext context, int symbol, float duration, boolean slow) {
		_context = context;
		_symbol = symbol;
		_duration = duration;
		_slow = slow;
	}

	public StopLastReelEvent(PachiSlotContext context, int symbol, boolean slow) {
		this(context, symbol, PachiSlotDefinition.REEL_STOP_DURATION, slow);
	}

	@Override
	public boolean proc(float deltaTime) {
		if (_reel == null) {
			_reel = new ReelMotion(_context, ReelMotion.CENTER, _context.getReelSpeed());
			float approachSpeed = _slow ? _context.getReelSpeedSlow() : PachiSlotDefinition.REEL_MIN_SPEED;
			_reel.stopAt(_symbol, approachSpeed, _duration);
		}
		return _reel.update(deltaTime);
	}
}
