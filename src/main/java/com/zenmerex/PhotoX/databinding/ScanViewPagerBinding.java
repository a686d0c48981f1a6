/*
 * Resolves a paging layout into fields once, at construction: a view pager, a dot indicator, a
 * frame layout, a text view and a scan face view under a root view. A static table assigns slots,
 * mapBindings fills a six-entry array by slot, and the constructor casts each one. A single dirty
 * flag records a pending rebind.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ui.weights.PointingDotView;
import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.ScanFaceView;

public class ScanViewPagerBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final FrameLayout doLayout;
	@NonNull
	public final PointingDotView pointDotView;
	@NonNull
	public final ScanFaceView scanFaceView;
	@NonNull
	public final TextView imText;
	@NonNull
	public final UpDownBaseView rootView;
	@NonNull
	public final ViewPager viewPager;
	
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.point_dot_view, 1);
		sViewsWithIds.put(R.id.view_pager, 2);
		sViewsWithIds.put(R.id.flayout_do, 3);
		sViewsWithIds.put(R.id.tv_im, 4);
		sViewsWithIds.put(R.id.scanface_view, 5);
	}
	
	public ScanViewPagerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 6 covers slots 0 through 5; the highest, 5, is the scan face view.
		Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
		this.doLayout = (FrameLayout) bindings[3];
		this.pointDotView = (PointingDotView) bindings[1];
		this.scanFaceView = (ScanFaceView) bindings[5];
		this.imText = (TextView) bindings[4];
		this.rootView = (UpDownBaseView) bindings[0];
		this.rootView.setTag((Object) null);
		this.viewPager = (ViewPager) bindings[2];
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
			// Zeroes the flag under the lock. With nothing bound, hasPendingBindings is false
			// afterwards until invalidateAll runs.
			long dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
			return;
		}
	}
	
}
