/*
 * Shows one slot reel as a FrameLayout with one ImageView per symbol. The reel position is a float
 * in [0, N) symbol units, where N is the symbol count. Moves, layout changes and symbol changes
 * only set _isDirty, and update() then recomputes every image's Y translation, wrapping images
 * that leave the window back to the top. _reelSymbols maps each symbol to a logical position, so
 * getSymbolId and getSymbolPositionById agree with what update() draws on the zero line.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

class ReelView extends FrameLayout
{
	public ReelView(Context context, PachiSlotDefinition.Symbol[] symbols) {
		super(context);
		_symbols = symbols;
		_numReelSymbols = symbols.length;
		_reelSymbols = new ReelSymbol[_numReelSymbols];
		init(context, symbols);
	}

	public void setLayout(float symbolHeight, float vertOffset) {
		_symbolHeight = symbolHeight;
		_vertOffset = vertOffset;
		_reelHeight = 0.0f;

		for (int i = 0; i < _numReelSymbols; ++i) {
			ImageView iv = (ImageView)getChildAt(i);
			LayoutParams lp = (LayoutParams) iv.getLayoutParams();
			if (lp != null) {
				// On the first call both sizes are still WRAP_CONTENT (-2) from init. With
				// symbolHeight 200, scale is -100, so width and height both become 200, a square.
				// Later calls keep the current aspect ratio.
				float scale = symbolHeight / lp.height;
				lp.width = (int) (lp.width * scale);
				lp.height = (int) (lp.height * scale);
				// Adds one spacing per symbol, so the total reel height is N times _vertOffset.
				_reelHeight += _vertOffset;

				iv.setLayoutParams(lp);
			}
		}

		ImageView iv = (ImageView) getChildAt(0);
		// Centres the reel on the X the caller set just before this call, using the first symbol's
		// width.
		float newX = getTranslationX() - iv.getLayoutParams().width * 0.5f;
		setTranslationX(newX);

		_isDirty = true;
	}

	public void setVertZeroPosition(float zeroPosition) {
		_vertZeroPosition = zeroPosition;
		_isDirty = true;
	}

	public void addPosition(float delta) {
		_currentPosition += delta;
		// Wraps only once: with N 9, 8.5 + 1 gives 0.5, but a delta of N or more is not fully
		// wrapped.
		if (_currentPosition >= _numReelSymbols) {
			_currentPosition -= _numReelSymbols;
		} else if (_currentPosition < 0.0f) {
			_currentPosition += _numReelSymbols;
		}
		_isDirty = true;
	}

	public void setPosition(float position) {
		_currentPosition = position;
		if (_currentPosition >= _numReelSymbols) {
			_currentPosition -= _numReelSymbols;
		} else if (_currentPosition < 0.0f) {
			_currentPosition += _numReelSymbols;
		}
		_isDirty = true;
	}

	public float getPosition() {
		return _currentPosition;
	}

	public int getSymbolId() {
		// Truncates the position, so 2.9 reads the symbol at position 2.
		return _reelSymbols[(_numReelSymbols - (int) _currentPosition) % _numReelSymbols].symbol._id;
	}

	public int getSymbolPositionById(int symbolId) {
		for (ReelSymbol symbol : _reelSymbols) {
			if (symbol.symbol._id == symbolId)
				return symbol.position;
		}
		// An unknown id gives 0, which is the same as the first symbol's position.
		return 0;
	}

	public int getSymbolsCount() {
		return _numReelSymbols;
	}

	public void update(float delta) {
		if (_isDirty == false) {
			return;
		}

		// The first image's height is used to centre every image.
		int height = getChildAt(0).getLayoutParams().height;
		float y = _vertZeroPosition + _currentPosition * _vertOffset;
		for (int i = 0; i < _numReelSymbols; ++i) {
			ImageView iv = (ImageView) getChildAt(i);
			// The cutoff is 3 symbol spacings below the zero line, since _reelHeight is N
			// spacings. With N 9, spacing 100, zero 500 and position 0, images 0 to 3 sit at 500
			// to 800, image 4 at 900 wraps to 0, and images 5 to 8 follow at 100 to 400.
			if (y > _vertZeroPosition + 3.0f / _numReelSymbols * _reelHeight) {
				y -= _reelHeight;
				iv.setTranslationY(y - height * 0.5f);
			} else
			{
				iv.setTranslationY(y - height * 0.5f);
			}
			y += _vertOffset;
		}

		_isDirty = false;
	}

	/**
	 * The new array must not be longer than the ImageViews made in the constructor, because each
	 * index needs an existing child.
	 */
	public void setSymbols(PachiSlotDefinition.Symbol[] symbols) {
		_symbols = symbols;
		_numReelSymbols = symbols.length;

		for (int i = 0; i < _numReelSymbols; ++i) {
			ImageView iv = (ImageView) getChildAt(i);
			iv.setImageResource(symbols[i]._imageResId);
		}

		setupReelSymbols(symbols);

		_isDirty = true;
	}

	private boolean init(Context context, PachiSlotDefinition.Symbol[] symbols) {
		for (int i = 0; i < _numReelSymbols; ++i) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(symbols[i]._imageResId);
			addView(iv);
			LayoutParams lp = (LayoutParams) iv.getLayoutParams();
			if (lp != null) {
				// WRAP_CONTENT here is what makes the first setLayout produce square symbols.
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				iv.setLayoutParams(lp);
			}
		}

		setupReelSymbols(symbols);

		return true;
	}

	// The first symbol keeps position 0; the rest are numbered in reverse order.
	private void setupReelSymbols(PachiSlotDefinition.Symbol[] symbols) {
		_reelSymbols = new ReelSymbol[symbols.length];

		_reelSymbols[0] = new ReelSymbol(symbols[0], 0);
		int idx = symbols.length - 1;
		for (int i = 1; i < symbols.length; i++) {
			// Entry i gets position N minus i, so with N 9 entry 1 gets 8 and entry 8 gets 1.
			_reelSymbols[i] = new ReelSymbol(symbols[i], idx);
			idx--;
		}
	}

	float _currentPosition = 0.0f;
	int _numReelSymbols;
	/**
	 * Starts true so the first update() places the images.
	 */
	boolean _isDirty = true;
	float _vertZeroPosition = 0.0f;
	float _vertOffset = 0.0f;
	float _reelHeight = 0.0f;
	float _symbolHeight = 10.0f;
	PachiSlotDefinition.Symbol[] _symbols;
	ReelSymbol[] _reelSymbols;
	/**
	 * Pairs a symbol with its logical position on the reel.
	 */
	class ReelSymbol{
		public PachiSlotDefinition.Symbol symbol;
		public int position = 0;

		public ReelSymbol(PachiSlotDefinition.Symbol _symbol, int _position) {
			this.symbol = _symbol;
			this.position = _position;
		}
	}
}
