/*
 * Defines the typed handle for the fragment_gacha layout, exposing a VideoView and a plain View
 * named touchToNext, with static inflate and bind factories. It has no bindable variables. The
 * overloads without a component use DataBindingUtil's default component, and every path uses
 * R.layout.fragment_gacha.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class FragmentGachaBinding extends android.databinding.ViewDataBinding {

    /**
     * touchToNext is typed as a plain View, so only the methods of View are available on it.
     */
    @NonNull
    public final android.view.View touchToNext;
    @NonNull
    public final android.widget.VideoView video;

    /**
     * The argument order must match the subclass call: touchToNext first, then video.
     */
    protected FragmentGachaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View touchToNext
        , android.widget.VideoView video
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.touchToNext = touchToNext;
        this.video = video;
    }
    @NonNull
    public static FragmentGachaBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentGachaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root to a view
        // hierarchy.
        return android.databinding.ViewDataBinding.<FragmentGachaBinding>inflateInternal(inflater, apply2.demo04.R.layout.fragment_gacha, null, false, component);
    }
    @NonNull
    public static FragmentGachaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the given parent and attach flag, with the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentGachaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return android.databinding.ViewDataBinding.<FragmentGachaBinding>inflateInternal(inflater, apply2.demo04.R.layout.fragment_gacha, root, attachToRoot, component);
    }
    /**
     * Attaches to a view that is already inflated, using the default component.
     */
    public static FragmentGachaBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentGachaBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentGachaBinding)bind(component, view, apply2.demo04.R.layout.fragment_gacha);
    }
}
