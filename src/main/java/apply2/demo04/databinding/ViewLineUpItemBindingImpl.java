/*
 * Finds the three views of the line-up item by id and keeps the usual rebind cycle. With no
 * variables, nothing is ever written to the views. invalidateAll sets the single flag 0x1, and
 * executeBindings only takes it and clears it.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class ViewLineUpItemBindingImpl extends ViewLineUpItemBinding  {
	
	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(apply2.demo04.R.id.background, 1);
		sViewsWithIds.put(apply2.demo04.R.id.thumbnail, 2);
		sViewsWithIds.put(apply2.demo04.R.id.text, 3);
	}
	// views
	@NonNull
	private final android.widget.RelativeLayout mboundView0;
	
	public ViewLineUpItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// Four slots: the root RelativeLayout at 0, then background, thumbnail and text at 1 to 3
		// from the id map.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	
	private ViewLineUpItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[3], (android.widget.ImageView) bindings[2]);
		this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
		// Only the root carries a tag to clear; the other views are found by id.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x1L;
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
		// Stores nothing and reports true for every id.
		boolean variableSet = true;
		return variableSet;
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Clearing the mask is all this pass does, and it makes hasPendingBindings return
			// false afterwards.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): null
	flag mapping end*/
}
