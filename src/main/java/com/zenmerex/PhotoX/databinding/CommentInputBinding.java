/*
 * Resolves the views of one inflated layout into typed fields once, at construction: a static
 * table maps resource ids to slots, mapBindings fills an array by slot, and the constructor casts
 * each slot into its field. A single dirty flag, guarded by this object's lock, records a pending
 * rebind. invalidateAll raises the flag, and executeBindings clears it without touching any view.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.CardviewCircleImageView;
import com.zenmerex.PhotoX.weights.ScanFaceView;

public class CommentInputBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps resource id to slot. For example, R.id.edit_comment goes to slot 4, which the
	 * constructor reads into commentEdit. Slots 0 and 1 have no entry here and are located by tags
	 * on the views.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final EditText commentEdit;
	@NonNull
	public final FrameLayout doLayout;
	@NonNull
	public final ImageView iconTouch;
	@NonNull
	public final ImageView commentRefreshImage;
	@NonNull
	public final CardviewCircleImageView headImage;
	@NonNull
	private final LinearLayout contentLayout;
	@NonNull
	public final ScanFaceView scanFaceView;
	@NonNull
	public final UpDownBaseView rootView;
	
	/**
	 * Starts as all ones, so a pending rebind is reported even before the constructor's
	 * invalidateAll sets it to 1.
	 */
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.iv_head, 2);
		sViewsWithIds.put(R.id.icon_touch, 3);
		sViewsWithIds.put(R.id.edit_comment, 4);
		sViewsWithIds.put(R.id.iv_comment_refresh, 5);
		sViewsWithIds.put(R.id.flayout_do, 6);
		sViewsWithIds.put(R.id.scanface_view, 7);
	}
	
	public CommentInputBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 8 covers slots 0 through 7; the highest, 7, holds the scan face view.
		Object[] bindings = mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds);
		this.commentEdit = (EditText) bindings[4];
		this.doLayout = (FrameLayout) bindings[6];
		this.iconTouch = (ImageView) bindings[3];
		this.commentRefreshImage = (ImageView) bindings[5];
		this.headImage = (CardviewCircleImageView) bindings[2];
		this.contentLayout = (LinearLayout) bindings[1];
		this.contentLayout.setTag((Object) null);
		this.scanFaceView = (ScanFaceView) bindings[7];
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
		synchronized (this) {
			long dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
			return;
		}
	}
	
}
