/*
 * Holds the views of the coupon popup layout and its two bound variables, a
 * Fragment_GachaCouponPopup and a GachaItem. The static inflate and bind methods create or attach
 * an instance for the fragment_gacha_coupon_popup layout. The short overloads pass the default
 * binding component on to the deprecated long ones, which do the work. The abstract setters are
 * left to a subclass, which stores the variables in mFragment and mItem and schedules the views to
 * refresh; the getters only read those fields.
 */
package apply2.demo04.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.gacha.Fragment_GachaCouponPopup;
import apply2.demo04.gacha.GachaItem;

@SuppressWarnings("unchecked")
public abstract class FragmentGachaCouponPopupBinding extends android.databinding.ViewDataBinding {
	@NonNull
	public final LinearLayout buttons;
	@NonNull
	public final ImageView deleteCoupon;
	@NonNull
	public final TextView description;
	@NonNull
	public final ImageView mainImage;
	@NonNull
	/**
	 * タイトル
	 */
	public final TextView title;
	@NonNull
	public final ImageView useCoupon;
	/**
	 * Read by the subclass each time a button is clicked, not copied into any view; it is null
	 * until setFragment is called.
	 */
	@Bindable
	protected Fragment_GachaCouponPopup mFragment;
	@Bindable
	protected GachaItem mItem;
	
	/**
	 * Takes views already found in the inflated tree and keeps them in final fields;
	 * localFieldCount goes straight to the superclass.
	 */
	protected FragmentGachaCouponPopupBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout buttons, ImageView deleteCoupon, TextView description, ImageView mainImage, TextView title, ImageView useCoupon) {
		super(bindingComponent, root, localFieldCount);
		this.buttons = buttons;
		this.deleteCoupon = deleteCoupon;
		this.description = description;
		this.mainImage = mainImage;
		this.title = title;
		this.useCoupon = useCoupon;
	}
	
	public abstract void setFragment(@Nullable Fragment_GachaCouponPopup Fragment);
	
	@Nullable
	public GachaItem getItem() {
		return mItem;
	}
	
	@Nullable
	public Fragment_GachaCouponPopup getFragment() {
		return mFragment;
	}
	
	public abstract void setItem(@Nullable GachaItem Item);
	
	/**
	 * attachToRoot follows LayoutInflater: when true, the inflated tree is added to root.
	 */
	@NonNull
	public static FragmentGachaCouponPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static FragmentGachaCouponPopupBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	public static FragmentGachaCouponPopupBinding bind(@NonNull View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static FragmentGachaCouponPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		// Inflates fragment_gacha_coupon_popup and casts the binding the library creates for it;
		// the cast assumes that layout maps to this type.
		return (FragmentGachaCouponPopupBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.fragment_gacha_coupon_popup, root, attachToRoot, bindingComponent);
	}
	
	@Deprecated
	@NonNull
	public static FragmentGachaCouponPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		return (FragmentGachaCouponPopupBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, apply2.demo04.R.layout.fragment_gacha_coupon_popup, null, false, bindingComponent);
	}
	
	@Deprecated
	public static FragmentGachaCouponPopupBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// Attaches to a view tree already inflated from fragment_gacha_coupon_popup instead of
		// inflating a new one.
		return (FragmentGachaCouponPopupBinding)bind(bindingComponent, view, apply2.demo04.R.layout.fragment_gacha_coupon_popup);
	}
}
