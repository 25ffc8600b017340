/*
 * Pushes the info description, the text colour and the background colour into the activity_gacha
 * views, and routes clicks on three image views back to the activity. Each setter stores its
 * value, sets a bit in mDirtyFlags under the instance lock and requests a rebind. executeBindings
 * later takes and clears the flags and touches only the views whose inputs changed. The
 * constructor maps the view tree into an 18-slot array, creates three click listeners with ids 1
 * to 3, and calls invalidateAll so the first pass sets everything. Clicks reach
 * _internalCallbackOnClick, which reads the current activity and info and calls the matching
 * handler.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityGachaBindingImpl extends ActivityGachaBinding implements apply2.demo04.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts. sViewsWithIds places views that have ids but no binding
     * expression in slots 13 to 17 of the bindings array. The other slots, 0 to 12, are filled by
     * mapBindings from the views it finds by their binding tags.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(apply2.demo04.R.id.content, 13);
        sViewsWithIds.put(apply2.demo04.R.id.top_image, 14);
        sViewsWithIds.put(apply2.demo04.R.id.holding_coin_current, 15);
        sViewsWithIds.put(apply2.demo04.R.id.holding_item_current, 16);
        sViewsWithIds.put(apply2.demo04.R.id.progress, 17);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ActivityGachaBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the slot array, because the constructor below reads slots 0 through
        // 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityGachaBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[14]
            );
        // Clearing the tags after mapping frees each view's tag for other uses. setRootTag then
        // records this binding on the root view so that it can be found from that view again.
        this.description.setTag(null);
        this.holdingCoin1.setTag(null);
        this.holdingCoin2.setTag(null);
        this.holdingCoin3.setTag(null);
        this.holdingCoinMax.setTag(null);
        this.holdingItem1.setTag(null);
        this.holdingItem2.setTag(null);
        this.holdingItem3.setTag(null);
        this.holdingItemMax.setTag(null);
        this.holdingPrivileges.setTag(null);
        this.lineUp.setTag(null);
        this.play.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new apply2.demo04.generated.callback.OnClickListener(this, 3);
        mCallback4 = new apply2.demo04.generated.callback.OnClickListener(this, 1);
        mCallback5 = new apply2.demo04.generated.callback.OnClickListener(this, 2);
        // This must run after the listeners are created, because the first executeBindings pass
        // attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the bit tied to no variable. Every test in executeBindings masks with a
                // value that contains it (0x11, 0x12, 0x14 and 0x10), so setting this bit alone
                // makes every branch run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, meaning a setter or invalidateAll has run and
            // executeBindings has not yet cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids map to variables as follows: 6 is info, 4 is bgColor, 5 is textColor and 3
        // is activity. Any other id returns false and changes nothing. A value of the wrong type
        // makes the cast throw ClassCastException.
        if (6 == variableId) {
            setInfo((apply2.demo04.model.GachaInfo) variable);
        }
        else if (4 == variableId) {
            setBgColor((java.lang.Integer) variable);
        }
        else if (5 == variableId) {
            setTextColor((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setActivity((apply2.demo04.gacha.ShopappGachaActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable apply2.demo04.model.GachaInfo Info) {
        // The field is written before the flag is set, so the rebind that the flag triggers reads
        // the new value.
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property 6 changed; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setBgColor(@Nullable java.lang.Integer BgColor) {
        this.mBgColor = BgColor;
        synchronized(this) {
            // Bit 0x2 marks bgColor as dirty.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setTextColor(@Nullable java.lang.Integer TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            // Bit 0x4 marks textColor as dirty.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable apply2.demo04.gacha.ShopappGachaActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x8 marks activity as dirty. No branch in executeBindings tests this bit,
            // because activity is read only when a click arrives.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields (its local field count is 0), so this always returns
        // false and never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. If a setter runs during this pass, it
        // sets fresh bits and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        apply2.demo04.model.GachaInfo info = mInfo;
        java.lang.Integer bgColor = mBgColor;
        java.lang.String infoDescription = null;
        java.lang.Integer textColor = mTextColor;
        apply2.demo04.gacha.ShopappGachaActivity activity = mActivity;
        boolean textColorJavaLangObjectNull = false;
        boolean bgColorJavaLangObjectNull = false;
        int textColorValue = 0;
        int bgColorValue = 0;

        // Runs when info changed or on a full refresh. A null info leaves infoDescription null,
        // and that null is passed to setText for the description.
        if (((dirtyFlags & 0x11L) != 0)) {



                if (info != null) {
                    // read info.description
                    infoDescription = info.description;
                }
        }
        // Records in bit 0x100 or bit 0x80 whether bgColor is null.
        if ((dirtyFlags & 0x12L) != 0) {

                    // read bgColor == null
                    bgColorJavaLangObjectNull = (bgColor) == (null);
                if((dirtyFlags & 0x12L) != 0) {
                    if(bgColorJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
        }
        // Records in bit 0x40 or bit 0x20 whether textColor is null.
        if ((dirtyFlags & 0x14L) != 0) {

                    // read textColor == null
                    textColorJavaLangObjectNull = (textColor) == (null);
                if((dirtyFlags & 0x14L) != 0) {
                    if(textColorJavaLangObjectNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
        }

        // A null colour leaves its value at 0. For example, a null textColor gives
        // setTextColor(0), which is fully transparent in ARGB.
        if ((dirtyFlags & 0x14L) != 0) {
                if(!textColorJavaLangObjectNull) {
                    // read textColor
                    textColorValue = textColor;
                }
        }
        // Likewise, a null bgColor keeps bgColorValue at 0, and the root gets a transparent
        // background.
        if ((dirtyFlags & 0x12L) != 0) {
                if(!bgColorJavaLangObjectNull) {
                    // read bgColor
                    bgColorValue = bgColor;
                }
        }
        // Only these nine TextViews follow textColor; holdingCoinCurrent and holdingItemCurrent
        // keep their own colour.
        if ((dirtyFlags & 0x14L) != 0) {

            this.description.setTextColor(textColorValue);
            this.holdingCoin1.setTextColor(textColorValue);
            this.holdingCoin2.setTextColor(textColorValue);
            this.holdingCoin3.setTextColor(textColorValue);
            this.holdingCoinMax.setTextColor(textColorValue);
            this.holdingItem1.setTextColor(textColorValue);
            this.holdingItem2.setTextColor(textColorValue);
            this.holdingItem3.setTextColor(textColorValue);
            this.holdingItemMax.setTextColor(textColorValue);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, infoDescription);
        }
        // The listeners are attached only on a full refresh, because the listener objects never
        // change after construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.holdingPrivileges.setOnClickListener(mCallback5);
            this.lineUp.setOnClickListener(mCallback6);
            this.play.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // Wraps the colour int in a drawable and sets it as the root's background. For
            // example, 0xFFFFFFFF gives an opaque white background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.root, android.databinding.adapters.Converters.convertColorToDrawable(bgColorValue));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // activity
        apply2.demo04.gacha.ShopappGachaActivity activity = mActivity;
        // info
        apply2.demo04.model.GachaInfo info = mInfo;


        // activity != null
        boolean activityJavaLangObjectNull = false;



        // Activity and info are read at click time, so each handler gets the latest values set. A
        // null activity makes the click do nothing, while info is passed on even when it is null.
        switch(sourceId) {
            // Id 3 comes from mCallback6, which is attached to lineUp.
            case 3: {
                // activity.onClickLineUp(info)
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.onClickLineUp(info);
                }
                break;
            }
            // Id 1 comes from mCallback4, which is attached to play.
            case 1: {
                // activity.onClickPlay(info)
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.onClickPlay(info);
                }
                break;
            }
            // Id 2 comes from mCallback5, which is attached to holdingPrivileges.
            case 2: {
                // activity.onClickHoldingPrivileges(info)
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.onClickHoldingPrivileges(info);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): bgColor
        flag 2 (0x4L): textColor
        flag 3 (0x8L): activity
        flag 4 (0x10L): null
        flag 5 (0x20L): textColor != null
        flag 6 (0x40L): textColor == null
        flag 7 (0x80L): bgColor != null
        flag 8 (0x100L): bgColor == null
    flag mapping end*/
}
