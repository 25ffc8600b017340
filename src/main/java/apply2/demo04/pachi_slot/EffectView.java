/*
 * An ImageView that plays one or more view animations in sequence. It shows either a drawable as
 * its image or a resource as its background. When the last animation ends, it marks itself for
 * release and calls the optional finish listener, leaving the actual removal to whoever checks
 * isSchedulingRelease.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class EffectView extends ImageView implements Releasable {

	/**
	 * Selects whether resId1 is set as image content or as a background resource.
	 */
	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_BACKGROUND = 2;

	public interface OnFinishListener {
		void onFinish();
	}

	OnFinishListener _finishListener;
	Animation _animation;

	boolean _isSchedulingRelease = false;

	int[] _animResIds;
	int _animIndex = 0;

	/**
	 * Wraps the single animation in a one-element array, so the sequence logic finishes after one
	 * run.
	 */
	public EffectView(Context context, final int resId1, final int resId2, final int type){
		super(context);
		switch (type){
			case TYPE_IMAGE:
				init(resId1, resId2);
				break;
			case TYPE_BACKGROUND:
				initWithBackground(resId1, resId2);
				break;
		}
		_animResIds = new int[1];
		_animResIds[0] = resId2;
	}

	/**
	 * The array must be non-empty, because its first entry is loaded immediately.
	 */
	public EffectView(Context context, int resId1, int[] animResIds){
		super(context);
		_animResIds = animResIds;
		initWithBackground(resId1, animResIds[0]);
	}

	public static EffectView create(Context context, @DrawableRes int resId1, @AnimRes int resId2){
		EffectView view = new EffectView(context, resId1, resId2, TYPE_IMAGE);
		return view;
	}

	public static EffectView createWithBackgroundColor(Context context, @ColorRes int resId1, @AnimRes int resId2){
		EffectView view = new EffectView(context, resId1, resId2, TYPE_BACKGROUND);
		return view;
	}

	/**
	 * 複数のアニメーションを使用する場合はこのメソッドを使用します。
	 */
	public static EffectView createWithBackgroundColor(Context context, @ColorRes int resId, final int[] animResIds){
		return new EffectView(context, resId, animResIds);
	}

	@Override
	public void release() {

	}

	@Override
	public void scheduleRelease() {
		_isSchedulingRelease = true;
	}

	@Override
	public boolean isSchedulingRelease() {
		return _isSchedulingRelease;
	}

	void setOnFinishListener(OnFinishListener listener){
		_finishListener = listener;
	}

	private void init(@DrawableRes int resId1, @AnimRes int resId2){
		setImageResource(resId1);
		_animation = AnimationUtils.loadAnimation(getContext(), resId2);
	}

	private void initWithBackground(@ColorRes int resId1, @AnimRes int resId2){
		setBackgroundResource(resId1);
		_animation = AnimationUtils.loadAnimation(getContext(), resId2);
	}

	/**
	 * Each end event advances the index and either loads the next animation and restarts or
	 * finishes. With three animations, the ends at indices 1 and 2 load the next one, and at 3
	 * (which is not less than 3) it schedules release and calls onFinish. The index is never
	 * reset, so a later call finishes after a single run.
	 */
	public void startAnimation(){
		_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				_animIndex++;
				if (_animIndex >= _animResIds.length){
					scheduleRelease();
					if (_finishListener != null){
						_finishListener.onFinish();
					}
				}else {
					_animation = AnimationUtils.loadAnimation(getContext(), _animResIds[_animIndex]);
					// The recursive call attaches a fresh listener to the newly loaded animation.
					startAnimation();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		// Calls View.startAnimation(Animation), not this class's no-argument overload.
		this.startAnimation(_animation);
	}

}
