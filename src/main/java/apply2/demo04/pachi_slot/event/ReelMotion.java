package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;
import apply2.demo04.pachi_slot.PachiSlotDefinition;

/**
 * Moves one reel for the events. The speed (symbols per second) changes linearly towards a target
 * speed. After stopAt() the reel first reaches its approach speed, then halts the moment the
 * symbol arrives at the centre line, set exactly on the symbol's position.
 */
final class ReelMotion {

	static final int LEFT = 0;
	static final int RIGHT = 1;
	static final int CENTER = 2;
	static final int NUM_REELS = PachiSlotDefinition.POSITION_X_IN_CONTENT_RATIO.length;

	/**
	 * Every reel holds the nine symbols, so reel positions wrap at 9.
	 */
	private static final int NUM_SYMBOLS = PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS.length;

	private final PachiSlotContext _context;
	private final int _reelIndex;
	private float _speed;
	private float _targetSpeed;
	private float _acceleration = 0.0f;
	private boolean _stopping = false;
	private boolean _stopped = false;
	private float _stopPosition;

	/**
	 * speed is the speed the reel has now: 0 for a reel standing still.
	 */
	ReelMotion(PachiSlotContext context, int reelIndex, float speed) {
		_context = context;
		_reelIndex = reelIndex;
		_speed = speed;
		_targetSpeed = speed;
	}

	/**
	 * The reel reaches speed after duration seconds.
	 */
	void changeSpeed(float speed, float duration) {
		_targetSpeed = speed;
		_acceleration = Math.abs(speed - _speed) / duration;
	}

	/**
	 * Goes to approachSpeed within duration seconds, then stops on the symbol with this id (1..9).
	 */
	void stopAt(int symbolId, float approachSpeed, float duration) {
		changeSpeed(approachSpeed, duration);
		_stopPosition = _context.getSymbolPositionById(_reelIndex, symbolId);
		_stopping = true;
	}

	boolean isStopping() {
		return _stopping;
	}

	boolean isStopped() {
		return _stopped;
	}

	/**
	 * @return true once the reel has stopped.
	 */
	boolean update(float deltaTime) {
		if (_stopped) {
			return true;
		}

		if (_speed < _targetSpeed) {
			_speed = Math.min(_targetSpeed, _speed + _acceleration * deltaTime);
		} else if (_speed > _targetSpeed) {
			_speed = Math.max(_targetSpeed, _speed - _acceleration * deltaTime);
		}

		float dv = _speed * deltaTime;
		if (_stopping && _speed == _targetSpeed) {
			// Distance still to roll forward to the symbol, within one turn.
			float rest = _stopPosition - _context.getReelPosition(_reelIndex);
			if (rest < 0.0f) {
				rest += NUM_SYMBOLS;
			}
			if (rest <= dv) {
				_context.setReelPosition(_reelIndex, _stopPosition);
				_stopped = true;
				return true;
			}
		}
		_context.moveReel(_reelIndex, dv);
		return false;
	}
}
