/*
 * Defines the typed handle for the activity_gacha layout. Public final fields hold its views, and
 * four bindable variables (info, background colour, text colour and activity) sit in protected
 * fields that the subclass fills through the abstract setters. Static inflate and bind methods
 * create an instance or attach one to an existing view. The overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one. Every inflate path ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_gacha, and every bind path passes that
 * same layout id to the base bind.
 */
package apply2.demo04.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class ActivityGachaBinding extends android.databinding.ViewDataBinding {

    /**
     * Each view field is assigned once by the constructor from the array of views the subclass
     * passes in, and is never reassigned afterwards.
     */
    @NonNull
    public final android.widget.LinearLayout content;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.TextView holdingCoin1;
    @NonNull
    public final android.widget.TextView holdingCoin2;
    @NonNull
    public final android.widget.TextView holdingCoin3;
    @NonNull
    public final android.widget.TextView holdingCoinCurrent;
    @NonNull
    public final android.widget.TextView holdingCoinMax;
    @NonNull
    public final android.widget.TextView holdingItem1;
    @NonNull
    public final android.widget.TextView holdingItem2;
    @NonNull
    public final android.widget.TextView holdingItem3;
    @NonNull
    public final android.widget.TextView holdingItemCurrent;
    @NonNull
    public final android.widget.TextView holdingItemMax;
    @NonNull
    public final android.widget.ImageView holdingPrivileges;
    @NonNull
    public final android.widget.ImageView lineUp;
    @NonNull
    public final android.widget.ImageView play;
    @NonNull
    public final android.widget.ProgressBar progress;
    @NonNull
    public final android.widget.FrameLayout root;
    @NonNull
    public final android.widget.ImageView topImage;
    /**
     * Bindable variable fields are written only by the subclass setters and returned unchanged by
     * the getters below; any of the four may be null, and the subclass treats a null colour as 0.
     */
    @Bindable
    protected apply2.demo04.model.GachaInfo mInfo;
    @Bindable
    protected java.lang.Integer mBgColor;
    @Bindable
    protected java.lang.Integer mTextColor;
    @Bindable
    protected apply2.demo04.gacha.ShopappGachaActivity mActivity;

    /**
     * Stores the component, the root view and the count of observed fields through the base
     * constructor, then stores each view in its field. The argument order must match the subclass
     * call exactly, because many parameters share the TextView type and a swapped pair would still
     * compile.
     */
    protected ActivityGachaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout content
        , android.widget.TextView description
        , android.widget.TextView holdingCoin1
        , android.widget.TextView holdingCoin2
        , android.widget.TextView holdingCoin3
        , android.widget.TextView holdingCoinCurrent
        , android.widget.TextView holdingCoinMax
        , android.widget.TextView holdingItem1
        , android.widget.TextView holdingItem2
        , android.widget.TextView holdingItem3
        , android.widget.TextView holdingItemCurrent
        , android.widget.TextView holdingItemMax
        , android.widget.ImageView holdingPrivileges
        , android.widget.ImageView lineUp
        , android.widget.ImageView play
        , android.widget.ProgressBar progress
        , android.widget.FrameLayout root
        , android.widget.ImageView topImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.description = description;
        this.holdingCoin1 = holdingCoin1;
        this.holdingCoin2 = holdingCoin2;
        this.holdingCoin3 = holdingCoin3;
        this.holdingCoinCurrent = holdingCoinCurrent;
        this.holdingCoinMax = holdingCoinMax;
        this.holdingItem1 = holdingItem1;
        this.holdingItem2 = holdingItem2;
        this.holdingItem3 = holdingItem3;
        this.holdingItemCurrent = holdingItemCurrent;
        this.holdingItemMax = holdingItemMax;
        this.holdingPrivileges = holdingPrivileges;
        this.lineUp = lineUp;
        this.play = play;
        this.progress = progress;
        this.root = root;
        this.topImage = topImage;
    }
    /**
     * The setter is abstract so the subclass can mark the variable dirty and schedule a rebind;
     * the getter only returns the last stored value.
     */
    public abstract void setInfo(@Nullable apply2.demo04.model.GachaInfo Info);
    @Nullable
    public apply2.demo04.model.GachaInfo getInfo() {
        return mInfo;
    }
    public abstract void setBgColor(@Nullable java.lang.Integer BgColor);
    @Nullable
    public java.lang.Integer getBgColor() {
        return mBgColor;
    }
    public abstract void setTextColor(@Nullable java.lang.Integer TextColor);
    @Nullable
    public java.lang.Integer getTextColor() {
        return mTextColor;
    }
    public abstract void setActivity(@Nullable apply2.demo04.gacha.ShopappGachaActivity Activity);
    @Nullable
    public apply2.demo04.gacha.ShopappGachaActivity getActivity() {
        return mActivity;
    }
    /**
     * Inflates a detached copy of the layout with the default component.
     */
    @NonNull
    public static ActivityGachaBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGachaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the caller must add the root view to a
        // hierarchy itself.
        return android.databinding.ViewDataBinding.<ActivityGachaBinding>inflateInternal(inflater, apply2.demo04.R.layout.activity_gacha, null, false, component);
    }
    @NonNull
    public static ActivityGachaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the given parent and attach flag, with the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGachaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivityGachaBinding>inflateInternal(inflater, apply2.demo04.R.layout.activity_gacha, root, attachToRoot, component);
    }
    /**
     * Attaches to a view that is already inflated instead of inflating a new one.
     */
    public static ActivityGachaBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityGachaBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind looks up the binding for this layout id on the view, and the result is
        // cast to this type.
        return (ActivityGachaBinding)bind(component, view, apply2.demo04.R.layout.activity_gacha);
    }
}
