/*
 * Gives typed access to the background image, text and thumbnail views of one line-up item layout,
 * which has no bound variables. The static inflate and bind methods create or attach an instance
 * for view_line_up_item. The short overloads pass the default binding component on to the
 * deprecated long ones, which name the layout and cast the result.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public abstract class ViewLineUpItemBinding extends android.databinding.ViewDataBinding {
	@NonNull
	public final ImageView background;
	@NonNull
	public final TextView text;
	@NonNull
	public final ImageView thumbnail;
	
	/**
	 * The layout binds no variables, so these fields are the only handle this type gives to its
	 * views.
	 */
	protected ViewLineUpItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView background, TextView text, ImageView thumbnail) {
		super(bindingComponent, root, localFieldCount);
		this.background = background;
		this.text = text;
		this.thumbnail = thumbnail;
	}
	
	@NonNull
	public static ViewLineUpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static ViewLineUpItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	public static ViewLineUpItemBinding bind(@NonNull View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static ViewLineUpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (ViewLineUpItemBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.view_line_up_item, root, attachToRoot, bindingComponent);
	}
	
	@Deprecated
	@NonNull
	public static ViewLineUpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Inflates with no parent, and the tree is not attached to one.
		return (ViewLineUpItemBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.view_line_up_item, null, false, bindingComponent);
	}
	
	@Deprecated
	public static ViewLineUpItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// Wraps a tree already inflated from view_line_up_item; the cast assumes the view came
		// from that layout.
		return (ViewLineUpItemBinding)bind(bindingComponent, view, apply2.demo04.R.layout.view_line_up_item);
	}
}
