/*
 * Defines the typed handle for the activity_gacha_coupons layout, exposing a TextView, a ListView
 * and the FrameLayout root, with static inflate and bind factories. It declares no bindable
 * variables, so callers use it only to reach the views. The overloads without a component pass
 * DataBindingUtil's default component, and every path uses R.layout.activity_gacha_coupons.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class ActivityGachaCouponsBinding extends android.databinding.ViewDataBinding {

    /**
     * The fields are set once by the constructor from the views the subclass mapped.
     */
    @NonNull
    public final android.widget.TextView hasNoCoupon;
    @NonNull
    public final android.widget.ListView list;
    @NonNull
    public final android.widget.FrameLayout root;

    /**
     * The argument order must match the subclass call: hasNoCoupon, then list, then root.
     */
    protected ActivityGachaCouponsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView hasNoCoupon
        , android.widget.ListView list
        , android.widget.FrameLayout root
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hasNoCoupon = hasNoCoupon;
        this.list = list;
        this.root = root;
    }
    @NonNull
    public static ActivityGachaCouponsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGachaCouponsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent and attachToRoot false, so the caller attaches the returned root
        // itself.
        return android.databinding.ViewDataBinding.<ActivityGachaCouponsBinding>inflateInternal(inflater, apply2.demo04.R.layout.activity_gacha_coupons, null, false, component);
    }
    @NonNull
    public static ActivityGachaCouponsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the given parent and attach flag, with the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGachaCouponsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivityGachaCouponsBinding>inflateInternal(inflater, apply2.demo04.R.layout.activity_gacha_coupons, root, attachToRoot, component);
    }
    /**
     * Wraps a view that is already inflated instead of creating a new one.
     */
    public static ActivityGachaCouponsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityGachaCouponsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityGachaCouponsBinding)bind(component, view, apply2.demo04.R.layout.activity_gacha_coupons);
    }
}
