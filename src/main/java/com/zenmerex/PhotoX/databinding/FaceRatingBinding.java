/*
 * Looks up a rating layout's root, portrait image, rating bar and two text views once, at
 * construction, and stores each in a field; the root stays private while the others are public. A
 * one-bit dirty flag tracks whether a rebind is pending.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class FaceRatingBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Slots 1 to 4 come from these ids; slot 0, the root layout, is found without an entry.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final CircleImageView headImage;
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	public final RatingBar ratingBar;
	@NonNull
	public final TextView faceNumText;
	@NonNull
	public final TextView nameText;
	
	/**
	 * All bits are set until the constructor's invalidateAll replaces the value with 1, so the
	 * binding reads as pending from the start.
	 */
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.iv_head, 1);
		sViewsWithIds.put(R.id.tv_face_num, 2);
		sViewsWithIds.put(R.id.rating_bar, 3);
		sViewsWithIds.put(R.id.tv_name, 4);
	}
	
	public FaceRatingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
		this.headImage = (CircleImageView) bindings[1];
		this.rootLayout = (LinearLayout) bindings[0];
		// Clears the view tag that mapBindings used to find the root.
		this.rootLayout.setTag((Object) null);
		this.ratingBar = (RatingBar) bindings[3];
		this.faceNumText = (TextView) bindings[2];
		this.nameText = (TextView) bindings[4];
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
