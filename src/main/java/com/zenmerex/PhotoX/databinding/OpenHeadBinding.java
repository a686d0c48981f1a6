/*
 * Resolves a head image and an outer and inner frame layout once at construction; the outer root
 * is kept private. A dirty flag records a pending rebind, raised by invalidateAll and cleared by
 * executeBindings.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class OpenHeadBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * R.id.iv_head takes slot 1 and R.id.flayout_open takes slot 2; the root frame layout takes
	 * slot 0 without an entry.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final CircleImageView headImage;
	@NonNull
	private final FrameLayout rootLayout;
	@NonNull
	public final FrameLayout openLayout;
	
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.iv_head, 1);
		sViewsWithIds.put(R.id.flayout_open, 2);
	}
	
	public OpenHeadBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 3 covers slots 0 through 2.
		Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
		this.openLayout = (FrameLayout) bindings[2];
		this.headImage = (CircleImageView) bindings[1];
		this.rootLayout = (FrameLayout) bindings[0];
		// Removes the tag that marked the root for mapBindings.
		this.rootLayout.setTag((Object) null);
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
		synchronized (this) {
			long dirtyFlags = this.dirtyFlags;
			// Clearing the flag is the whole pass; no view is changed here.
			this.dirtyFlags = 0L;
			return;
		}
	}
	
}
