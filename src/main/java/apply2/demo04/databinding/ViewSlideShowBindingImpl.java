/*
 * Finds the slide show's two images and progress bar by id and runs the rebind cycle with one
 * flag, 0x1, which invalidateAll sets and executeBindings only clears. No view is written during
 * binding, so the views change only through the public fields.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class ViewSlideShowBindingImpl extends ViewSlideShowBinding  {
	
	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(apply2.demo04.R.id.img1, 1);
		sViewsWithIds.put(apply2.demo04.R.id.img2, 2);
		sViewsWithIds.put(apply2.demo04.R.id.progress, 3);
	}
	// views
	@NonNull
	private final android.widget.FrameLayout mboundView0;
	
	public ViewSlideShowBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// Four slots: the root FrameLayout at 0, then img1, img2 and progress at 1 to 3 from the
		// id map.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	
	private ViewSlideShowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ProgressBar) bindings[3]);
		this.mboundView0 = (android.widget.FrameLayout) bindings[0];
		// Only the root has a tag to clear, since the other views are located by id.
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
		// No variables exist, yet every id is reported as set.
		boolean variableSet = true;
		return variableSet;
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The field count is 0, so no change is ever handled here.
		return false;
	}
	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): null
	flag mapping end*/
}
