/*
 * Connects a Fragment_LineUp to the line-up views through a bit mask of pending changes in
 * mDirtyFlags. setFragment records the fragment and sets bit 0x1. executeBindings acts only on bit
 * 0x2, which invalidateAll sets, and uses it to attach the close listener. A click on the close
 * button reads mFragment at that moment and calls its onClickClose.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentLineUpBindingImpl extends FragmentLineUpBinding implements apply2.demo04.generated.callback.OnClickListener.Listener {
	
	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		// The list is found by its id at slot 2 of the array built by mapBindings, so it has no
		// tag to clear.
		sViewsWithIds.put(apply2.demo04.R.id.list, 2);
	}
	// views
	@NonNull
	private final apply2.demo04.view.ModalLayout mboundView0;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback3;
	
	public FragmentLineUpBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// Three slots: the root ModalLayout at 0, the close button at 1 and the list at 2.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	
	private FragmentLineUpBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (android.widget.Button) bindings[1], (android.widget.ListView) bindings[2]);
		this.closeButton.setTag(null);
		this.mboundView0 = (apply2.demo04.view.ModalLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		// listeners
		mCallback3 = new apply2.demo04.generated.callback.OnClickListener(this, 1);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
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
		// Only id 2 is accepted; every other id returns false.
		if (2 == variableId) {
			setFragment((apply2.demo04.gacha.Fragment_LineUp)variable);
		} else {
			variableSet = false;
			}
		return variableSet;
	}
	
	@Override
	public void setFragment(@Nullable apply2.demo04.gacha.Fragment_LineUp Fragment) {
		this.mFragment = Fragment;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		// Notifies with id 2, the same id that setVariable accepts, although the local bit is 0x1.
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		apply2.demo04.gacha.Fragment_LineUp fragment = mFragment;
		
		// After setFragment alone, for example, the mask is 0x1, and 0x1 & 0x2 is zero, so nothing
		// is rebound.
		if ((dirtyFlags & 0x2L) != 0) {
			this.closeButton.setOnClickListener(mCallback3);
		}
	}
	
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		apply2.demo04.gacha.Fragment_LineUp fragment = mFragment;
		// fragment != null
		boolean fragmentJavaLangObjectNull = false;
		
		
		fragmentJavaLangObjectNull = (fragment) != (null);
		// sourceId is not checked because only one listener exists; with no fragment set, the
		// click is dropped.
		if (fragmentJavaLangObjectNull) {
			
			
			fragment.onClickClose();
		}
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): fragment
		flag 1 (0x2L): null
	flag mapping end*/
}
