/*
 * Shows one avatar slot for a face cluster node, or an empty gray ring with a hint when there is
 * no node. Every bind sets a container click that forwards to the AvatarClickListener when one was
 * given. For displayType 0, the node's cover is drawn through ClusterNodeCache when it has
 * representative faces. Any other type shows the gray ring and the hint, using the node's nickname
 * as hint text when it has one. setNode only swaps the stored node, so the new one appears on the
 * next bind.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;

public class ScanAvatarModel extends CementModel<ScanAvatarModel.ScanAvatarViewHolder> {

	private static final String TAG = "ScanAvatarModel";
	private ClusterNode node;
	private AvatarClickListener listener;

	public ClusterNode getNode() {
		return node;
	}

	public void setNode(ClusterNode node) {
		this.node = node;
	}

	@Override
	public void bindData(@NonNull ScanAvatarViewHolder holder) {
		bindHolder(holder);
	}

	public ScanAvatarModel(AvatarClickListener listener, ClusterNode node) {
		this.listener = listener;
		this.node = node;
	}

	@NonNull
	@Override
	public CementAdapter.ViewHolderCreator<ScanAvatarViewHolder> getViewHolderCreator() {
		return new CementAdapter.ViewHolderCreator<ScanAvatarViewHolder>() {
			@NonNull
			@Override
			public ScanAvatarViewHolder create(@NonNull View itemView) {
				return new ScanAvatarViewHolder(itemView);
			}
		};
	}

	public void bindHolder(@NonNull ScanAvatarViewHolder holder) {
		super.bindData(holder);
		// The listener is re-set on each bind; with a null listener a tap does nothing.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				if (listener != null) {
					listener.onAvatarClick();
				}
			}
		});
		// Without a node the ring is set as the image, and the hint text is not set, so it keeps
		// the layout's text or text from an earlier bind.
		if (node == null) {
			holder.avatarView.setImageResource(R.drawable.bg_solid_ring_f2f2f2);
			holder.hintView.setVisibility(View.VISIBLE);
		} else {
			if (node.displayType == 0) {
				// Clears any ring background that the gray branch may have left on this reused
				// holder.
				holder.avatarView.setBackground(null);
				holder.hintView.setVisibility(View.GONE);
				if (node.getRepresentFaces() != null && node.getRepresentFaces().length > 0) {
					ClusterNodeCache.getInstance().showNodeCover(node, holder.avatarView);
				} else {
					holder.avatarView.setImageResource(R.drawable.bg_solid_ring_f2f2f2);
				}
			} else {
				MDLog.i(TAG, "clear gray item ,curr time:" + System.currentTimeMillis() + "||obj:" + toString());
				holder.hintView.setVisibility(View.VISIBLE);
				// Clears the image so only the ring background shows behind the hint.
				holder.avatarView.setImageDrawable(null);
				holder.avatarView.setBackgroundResource(R.drawable.bg_solid_ring_f2f2f2);
				// An empty or null nickname leaves the hint text unchanged.
				if (!StringUtils.isEmpty((CharSequence) node.nickName)) {
					holder.hintView.setText(node.nickName);
				}
			}
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_scan_privacy_avatar;
	}

	public static class ScanAvatarViewHolder extends CementViewHolder {
		public TextView hintView;
		public ImageView avatarView;
		public View container;

		public ScanAvatarViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.rl_scan_privacy_avatar);
			hintView = (TextView) itemView.findViewById(R.id.tv_more_hint);
			avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
		}
	}

	public interface AvatarClickListener {
		void onAvatarClick();
	}
}
