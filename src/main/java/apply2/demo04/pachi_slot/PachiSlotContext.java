package apply2.demo04.pachi_slot;

import android.view.View;

import apply2.demo04.slot.Vector2;

/**
 * What the events may do with the slot: move the reels, show effects and use the stop button.
 * Reel 0 is the left reel, 1 the right one and 2 the centre one. Reel positions are in symbol
 * units and wrap within the symbol count.
 */
public interface PachiSlotContext {

	void setStopButtonCallback(View.OnClickListener listener);

	void setStopButtonStateDefault();

	void moveReel(int reelIndex, float dv);

	void setReelPosition(int reelIndex, float position);

	float getReelPosition(int reelIndex);

	/**
	 * Symbols per second.
	 */
	float getReelSpeed();

	float getReelSpeedSlow();

	void showReachEffect(EffectView.OnFinishListener listener);

	boolean addHold();

	boolean useHold();

	void showPrivilege();

	void moveAllReel(float dv);

	void setReelAlpha(int reelIndex, float alpha);

	void setAllReelAlpha(float alpha);

	Vector2 getDisplayCenter();

	/**
	 * The reel position at which the symbol with this id (1..9) sits on the centre line.
	 */
	int getSymbolPositionById(int reelIndex, int symbolId);

	void resetReelSymbolOrder();

	void showPushButtonEffect();

	void dismissPushButtonEffect();

	void showPushButtonRepeatedlyEffect();

	PachiSlotDataManager getDataManager();

	void setReelSymbols(int reelIndex, PachiSlotDefinition.Symbol[] symbols);

	void showApplausePopup();

	void showHitEffect();

	void changeBackgroundToHit();

	void showFadeEffect(EffectView.OnFinishListener listener);
}
