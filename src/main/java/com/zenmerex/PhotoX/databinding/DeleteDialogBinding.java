/*
 * Binds a dialog layout's root and three text views to fields once, at construction, and tracks a
 * rebind flag that executeBindings resets without changing any view.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;

public class DeleteDialogBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Each listed id maps to a slot; for example, R.id.tv_cancel maps to 3, which is read into
	 * tvCancel. The root fills slot 0 without an entry.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final TextView tvCancel;
	@NonNull
	public final TextView tvDelete;
	@NonNull
	public final TextView tvMark;
	@NonNull
	public final UpDownBaseView rootView;
	
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.tv_delete, 1);
		sViewsWithIds.put(R.id.tv_mark, 2);
		sViewsWithIds.put(R.id.tv_cancel, 3);
	}
	
	public DeleteDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 4 covers slots 0 through 3; raising a slot number above 3 in the table would need
		// a larger count.
		Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
		this.tvCancel = (TextView) bindings[3];
		this.tvDelete = (TextView) bindings[1];
		this.tvMark = (TextView) bindings[2];
		this.rootView = (UpDownBaseView) bindings[0];
		this.rootView.setTag((Object) null);
		this.setRootTag(view);
		this.invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			this.dirtyFlags = 1L;
		}
		this.requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.dirtyFlags != 0L;
		}
	}
	
	@Override
	protected void executeBindings() {
		// Zeroes the flag under the lock. There are no expressions to apply, so afterwards
		// hasPendingBindings returns false until invalidateAll runs again.
		synchronized (this) {
			long dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
			return;
		}
	}
	
}
