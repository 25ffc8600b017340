/*
 * Runs a three-reel slot game as a queue of events, where each call to run() advances only the
 * head event by the fixed step DELTA and removes it once its proc reports completion. Events act
 * on the game through the PachiSlotContext callbacks here, which move and fade reels, show or
 * dismiss effect views and open the applause popup. When the queue is empty and no hit is
 * recorded, run() spends one credit and startReel queues the next spin. Effects that have
 * scheduled their release are taken out of the content view by run(). Content size and centre are
 * read once, on the first global layout, and the effect sizing depends on them.
 */
package apply2.demo04.pachi_slot;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.pachi_slot.event.Event;
import apply2.demo04.pachi_slot.event.FormerSlotEvent;
import apply2.demo04.pachi_slot.event.StopLastReelEvent;
import apply2.demo04.slot.Vector2;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

final class PachiSlotManager implements PachiSlotContext, Runnable, SimpleDialogFragment.OnButtonClickListener
{
	/**
	 * Returns null whenever init reports failure, so callers must check the result.
	 */
	public static PachiSlotManager create(FragmentActivity activity) {
		PachiSlotManager manager = new PachiSlotManager();
		if (manager.init(activity) == false) {
			return null;
		}
		return manager;
	}

	private boolean init(FragmentActivity activity) {
		_activity = activity;

		_content = (ViewGroup) activity.findViewById(R.id.content);

		_creditHolder = CreditHolder.create(activity);

		_reelMgr = ReelManager.create(activity);

		ResourceManager2 rman = ResourceManager2.GetInstance();
		_dataManager = rman.GetPreferenceData().getPachiSlotDataManager();

		_pointManager = HoldingPointManager.create(activity, this);

		_holdButton = (HoldButtonView) _activity.findViewById(R.id.add_hold);
		_holdButton.setOnClickListener(v -> addHold());

		_stopButton = (StopButtonView) _activity.findViewById(R.id.stop);

		// The listener removes itself, so it runs after the first layout pass only. Until it runs,
		// _contentCenter and _contentSize stay at zero, and any effect shown earlier gets zero
		// width.
		_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Below API 16 only the deprecated removeGlobalOnLayoutListener exists.
				if (Build.VERSION.SDK_INT < 16) {
					_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				_contentCenter.x = _content.getMeasuredWidth() * 0.5f;
				_contentCenter.y = _content.getMeasuredHeight() * 0.5f;
				_contentSize.x = _content.getMeasuredWidth();
				_contentSize.y = _content.getMeasuredHeight();

				// Layout is applied first, then every reel starts on the position that holds
				// symbol id 7.
				_reelMgr.setupLayout(_content);
				for (int i = 0; i < _reelMgr.getNumReels(); ++i) {
					int id = _reelMgr.getSymbolPositionById(i, 7);
					_reelMgr.setReelPosition(i, id);
				}
			}
		});
		return true;
	}

	@Override
	public void run() {
		// The event is only peeked at, so it stays at the head across ticks until proc returns
		// true; events run strictly one at a time in queue order.
		Event currentEvent = _eventQueue.peek();
		if (currentEvent != null) {
			if (currentEvent.proc(DELTA)) {
				_eventQueue.remove(currentEvent);

				// When the last event finishes with no credits left, the hold button goes back to
				// state 0.
				if (_eventQueue.size() <= 0 && _creditHolder.getCredits() <= 0) {
					_holdButton.changeState(0);
				}
			}
		}

		// A spin starts only when the queue is idle and no hit is recorded yet, and useHold must
		// first take one credit.
		if (_eventQueue.size() <= 0 && _dataManager.isAlreadyHit() == false) {
			if (useHold()) {
				startReel();

				App app = (App)_activity.getApplication();
				app.repositories().appInfo().notifyPlayingPachiSlot(app);
			}
		}

		_reelMgr.update(DELTA);
		_creditHolder.update(DELTA);

		if (_reachEffect != null) {
			if (_reachEffect.isSchedulingRelease()) {
				Timber.i("reach:消える");
				_content.removeView(_reachEffect);
				_reachEffect = null;
			}
		}

		if (_fadeEffect != null) {
			if (_fadeEffect.isSchedulingRelease()) {
				Timber.i("fade:消える");
				_content.removeView(_fadeEffect);
				_fadeEffect = null;
			}
		}

		if (_instEffect != null) {
			if (_instEffect.isSchedulingRelease()) {
				Timber.i("push button:消える");
				_content.removeView(_instEffect);
				_instEffect = null;
			}
		}

		if (_hitAnimationEffect != null) {
			if (_hitAnimationEffect.isSchedulingRelease()) {
				Timber.i("hit:消える");
				_content.removeView(_hitAnimationEffect);
				_hitAnimationEffect = null;
			}
		}
	}

	private void startReel() {
		if (_eventQueue.size() > 0) {
			return;
		}

		Random r = new Random();
		// The target symbol is in 1..9.
		int formerTarget = r.nextInt(9) + 1;
		// getHitRate acts as a percentage: with a rate of 5, only draws of 1..5 out of 1..100 hit,
		// so the chance is 5%.
		boolean hit = r.nextInt(100) + 1 <= _dataManager.getHitRate();

		if (hit) { // hit:回転リール全てが同じ絵柄になる
			// effectType is in 0..3.
			int effectType = r.nextInt(PachiSlotDefinition.MAX_HIT_EFFECT_TYPE);
			_eventQueue.add(new FormerSlotEvent(this, formerTarget));
			_eventQueue.add(new HitEvent(this, formerTarget, effectType));
		} else {
			// On a miss the next target always differs from formerTarget.
			int nextTarget = getRandomFakeTargetId(r, formerTarget);

			// 30% of misses go to a reach miss, where the first reels agree and NoHitEvent stops
			// on a different symbol. The other 70% are a plain miss, where all three targets can
			// differ.
			if (r.nextInt(100) + 1 <= 30) {
				// リーチ外れ
				_eventQueue.add(new FormerSlotEvent(this, formerTarget, formerTarget));
				_eventQueue.add(new NoHitEvent(this, nextTarget, r.nextInt(PachiSlotDefinition.MAX_NO_HIT_EFFECT_TYPE)));
			} else {
				// ハズレ
				_eventQueue.add(new FormerSlotEvent(this, formerTarget, nextTarget));
				// endTarget differs from nextTarget, but it may equal formerTarget.
				int endTarget = getRandomFakeTargetId(r, nextTarget);
				_eventQueue.add(new StopLastReelEvent(this, endTarget, PachiSlotDefinition.REEL_STOP_DURATION, false));
			}
		}
	}

	/**
	 * Adds an offset of 1..8 and wraps past 9, so for an input in 1..9 the result is in 1..9 and
	 * never equals the input. For example, previous 7 with nextInt giving 5 gives 13, which wraps
	 * to 4.
	 */
	private int getRandomFakeTargetId(Random r, int previousTarget) {
		int candidate = previousTarget + r.nextInt(8) + 1;
		if (candidate > 9) {
			candidate = candidate - 9;
		}
		return candidate;
	}

	@Override
	public void setStopButtonCallback(View.OnClickListener listener) {
		_stopButton.setOnClickListener(listener);
	}

	@Override
	public void setStopButtonStateDefault() {
		_stopButton.changeState(0);
	}

	@Override
	public void moveReel(int reelIndex, float dv) {
		_reelMgr.moveReel(reelIndex, dv);
	}

	@Override
	public void setReelPosition(int reelIndex, float position) {
		_reelMgr.setReelPosition(reelIndex, position);
	}

	@Override
	public float getReelPosition(int reelIndex) {
		return _reelMgr.getReelPosition(reelIndex);
	}

	@Override
	public float getReelSpeed() {
		return 8.0f;
	}

	@Override
	public float getReelSpeedSlow() {
		return 2.4f;
	}

	@Override
	public void showReachEffect(EffectView.OnFinishListener listener) {
		_reachEffect = EffectView.create(_activity, R.drawable.pachi_slot_reach, R.anim.pachi_slot_reach);
		_content.addView(_reachEffect);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) _reachEffect.getLayoutParams();
		lp.gravity = Gravity.CENTER;

		// Scales the effect to 70% of the content width while keeping its aspect ratio. With
		// content 1080 wide and lp.width 540, scale is 1.4 and the width becomes 756. This needs
		// lp.width to be a positive pixel size.
		float scale = (_content.getMeasuredWidth() * 0.7f) / lp.width;
		lp.width = (int) (lp.width * scale);
		lp.height = (int) (lp.height * scale);
		_reachEffect.setLayoutParams(lp);

		_reachEffect.setOnFinishListener(listener);
		_reachEffect.startAnimation();
	}

	@Override
	public boolean addHold() {
		int credits = _creditHolder.getCredits();
		// The cap is checked before any point is spent, so a full holder keeps its points.
		if (credits >= _creditHolder.getMaxCredits()) {
			return false;
		}

		// If no point can be used, credits stay unchanged.
		if (_pointManager.usePoint() == false) {
			return false;
		}

		_creditHolder.setCredits(credits + 1);
		return true;
	}

	@Override
	public boolean useHold() {
		int credits = _creditHolder.getCredits();
		// Returns false at zero credits without touching the holder; run() uses this to decide
		// whether a spin may start.
		if (credits <= 0) {
			return false;
		}

		--credits;
		_creditHolder.setCredits(credits);
		return true;
	}

	@Override
	public void showPrivilege() {
        Intent i = new Intent(_activity, ShopappPachiSlotPrivilegeActivity.class);
        _activity.startActivity(i);

        // The game activity is closed once the privilege screen has been started.
        _activity.finish();
	}

	@Override
	public void moveAllReel(float dv) {
		_reelMgr.moveAllReel(dv);
	}

	@Override
	public void setReelAlpha(int reelIndex, float alpha) {
		_reelMgr.setReelAlpha(reelIndex, alpha);
	}

	@Override
	public void setAllReelAlpha(float alpha) {
		_reelMgr.setAllReelAlpha(alpha);
	}

	@Override
	public Vector2 getDisplayCenter() {
		return _contentCenter;
	}

	@Override
	public int getSymbolPositionById(int reelIndex, int symbolId) {
		return _reelMgr.getSymbolPositionById(reelIndex, symbolId);
	}
	
	@Override
	public void resetReelSymbolOrder() {
		_reelMgr.resetReelSymbolOrder();
	}

	@Override
	public void showPushButtonEffect() {
		// _instEffect is one slot shared with the repeatedly variant, so only one push-button
		// prompt can show at a time, and a second request is ignored until run() clears the slot.
		if (_instEffect != null) {
			return;
		}

		_instEffect = new FrameAnimationView(_activity, R.drawable.pachi_slot_push_button);
		_content.addView(_instEffect);
		_instEffect.setWidth(_contentSize.x * 0.5f);
		_instEffect.setPosition(_contentCenter);
		_instEffect.startFrameAnimation();
		// The stop button's state tells the two prompts apart: state 1 here, state 2 for the
		// repeatedly prompt.
		_stopButton.changeState(1);
	}

	@Override
	public void dismissPushButtonEffect() {
		if (_instEffect != null) {
			// Only schedules the release; the view is removed and the slot cleared on a later
			// run().
			_instEffect.scheduleRelease();
		}
	}

	@Override
	public void showPushButtonRepeatedlyEffect() {
		if (_instEffect != null) {
			return;
		}

		_instEffect = new FrameAnimationView(_activity, R.drawable.pachi_slot_push_button_repeatedly);
		_content.addView(_instEffect);
		_instEffect.setWidth(_contentSize.x * 0.5f);
		_instEffect.setPosition(_contentCenter);
		_instEffect.startFrameAnimation();
		_stopButton.changeState(2);
	}

	@Override
	public PachiSlotDataManager getDataManager() {
		return _dataManager;
	}

	@Override
	public void setReelSymbols(int reelIndex, PachiSlotDefinition.Symbol[] symbols) {
		_reelMgr.setReelSymbols(reelIndex, symbols);
	}

	@Override
	public void onButtonClick(String tag, Dialog dialog, int buttonIndex) {
		// Only the dialog tagged TAG_HIT_APPLAUSE leads on to the privilege screen.
		if (TAG_HIT_APPLAUSE.equals(tag)) {
			showPrivilege();
		}
	}

	@Override
	public void showApplausePopup() {
		SimpleDialogFragment.Builder.newInstance(_activity)
				.title(_dataManager.getPopupTitle())
				.message(_dataManager.getPopupDescription())
				.tag(TAG_HIT_APPLAUSE)
				.setPositiveButtonText("OK")
				.show();
	}

	@Override
	public void showHitEffect() {
		if (_hitAnimationEffect != null) {
			return;
		}

		_hitAnimationEffect = new FrameAnimationView(_activity, R.drawable.pachi_slot_hit_animation);
		_content.addView(_hitAnimationEffect);
		_hitAnimationEffect.setWidth(_contentSize.x * 0.65f);
		_hitAnimationEffect.setPosition(_contentCenter);
		_hitAnimationEffect.startFrameAnimation();
	}

	@Override
	public void changeBackgroundToHit() {
		App app = (App)_activity.getApplication();

		// The hit background is swapped in only when the light effect is turned off.
		if(!app.repositories().pachiSlot().isEnablePachiSlotLightEffect())
			((ImageView)_content.findViewById(R.id.digital_background)).setImageResource(R.drawable.hit_digital_back);
	}

	@Override
	public void showFadeEffect(EffectView.OnFinishListener listener) {
		_fadeEffect = EffectView.createWithBackgroundColor(_activity, R.color.black, new int[]{R.anim.fade_in, R.anim.fade_out});
		_content.addView(_fadeEffect);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) _fadeEffect.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		// The fade covers the whole measured content area, unlike the reach effect, which is
		// scaled to width.
		lp.width = _content.getMeasuredWidth();
		lp.height = _content.getMeasuredHeight();
		_fadeEffect.setLayoutParams(lp);

		_fadeEffect.setOnFinishListener(listener);
		_fadeEffect.startAnimation();
	}

	private static final String TAG_HIT_APPLAUSE = "hit_applause";
	/**
	 * The fixed time step passed to events, reels and credits on each run(), about 1/60 second.
	 */
	private static final float DELTA = 0.017f;
	/**
	 * The head is the event now running; each spin queues two events.
	 */
	private Queue<Event> _eventQueue = new LinkedBlockingQueue<>();
	private FragmentActivity _activity;
	private Vector2 _contentCenter = new Vector2();
	private Vector2 _contentSize = new Vector2();
	private EffectView _reachEffect;
	private EffectView _fadeEffect;
	private ViewGroup _content;
	private ReelManager _reelMgr;
	private CreditHolder _creditHolder;
	private PachiSlotDataManager _dataManager;
	private HoldingPointManager _pointManager;
	private HoldButtonView _holdButton;
	private StopButtonView _stopButton;
	private FrameAnimationView _instEffect;
	/**
	 * Kept so showHitEffect cannot stack two hit animations; run() clears it after release.
	 */
	private FrameAnimationView _hitAnimationEffect;
}
