/*
 * Resolves a ranking layout into fields once, at construction. There are three podium groups, each
 * a linear layout with a head image, name text and score text, plus one unnumbered row with a head
 * image, name, rank and energy text. The static table assigns slots, mapBindings fills a 17-entry
 * array, and the constructor casts each slot. A single dirty flag tracks pending rebinds.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class RankBinding extends ViewDataBinding {
	
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	@NonNull
	public final FrameLayout rootLayout;
	@NonNull
	public final CircleImageView headImage;
	@NonNull
	public final CircleImageView headFirstImage;
	@NonNull
	public final CircleImageView headSecondImage;
	@NonNull
	public final CircleImageView headThirdImage;
	@NonNull
	public final LinearLayout rankFirstLayout;
	@NonNull
	public final LinearLayout rankSecondLayout;
	@NonNull
	public final LinearLayout rankThirdLayout;
	@NonNull
	public final TextView energyText;
	@NonNull
	public final TextView nameText;
	@NonNull
	public final TextView nameFirstText;
	@NonNull
	public final TextView nameSecondText;
	@NonNull
	public final TextView nameThirdText;
	@NonNull
	public final TextView rankText;
	@NonNull
	public final TextView scoreFirstText;
	@NonNull
	public final TextView scoreSecondText;
	@NonNull
	public final TextView scoreThirdText;
	
	/**
	 * All ones until the constructor's invalidateAll sets it to 1; executeBindings resets it to 0.
	 */
	private long dirtyFlags = -1L;
	
	
	static {
		sViewsWithIds.put(R.id.llayout_rank2, 1);
		sViewsWithIds.put(R.id.iv_head2, 2);
		sViewsWithIds.put(R.id.tv_name2, 3);
		sViewsWithIds.put(R.id.tv_score2, 4);
		sViewsWithIds.put(R.id.llayout_rank1, 5);
		sViewsWithIds.put(R.id.iv_head1, 6);
		sViewsWithIds.put(R.id.tv_name1, 7);
		sViewsWithIds.put(R.id.tv_score1, 8);
		sViewsWithIds.put(R.id.llayout_rank3, 9);
		sViewsWithIds.put(R.id.iv_head3, 10);
		sViewsWithIds.put(R.id.tv_name3, 11);
		sViewsWithIds.put(R.id.tv_score3, 12);
		sViewsWithIds.put(R.id.iv_head, 13);
		sViewsWithIds.put(R.id.tv_name, 14);
		sViewsWithIds.put(R.id.tv_rank, 15);
		sViewsWithIds.put(R.id.tv_energy, 16);
	}
	
	public RankBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Length 17 covers slots 0 through 16; the highest, 16, holds energyText.
		Object[] bindings = mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds);
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag((Object) null);
		this.headImage = (CircleImageView) bindings[13];
		// Field names follow the id digits, not slot order. R.id.iv_head1 sits in slot 6 and goes
		// to headFirstImage, while R.id.iv_head2 in slot 2 goes to headSecondImage. Swapping slots
		// here would put the wrong podium's views in these fields.
		this.headFirstImage = (CircleImageView) bindings[6];
		this.headSecondImage = (CircleImageView) bindings[2];
		this.headThirdImage = (CircleImageView) bindings[10];
		this.rankFirstLayout = (LinearLayout) bindings[5];
		this.rankSecondLayout = (LinearLayout) bindings[1];
		this.rankThirdLayout = (LinearLayout) bindings[9];
		this.energyText = (TextView) bindings[16];
		this.nameText = (TextView) bindings[14];
		this.nameFirstText = (TextView) bindings[7];
		this.nameSecondText = (TextView) bindings[3];
		this.nameThirdText = (TextView) bindings[11];
		this.rankText = (TextView) bindings[15];
		this.scoreFirstText = (TextView) bindings[8];
		this.scoreSecondText = (TextView) bindings[4];
		this.scoreThirdText = (TextView) bindings[12];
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
