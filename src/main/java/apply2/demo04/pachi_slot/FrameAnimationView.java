/*
 * An ImageView that shows a drawable expected to be an AnimationDrawable, scales it uniformly to a
 * target width or height, centers it on a point, and carries a release flag for its owner.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.ImageView;

import apply2.demo04.slot.Vector2;

final class FrameAnimationView extends ImageView implements Releasable {

	boolean _releasable = false;

	public FrameAnimationView(final Context context, @DrawableRes final int resId){
		super(context);
		this.setImageResource(resId);
	}

	@Override
	public void release() {

	}

	@Override
	public void scheduleRelease() {
		_releasable = true;
	}

	@Override
	public boolean isSchedulingRelease() {
		return _releasable;
	}

	public void setWidth(float width){
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null){
			return;
		}
		// Keeps the aspect ratio: a 200x100 view set to width 100 gives a scale of 0.5 and becomes
		// 100x50. Fractions are truncated into the int params, and the params must already hold
		// fixed pixel sizes.
		float scale = width / params.width;
		params.width *= scale;
		params.height *= scale;
		setLayoutParams(params);
	}

	public void setHeight(float height){
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null){
			return;
		}
		float scale = height / params.height;
		params.width *= scale;
		params.height *= scale;
		setLayoutParams(params);
	}

	public void setPosition(Vector2 pos){
		if (pos == null){
			return;
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null){
			return;
		}
		// Translation puts the view's center on pos: a 100x50 view at (300,200) is translated to
		// (250,175).
		setTranslationX(pos.x - params.width * 0.5f);
		setTranslationY(pos.y - params.height * 0.5f);
	}

	public void startFrameAnimation(){
		// The drawable must be an AnimationDrawable, or the cast throws.
		AnimationDrawable drawable = (AnimationDrawable)getDrawable();
		if (drawable != null){
			drawable.start();
		}
	}

}
