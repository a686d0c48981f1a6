/*
 * Resolves a sliding-pane share layout into fields once, at construction. The views fall into
 * three parallel sets, each with its own back image, recycler view, names text and send text: an
 * unsuffixed set, a group set and a scan set. The scan set adds head, scanning and send sections,
 * and a loading frame and a progress bar complete the layout. The static table assigns slots,
 * mapBindings fills a 24-entry array, and the constructor casts each slot; a single dirty flag
 * tracks pending rebinds.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;

public class SharePaneBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final FrameLayout slideLayout;
	@NonNull
	public final ContentLoadingProgressBar progressBar;
	@NonNull
	public final ImageView backImage;
	@NonNull
	public final ImageView groupBackImage;
	@NonNull
	public final ImageView scanBackImage;
	@NonNull
	public final CircleImageView scanHeadImage;
	@NonNull
	public final ImageView scanningAnimatorImage;
	@NonNull
	public final CircleImageView scanningHeadImage;
	@NonNull
	public final LinearLayout groupRootLayout;
	@NonNull
	public final LinearLayout scanRootLayout;
	@NonNull
	public final LinearLayout scanningLayout;
	@NonNull
	public final LinearLayout sendScanLayout;
	@NonNull
	public final SlidingPaneLayout paneLayout;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final RecyclerView groupRecyclerView;
	@NonNull
	public final RecyclerView scanRecyclerView;
	@NonNull
	public final FrameLayout shareLoadingLayout;
	@NonNull
	public final TextView namesText;
	@NonNull
	public final TextView groupNamesText;
	@NonNull
	public final TextView scanNamesText;
	@NonNull
	public final TextView sendText;
	@NonNull
	public final TextView groupSendText;
	@NonNull
	public final TextView scanSendText;
	@NonNull
	public final UpDownBaseView rootView;
	
	/**
	 * All ones at the start; the constructor's invalidateAll replaces it with 1, and
	 * executeBindings replaces it with 0.
	 */
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.pane_layout, 1);
		sViewsWithIds.put(R.id.iv_back, 2);
		sViewsWithIds.put(R.id.recycler_view, 3);
		sViewsWithIds.put(R.id.tv_names, 4);
		sViewsWithIds.put(R.id.tv_send, 5);
		sViewsWithIds.put(R.id.flayout_slide, 6);
		sViewsWithIds.put(R.id.layout_root_group, 7);
		sViewsWithIds.put(R.id.iv_back_group, 8);
		sViewsWithIds.put(R.id.recycler_view_group, 9);
		sViewsWithIds.put(R.id.tv_names_group, 10);
		sViewsWithIds.put(R.id.tv_send_group, 11);
		sViewsWithIds.put(R.id.layout_root_scan, 12);
		sViewsWithIds.put(R.id.iv_back_scan, 13);
		sViewsWithIds.put(R.id.iv_scan_head, 14);
		sViewsWithIds.put(R.id.recycler_view_scan, 15);
		sViewsWithIds.put(R.id.llayout_scanning, 16);
		sViewsWithIds.put(R.id.iv_scanning_animator, 17);
		sViewsWithIds.put(R.id.iv_scanning_head, 18);
		sViewsWithIds.put(R.id.llayout_send_scan, 19);
		sViewsWithIds.put(R.id.tv_names_scan, 20);
		sViewsWithIds.put(R.id.tv_send_scan, 21);
		sViewsWithIds.put(R.id.share_loading, 22);
		sViewsWithIds.put(R.id.goto_chat_progressbar, 23);
	}
	
	public SharePaneBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 24 covers slots 0 through 23. The progress bar in slot 23 is the highest, so
		// adding an id above it needs a larger count.
		Object[] bindings = mapBindings(bindingComponent, view, 24, sIncludes, sViewsWithIds);
		this.slideLayout = (FrameLayout) bindings[6];
		this.progressBar = (ContentLoadingProgressBar) bindings[23];
		this.backImage = (ImageView) bindings[2];
		// Each set's fields are read from that set's slot range, for example groupBackImage from
		// slot 8 and scanBackImage from slot 13; mixing the ranges would hand one set's views to
		// another.
		this.groupBackImage = (ImageView) bindings[8];
		this.scanBackImage = (ImageView) bindings[13];
		this.scanHeadImage = (CircleImageView) bindings[14];
		this.scanningAnimatorImage = (ImageView) bindings[17];
		this.scanningHeadImage = (CircleImageView) bindings[18];
		this.groupRootLayout = (LinearLayout) bindings[7];
		this.scanRootLayout = (LinearLayout) bindings[12];
		this.scanningLayout = (LinearLayout) bindings[16];
		this.sendScanLayout = (LinearLayout) bindings[19];
		this.paneLayout = (SlidingPaneLayout) bindings[1];
		this.recyclerView = (RecyclerView) bindings[3];
		this.groupRecyclerView = (RecyclerView) bindings[9];
		this.scanRecyclerView = (RecyclerView) bindings[15];
		// R.id.share_loading in slot 22 becomes shareLoadingLayout, and R.id.goto_chat_progressbar
		// in slot 23 became progressBar above.
		this.shareLoadingLayout = (FrameLayout) bindings[22];
		this.namesText = (TextView) bindings[4];
		this.groupNamesText = (TextView) bindings[10];
		this.scanNamesText = (TextView) bindings[20];
		this.sendText = (TextView) bindings[5];
		this.groupSendText = (TextView) bindings[11];
		this.scanSendText = (TextView) bindings[21];
		this.rootView = (UpDownBaseView) bindings[0];
		// Removes the tag by which mapBindings recognised the root in slot 0, which has no table
		// entry.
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
			// Nothing is applied to any of the views here; the pass only resets the flag, so
			// hasPendingBindings reads false afterwards.
			long dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
			return;
		}
	}
	
}
