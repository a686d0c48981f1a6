/*
 * Binds a dialog layout with a close area, a title and a recycler view to fields once, at
 * construction. It keeps a single flag for pending rebinds, which executeBindings clears without
 * touching any view.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;

public class RecyclerDialogBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * R.id.llayout_close, R.id.tv_title and R.id.recycler_view take slots 1, 2 and 3; the root
	 * takes slot 0.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final LinearLayout closeLayout;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final UpDownBaseView rootView;
	
	/**
	 * Set to all ones at the start; the constructor's invalidateAll then stores 1.
	 */
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.llayout_close, 1);
		sViewsWithIds.put(R.id.tv_title, 2);
		sViewsWithIds.put(R.id.recycler_view, 3);
	}
	
	public RecyclerDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 4 covers slots 0 through 3.
		Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
		this.closeLayout = (LinearLayout) bindings[1];
		this.recyclerView = (RecyclerView) bindings[3];
		this.titleText = (TextView) bindings[2];
		this.rootView = (UpDownBaseView) bindings[0];
		// Drops the tag through which mapBindings found the root.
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
			// Any nonzero value counts as pending, including the initial all-ones value.
			return this.dirtyFlags != 0L;
		}
	}
	
	@Override
	protected void executeBindings() {
		synchronized (this) {
			long dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
			return;
		}
	}
	
}
