/*
 * Binds one newly found face cluster row with a cover image, a summary line, a red dot, a
 * recommend button, a rating and click handlers. The summary and visibilities depend on
 * displayType. The rating and both handlers are set only when node.clusterDB is non-null;
 * otherwise both click listeners are cleared. unbind clears the avatar image when the row is
 * released. A row tap goes to onPersonClick for type 3 and to onPersonAction with false otherwise,
 * and the recommend button always calls onPersonAction with true.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.chat.helper.ChatTimeFormatter;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;

public class ScanNewPersonsModel extends CementModel<ScanNewPersonsModel.ScanNewPersonViewHolder> {
	private ClusterNode node;
	private ScanNewPersonsClickListener listener;

	@Override
	public void bindData(@NonNull ScanNewPersonViewHolder holder) {
		bindHolder(holder);
	}

	@Override
	public void unbind(@NonNull ScanNewPersonViewHolder holder) {
		unbindHolder(holder);
	}

	public ClusterNode getNode() {
		return node;
	}

	public ScanNewPersonsModel(ScanNewPersonsClickListener listener, ClusterNode node) {
		this.node = node;
		this.listener = listener;
	}

	@NonNull
	@Override
	public CementAdapter.ViewHolderCreator<ScanNewPersonViewHolder> getViewHolderCreator() {
		return new CementAdapter.ViewHolderCreator<ScanNewPersonViewHolder>() {
			@NonNull
			@Override
			public ScanNewPersonViewHolder create(@NonNull View itemView) {
				return new ScanNewPersonViewHolder(itemView);
			}
		};
	}

	public void unbindHolder(@NonNull ScanNewPersonViewHolder holder) {
		super.unbind(holder);
		// Drops the cover so the released view holds no image from this node.
		holder.avatar.setImageDrawable(null);
	}

	public void bindHolder(@NonNull ScanNewPersonViewHolder holder) {
		super.bindData(holder);
		// A null node leaves every view and listener as an earlier bind left them.
		if (node == null) return;
		ClusterNodeCache.getInstance().showNodeCover(node, holder.avatar);
		// Types 0 and 3 read node.clusterDB before the null check below, so those types need
		// clusterDB set. The red dot and recommend views are shown for them, as the layout has them.
		if (node.displayType == 0 || node.displayType == 3) {
			holder.contentView.setText(node.clusterDB.face_length + "个瞬间（" + node.getFormatMinTime() + "-" + node.getFormatMaxTime() + ")");
			holder.redDot.setVisibility(View.VISIBLE);
			holder.recommendView.setVisibility(View.VISIBLE);
		} else {
			// Other types count faces with getFaceLength() and format lastModifyTime with the chat
			// time formatter; type 1 hides the red dot and every other type shows it.
			holder.contentView.setText("新识别到" + node.getFaceLength() + "张照片 (" + ChatTimeFormatter.formatMessageTime(node.lastModifyTime) + ")");
			if (node.displayType == 1) {
				holder.redDot.setVisibility(View.GONE);
			} else {
				holder.redDot.setVisibility(View.VISIBLE);
			}
			// The recommend button shows only when isRecommend equals 1.
			holder.recommendView.setVisibility(node.isRecommend == 1 ? View.VISIBLE : View.GONE);
		}
		// Without clusterDB the rating is left untouched and taps do nothing, as both listeners
		// are removed.
		if (node.clusterDB == null) {
			holder.container.setOnClickListener(null);
			holder.recommendView.setOnClickListener(null);
			return;
		}
		// The intimacy value is cast to float and shown as the rating.
		holder.ratingBar.setRating((float) node.clusterDB.intimacy);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				if (listener != null) {
					// Only type 3 opens the person; every other type takes the action path with
					// isGoOnPublic set to false.
					if (node.displayType == 3) {
						listener.onPersonClick(node);
					} else {
						listener.onPersonAction(node, false);
					}
				}
			}
		});
		holder.recommendView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				if (listener != null)
					listener.onPersonAction(node, true);
			}
		});
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_scan_found_new_persons;
	}

	public interface ScanNewPersonsClickListener {
		void onPersonClick(ClusterNode node);

		/**
		 * 推荐公开
		 */
		void onPersonAction(ClusterNode node, boolean isGoOnPublic);
	}

	public static class ScanNewPersonViewHolder extends CementViewHolder {
		public ImageView avatar;
		public TextView recommendView;
		public TextView contentView;
		public RatingBar ratingBar;
		public RelativeLayout container;
		public ImageView redDot;

		public ScanNewPersonViewHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
			ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
			contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
			container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
			redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
			recommendView = (TextView) itemView.findViewById(R.id.tv_recommend);
		}
	}
}
