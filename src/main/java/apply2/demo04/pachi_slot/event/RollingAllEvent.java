package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;
import apply2.demo04.pachi_slot.PachiSlotDefinition;

/**
 * Finale of a hit: every reel rolls again under a fade to black. While the screen is dark the
 * background turns to the hit one and all reels get the same symbol order and position, so they
 * roll in step. After the fade they stop together on the hit symbol.
 */
public final class RollingAllEvent implements Event {

	/**
	 * Which reels are rolling when the event starts. Reels standing still speed up first.
	 */
	public enum StartBehavior {
		STOP_ALL,
		ROLLING_CENTER
	}

	/**
	 * As long as each of the two fade animations: the reels fade out with the first one and in
	 * with the second.
	 */
	private static final float FADE_TIME = 0.5f;

	private final PachiSlotContext _context;
	private final int _symbol;
	private final StartBehavior _startBehavior;
	private ReelMotion[] _reels;
	private float _elapsed = 0.0f;
	private boolean _inStep = false;
	private boolean _fadeFinished = false;

	public RollingAllEvent(PachiSlotContext context, int symbol, StartBehavior startBehavior) {
		_context = context;
		_symbol = symbol;
		_startBehavior = startBehavior;
	}

	@Override
	public boolean proc(float deltaTime) {
		if (_reels == null) {
			start();
		}
		_elapsed += deltaTime;

		if (_inStep == false) {
			for (ReelMotion reel : _reels) {
				reel.update(deltaTime);
			}
			if (_elapsed < FADE_TIME) {
				_context.setAllReelAlpha(1.0f - _elapsed / FADE_TIME);
			} else {
				lineUpReels();
			}
			return false;
		}

		// The reels are in step: reel 0 moves and the others take its position.
		_reels[0].update(deltaTime);
		for (int i = 1; i < _reels.length; ++i) {
			_context.setReelPosition(i, _context.getReelPosition(0));
		}
		_context.setAllReelAlpha(Math.min(1.0f, (_elapsed - FADE_TIME) / FADE_TIME));

		if (_fadeFinished && _reels[0].isStopping() == false) {
			_reels[0].stopAt(_symbol, _context.getReelSpeedSlow(), PachiSlotDefinition.REEL_STOP_DURATION);
		}
		return _reels[0].isStopped();
	}

	private void start() {
		float speed = _context.getReelSpeed();
		_reels = new ReelMotion[ReelMotion.NUM_REELS];
		for (int i = 0; i < _reels.length; ++i) {
			boolean rolling = _startBehavior == StartBehavior.ROLLING_CENTER && i == ReelMotion.CENTER;
			_reels[i] = new ReelMotion(_context, i, rolling ? speed : 0.0f);
			_reels[i].changeSpeed(speed, PachiSlotDefinition.REEL_STOP_DURATION);
		}
		_context.showFadeEffect(() -> _fadeFinished = true);
	}

	private void lineUpReels() {
		_context.changeBackgroundToHit();

		float position = _context.getReelPosition(0);
		for (int i = 0; i < _reels.length; ++i) {
			_context.setReelSymbols(i, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
			_context.setReelPosition(i, position);
		}
		_context.setAllReelAlpha(0.0f);
		_inStep = true;
	}
}
