/*
 * Binds a cluster as a square tile in a three-column grid, showing its face count, nickname and a
 * cover image, and opening the cluster's detail page on click. The cover comes from
 * ClusterNodeCache when the node has a coverFace; otherwise it is the first included face, loaded
 * through FaceDB and ImageLoadHelper. A node with neither gets no image and is made non-clickable.
 * The holder's boundNode records which cluster the tile shows, so a late image result from an
 * earlier binding is discarded.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.table.FaceDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class AlbumMoreItemModel extends CementModel<AlbumMoreItemModel.ViewHolder> {

    public ClusterNode clusterNode;
    /**
     * Side of the photo and mask views in pixels: screen width minus 71dp, split in three with
     * integer division; at 1080px and density 3.0 that is (1080 − 213) / 3 = 289.
     */
    private int itemSize;

    public AlbumMoreItemModel(ClusterNode clusterNode) {
        this.clusterNode = clusterNode;
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(71.0F)) /3;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // Both views get new square params on every bind, so they always match itemSize.
        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        holder.maskView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));

        holder.photoNumText.setText(String.valueOf(clusterNode.getFaceLength()));
        // INVISIBLE rather than GONE keeps the name's space, so tiles without a nickname keep the
        // same layout.
        holder.photoNameText.setVisibility(TextUtils.isEmpty(clusterNode.nickName) ? View.INVISIBLE : View.VISIBLE);
        holder.photoNameText.setText(clusterNode.nickName);
        // Cleared before any load so a recycled tile does not show the previous cluster's cover
        // while the new one arrives; boundNode is updated for the same reason.
        holder.photoView.setImageDrawable(null);
        holder.boundNode = clusterNode;

        if (clusterNode.coverFace != null) {
            ClusterNodeCache.getInstance().showNodeCover(clusterNode, holder.photoView);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PeopleDetailActivity.start(v.getContext(), clusterNode.getClusterId(), clusterNode.coverFace.getPath(), clusterNode.coverFace.getFaceRect());
                }
            });
        } else if (clusterNode.getIncludeFaceId() != null && clusterNode.getIncludeFaceId().length > 0) {
            // Only the first included face id is used; its path and rectangle serve both the image
            // load and the click target.
            final FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(clusterNode.getIncludeFaceId()[0]);
            ImageLoadHelper.loadImage(faceNode.getPath(), faceNode.getFaceRect(), faceNode.getRotationDegree(), holder.photoView, new ResultCallback<String, Drawable>() {
                @Override
                public void result(String imageUrl, Drawable drawable) {
                    // Results for any path other than this face's, or arriving after the tile
                    // was bound to another cluster, are ignored.
                    if (holder.boundNode == clusterNode && TextUtils.equals(imageUrl, faceNode.getPath())) {
                        holder.photoView.setImageDrawable(drawable);
                    }
                }
            });

            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PeopleDetailActivity.start(v.getContext(), clusterNode.getClusterId(), faceNode.getPath(), faceNode.getFaceRect());
                }
            });
        } else {
            // A cluster with neither a cover nor included faces gets no active click target.
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_album_more;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public static class ViewHolder extends CementViewHolder {
        public FrameLayout rootLayout;
        public ImageView photoView;
        public TextView photoNumText;
        public TextView photoNameText;
        public View maskView;
        /**
         * Cluster this tile was last bound to; written only in bindData and read by the image
         * callback.
         */
        ClusterNode boundNode;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.flayout_root);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            photoNumText = (TextView) itemView.findViewById(R.id.tv_photo_num);
            photoNameText = (TextView) itemView.findViewById(R.id.tv_photo_name);
            maskView = itemView.findViewById(R.id.view_mask);
        }
    }

}
