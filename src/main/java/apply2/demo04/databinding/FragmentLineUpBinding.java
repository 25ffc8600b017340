/*
 * Holds the close button and list of the line-up layout, together with one bound variable, a
 * Fragment_LineUp. The static inflate and bind methods build or attach an instance for
 * fragment_line_up. The short overloads pass the default binding component on to the deprecated
 * long ones. setFragment is left abstract for a subclass, which stores the value in mFragment;
 * getFragment only reads it.
 */
package apply2.demo04.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import apply2.demo04.gacha.Fragment_LineUp;

@SuppressWarnings("unchecked")
public abstract class FragmentLineUpBinding extends android.databinding.ViewDataBinding {
	@NonNull
	public final Button closeButton;
	@NonNull
	public final ListView list;
	@Bindable
	protected Fragment_LineUp mFragment;
	
	/**
	 * Receives views already located in the inflated tree; the final fields cannot be reassigned
	 * afterwards.
	 */
	protected FragmentLineUpBinding(Object bindingComponent, View root, int localFieldCount, Button closeButton, ListView list) {
		super(bindingComponent, root, localFieldCount);
		this.closeButton = closeButton;
		this.list = list;
	}
	
	public abstract void setFragment(@Nullable Fragment_LineUp Fragment);
	
	@Nullable
	public Fragment_LineUp getFragment() {
		return mFragment;
	}
	
	@NonNull
	public static FragmentLineUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static FragmentLineUpBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	public static FragmentLineUpBinding bind(@NonNull View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static FragmentLineUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (FragmentLineUpBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.fragment_line_up, root, attachToRoot, bindingComponent);
	}
	
	@Deprecated
	@NonNull
	public static FragmentLineUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Inflates with no parent, so the tree comes back unattached.
		return (FragmentLineUpBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.fragment_line_up, null, false, bindingComponent);
	}
	
	@Deprecated
	public static FragmentLineUpBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// Reuses a view tree already inflated from fragment_line_up; the cast assumes it came from
		// that layout.
		return (FragmentLineUpBinding)bind(bindingComponent, view, apply2.demo04.R.layout.fragment_line_up);
	}
}
