/*
 * Binds a layout with a root view and one frame layout, resolving both once in the constructor and
 * keeping a single flag for pending rebinds.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;

public class InviteBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Only R.id.flayout_invite has an entry, taking slot 1; the root takes slot 0.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final FrameLayout inviteLayout;
	@NonNull
	public final UpDownBaseView rootView;
	
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.flayout_invite, 1);
	}
	
	public InviteBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 2 matches slots 0 and 1.
		Object[] bindings = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
		this.inviteLayout = (FrameLayout) bindings[1];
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
		// Runs after the synchronized block ends, so the lock is not held while the base class
		// schedules executeBindings.
		this.requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Read under the same lock as the writes, so a flag set on another thread is seen
			// here.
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
