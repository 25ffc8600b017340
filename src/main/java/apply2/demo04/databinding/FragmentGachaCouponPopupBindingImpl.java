/*
 * Connects a GachaItem and a Fragment_GachaCouponPopup to the popup's views through a bit mask of
 * pending changes. Each setter stores its variable, sets its bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears the mask under the lock and refreshes only the
 * views tied to the set bits. Item changes rewrite the title, description and main image, while
 * the click listeners are attached once, from the constructor's full invalidation. The fragment is
 * never pushed into a view: each click reads mFragment at that moment and forwards to it.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import apply2.demo04.gacha.GachaItem;

@SuppressWarnings("unchecked")
public class FragmentGachaCouponPopupBindingImpl extends FragmentGachaCouponPopupBinding implements apply2.demo04.generated.callback.OnClickListener.Listener {
	
	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		// The button row is found by its id rather than by a tag, and lands in slot 6 of the array
		// built by mapBindings.
		sViewsWithIds.put(apply2.demo04.R.id.buttons, 6);
	}
	// views
	@NonNull
	private final apply2.demo04.view.ModalLayout mboundView0;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback1;
	@Nullable
	private final android.view.View.OnClickListener mCallback2;
	
	public FragmentGachaCouponPopupBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings fills a 7-slot array: slot 0 is the root ModalLayout, slots 1 to 5 the other
		// named views, slot 6 the button row.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	
	private FragmentGachaCouponPopupBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[6], (android.widget.ImageView) bindings[5], (android.widget.TextView) bindings[3], (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.ImageView) bindings[4]);
		// Clears the tags on the views that were found by tag; buttons is found by id, so it has
		// none to clear.
		this.deleteCoupon.setTag(null);
		this.description.setTag(null);
		this.mainImage.setTag(null);
		this.mboundView0 = (apply2.demo04.view.ModalLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.title.setTag(null);
		this.useCoupon.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new apply2.demo04.generated.callback.OnClickListener(this, 1);
		mCallback2 = new apply2.demo04.generated.callback.OnClickListener(this, 2);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 is the bit for bindings that read no variable, the listeners. It also falls
			// inside the 0x5 mask, so a full invalidation reloads the item fields too.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Any other id returns false; a variable of the wrong type throws ClassCastException at
		// the cast.
		if (1 == variableId) {
			setItem((apply2.demo04.gacha.GachaItem)variable);
		} else if (2 == variableId) {
			setFragment((apply2.demo04.gacha.Fragment_GachaCouponPopup)variable);
		} else {
			variableSet = false;
			}
		return variableSet;
	}
	
	@Override
	public void setItem(@Nullable apply2.demo04.gacha.GachaItem Item) {
		this.mItem = Item;
		synchronized (this) {
			// Bit 0x1 makes the next pass re-read the item. With only setItem called, the mask is
			// 0x1: 0x1 & 0x5 refreshes the texts and image, while 0x1 & 0x4 is zero and leaves the
			// listeners alone.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	
	@Override
	public void setFragment(@Nullable apply2.demo04.gacha.Fragment_GachaCouponPopup Fragment) {
		this.mFragment = Fragment;
		synchronized (this) {
			// Bit 0x2 triggers no view update in executeBindings, since clicks read the fragment
			// when they happen.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Copies and clears the mask in one locked step, so a setter that runs during this
			// pass sets a fresh bit and gets its own rebind.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String itemDescription = null;
		String itemTitle = null;
		GachaItem item = mItem;
		android.graphics.Bitmap itemImage = null;
		apply2.demo04.gacha.Fragment_GachaCouponPopup fragment = mFragment;
		
		if ((dirtyFlags & 0x5L) != 0) {
			
				// With a null item, the three values stay null and are still written to the views.
				if (item != null) {
					// read item.description()
					itemDescription = item.description();
					// read item.image()
					itemImage = item.image();
					// read item.title()
					itemTitle = item.title();
				}
		}
		if ((dirtyFlags & 0x4L) != 0) {
			this.deleteCoupon.setOnClickListener(mCallback2);
			this.useCoupon.setOnClickListener(mCallback1);
		}
		if ((dirtyFlags & 0x5L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.description, itemDescription);
			// The bitmap goes through the fragment's static loadImage rather than being set on the
			// view directly.
			apply2.demo04.gacha.Fragment_GachaCouponPopup.loadImage(this.mainImage, itemImage);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
		}
	}
	
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		apply2.demo04.gacha.Fragment_GachaCouponPopup fragment = mFragment;
		
		
		// Source 1 is the use-coupon button and 2 the delete button; a null fragment, or any other
		// id, does nothing.
		switch(sourceId) {
			case 1: {
				boolean fragmentNonNull1 = false;
				
				
				fragmentNonNull1 = (fragment) != (null);
				if (fragmentNonNull1) {
					
					
					fragment.askUseCoupon(callbackArg_0);
				}
				break;
			}
			case 2: {
				boolean fragmentNonNull1 = false;
				
				
				fragmentNonNull1 = (fragment) != (null);
				if (fragmentNonNull1) {
					
					
					fragment.askDeleteCoupon(callbackArg_0);
				}
				break;
			}
		}
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are tracked (the field count is 0), so there is never a change to
		// react to.
		return false;
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): item
		flag 1 (0x2L): fragment
		flag 2 (0x4L): null
	flag mapping end*/
}
