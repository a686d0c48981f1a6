/*
 * Resolves a layout rooted in a nested scroll view into fields once, at construction: a frame
 * layout, a picture image, an info text and a circular code image, with the scroll root kept
 * private. A single dirty flag records a pending rebind.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class ShotCodeBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final FrameLayout shotLayout;
	@NonNull
	public final CircleImageView codeImage;
	@NonNull
	public final ImageView picImage;
	@NonNull
	private final NestedScrollView rootScrollView;
	@NonNull
	public final TextView infoText;
	
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.flayout_shot, 1);
		sViewsWithIds.put(R.id.iv_pic, 2);
		sViewsWithIds.put(R.id.tv_info, 3);
		sViewsWithIds.put(R.id.iv_code, 4);
	}
	
	public ShotCodeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 5 covers slots 0 through 4; codeImage comes from the highest, 4.
		Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
		this.shotLayout = (FrameLayout) bindings[1];
		this.codeImage = (CircleImageView) bindings[4];
		this.picImage = (ImageView) bindings[2];
		this.rootScrollView = (NestedScrollView) bindings[0];
		// Clears the tag that let mapBindings find the scroll root.
		this.rootScrollView.setTag((Object) null);
		this.infoText = (TextView) bindings[3];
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
			// Nonzero means pending, which holds from construction until executeBindings first
			// runs.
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
