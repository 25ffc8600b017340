/*
 * Gives typed access to the two image views and the progress bar of the slide show layout, which
 * binds no variables. The static inflate and bind methods create or attach an instance for
 * view_slide_show. The short overloads pass the default binding component on to the deprecated
 * long ones, which name the layout and cast the result.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

@SuppressWarnings("unchecked")
public abstract class ViewSlideShowBinding extends android.databinding.ViewDataBinding {
	@NonNull
	public final ImageView img1;
	@NonNull
	public final ImageView img2;
	@NonNull
	public final ProgressBar progress;
	
	/**
	 * Views arrive already located in the inflated tree and stay fixed for the life of the
	 * binding.
	 */
	protected ViewSlideShowBinding(Object bindingComponent, View root, int localFieldCount, ImageView img1, ImageView img2, ProgressBar progress) {
		super(bindingComponent, root, localFieldCount);
		this.img1 = img1;
		this.img2 = img2;
		this.progress = progress;
	}
	
	@NonNull
	public static ViewSlideShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static ViewSlideShowBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	public static ViewSlideShowBinding bind(@NonNull View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static ViewSlideShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (ViewSlideShowBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.view_slide_show, root, attachToRoot, bindingComponent);
	}
	
	@Deprecated
	@NonNull
	public static ViewSlideShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// No parent is given, so the tree is returned unattached.
		return (ViewSlideShowBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.view_slide_show, null, false, bindingComponent);
	}
	
	@Deprecated
	public static ViewSlideShowBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// Wraps an existing view_slide_show tree; the cast assumes it was inflated from that
		// layout.
		return (ViewSlideShowBinding)bind(bindingComponent, view, apply2.demo04.R.layout.view_slide_show);
	}
}
