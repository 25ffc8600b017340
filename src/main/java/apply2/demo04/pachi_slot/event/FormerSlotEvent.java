package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;
import apply2.demo04.pachi_slot.PachiSlotDefinition;

/**
 * First half of a spin: all three reels start from rest, then the left reel stops on symbolLeft
 * and after it the right reel on symbolRight. The centre reel is left rolling at full speed for
 * the event that follows.
 */
public final class FormerSlotEvent implements Event {

	/**
	 * All reels roll this long before the left one starts to stop.
	 */
	private static final float ROLLING_TIME = 1.0f;

	private final PachiSlotContext _context;
	private final int _symbolLeft;
	private final int _symbolRight;
	private ReelMotion _left;
	private ReelMotion _right;
	private ReelMotion _center;
	private float _elapsed = 0.0f;

	/**
	 * Left and right reel both stop on symbol, which makes a reach.
	 */
	public FormerSlotEvent(PachiSlotContext context, int symbol) {
		this(context, symbol, symbol);
	}

	public FormerSlotEvent(PachiSlotContext context, int symbolLeft, int symbolRight) {
		_context = context;
		_symbolLeft = symbolLeft;
		_symbolRight = symbolRight;
	}

	@Override
	public boolean proc(float deltaTime) {
		if (_left == null) {
			// A hit may have changed the symbol order of the reels.
			_context.resetReelSymbolOrder();

			float speed = _context.getReelSpeed();
			_left = new ReelMotion(_context, ReelMotion.LEFT, 0.0f);
			_right = new ReelMotion(_context, ReelMotion.RIGHT, 0.0f);
			_center = new ReelMotion(_context, ReelMotion.CENTER, 0.0f);
			_left.changeSpeed(speed, PachiSlotDefinition.REEL_STOP_DURATION);
			_right.changeSpeed(speed, PachiSlotDefinition.REEL_STOP_DURATION);
			_center.changeSpeed(speed, PachiSlotDefinition.REEL_STOP_DURATION);
		}

		_elapsed += deltaTime;
		if (_elapsed >= ROLLING_TIME && _left.isStopping() == false) {
			_left.stopAt(_symbolLeft, PachiSlotDefinition.REEL_MIN_SPEED, PachiSlotDefinition.REEL_STOP_DURATION);
		}
		if (_left.isStopped() && _right.isStopping() == false) {
			_right.stopAt(_symbolRight, PachiSlotDefinition.REEL_MIN_SPEED, PachiSlotDefinition.REEL_STOP_DURATION);
		}

		_left.update(deltaTime);
		_right.update(deltaTime);
		_center.update(deltaTime);

		return _left.isStopped() && _right.isStopped();
	}
}
