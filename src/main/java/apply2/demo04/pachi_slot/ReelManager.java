/*
 * Creates three ReelViews and adds them to the content view: reel 0 uses the normal symbol order
 * and reels 1 and 2 the reversed one. Its other methods forward to those reels. Methods that take
 * an index ignore an out-of-range index, and the getters return 0 for it. setupLayout must follow
 * measurement, because it places reels using the content's measured size.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;
import android.view.ViewGroup;

import apply2.demo04.R;

import java.util.ArrayList;

class ReelManager
{

	/**
	 * Returns null when the activity has no R.id.content view.
	 */
	public static ReelManager create(Activity activity) {
		ReelManager m = new ReelManager();
		if (m.init(activity)) {
			return m;
		}
		return null;
	}

	public void setupLayout(ViewGroup content) {
		if (content == null) {
			return;
		}

		final float W = content.getMeasuredWidth();
		final float H = content.getMeasuredHeight();

		final int N = _reelViews.size();
		for (int i = 0; i < N; ++i) {
			ReelView rv = _reelViews.get(i);
			// Each reel's X comes from a per-index ratio table; with W 1000 and ratio 0.25 it is
			// 250. setLayout then shifts the reel left by half a symbol width, so 250 marks the
			// reel's centre.
			rv.setTranslationX(PachiSlotDefinition.POSITION_X_IN_CONTENT_RATIO[i] * W);
			// Position 0 of each reel lines up with the vertical middle of the content.
			rv.setVertZeroPosition(H * 0.5f);
			// Symbol height is a per-reel fraction of H, and the spacing between symbols is the
			// full content height.
			rv.setLayout(PachiSlotDefinition.HEIGHT_IN_CONTENT_RATIO[i] * H, H * 1.0f);
		}
	}

	public void update(float delta) {
		for (ReelView rv : _reelViews) {
			// Reels only reposition their symbols when marked dirty, so this is cheap when nothing
			// moved.
			rv.update(0.017f);
		}
	}

	public void moveReel(int reelIndex, float dv) {
		if (reelIndex < 0 || reelIndex >= _reelViews.size()) {
			return;
		}
		_reelViews.get(reelIndex).addPosition(dv);
	}

	public void moveAllReel(float dv) {
		for (ReelView rv : _reelViews) {
			rv.addPosition(dv);
		}
	}

	public void setReelSymbols(int reelIndex, PachiSlotDefinition.Symbol[] symbols) {
		if (reelIndex < 0 || reelIndex >= _reelViews.size()) {
			return;
		}
		_reelViews.get(reelIndex).setSymbols(symbols);
	}

	public void setReelPosition(int reelIndex, float position) {
		if (reelIndex < 0 || reelIndex >= _reelViews.size()) {
			return;
		}
		_reelViews.get(reelIndex).setPosition(position);
	}

	public float getReelPosition(int reelIndex) {
		if (reelIndex < 0 || reelIndex >= _reelViews.size()) {
			return 0.0f;
		}
		return _reelViews.get(reelIndex).getPosition();
	}

	public void setReelAlpha(int reelIndex, float alpha) {
		if (reelIndex < 0 || reelIndex >= _reelViews.size()) {
			return;
		}
		_reelViews.get(reelIndex).setAlpha(alpha);
	}

	public void setAllReelAlpha(float alpha) {
		for (ReelView rv : _reelViews) {
			rv.setAlpha(alpha);
		}
	}

	public int getSymbolPositionById(int reelIndex, int symbolId) {
		if (reelIndex < 0 || reelIndex >= _reelViews.size()) {
			return 0;
		}
		return _reelViews.get(reelIndex).getSymbolPositionById(symbolId);
	}

	public void resetReelSymbolOrder() {
		// Indexes reels 0 to 2 directly with no bounds check, so it relies on init having created
		// three reels.
		_reelViews.get(0).setSymbols(PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
		_reelViews.get(1).setSymbols(PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE);
		_reelViews.get(2).setSymbols(PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE);
	}

	public int getNumReels() {
		return _reelViews.size();
	}

	private boolean init(Activity activity) {
		// Reels are created only when the content view exists, so a ReelManager from create always
		// holds three reels.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
		if (content == null) {
			return false;
		}

		_reelViews.add(new ReelView(activity, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS));
		_reelViews.add(new ReelView(activity, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE));
		_reelViews.add(new ReelView(activity, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE));

		for (ReelView rv : _reelViews) {
			content.addView(rv);
		}

		return true;
	}

	ArrayList<ReelView> _reelViews = new ArrayList<ReelView>();

}
