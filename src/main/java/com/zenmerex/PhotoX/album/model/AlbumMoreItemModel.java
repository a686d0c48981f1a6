/*
 * Renders one person cluster as a square grid cell showing a face crop, the number of faces and an
 * optional nickname. The cell size is fixed once, at construction, from the screen width. bindData
 * prefers the cluster's cover face. Without one, it falls back to the first face id in the cluster
 * and reads that face from FaceDB; with neither, it clears the image and marks the cell
 * non-clickable. Tapping a cell with a face opens the people detail screen framed on that face.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.base.AppStorage;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;
import com.zenmerex.PhotoX.cluster.db.dao.FaceDB;
import com.zenmerex.PhotoX.utils.DisplayUtils;

public class AlbumMoreItemModel extends CementModel<AlbumMoreItemModel.ViewHolder> {
    public ClusterNode clusterNode;
    private int cellSize;

    public AlbumMoreItemModel(ClusterNode clusterNode) {
        this.clusterNode = clusterNode;
        // Three columns from the screen width minus 71dp of spacing, with integer division
        // dropping the remainder; at density 3 on a 1080px screen, (1080 - 213) / 3 = 289px.
        cellSize = (DisplayUtils.getScreenWidth()
                - DisplayUtils.dp2px(71)) / 3;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Photo and mask get the same square size on each bind, so the mask covers exactly the
        // photo.
        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));
        holder.maskView.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));

        holder.photoNumView.setText(String.valueOf(clusterNode.getFaceLength()));

        // INVISIBLE rather than GONE keeps the name's space in the layout, so cells with and
        // without a nickname keep the same arrangement.
        holder.photoNameView.setVisibility(TextUtils.isEmpty(clusterNode.nickName) ? View.INVISIBLE : View.VISIBLE);
        holder.photoNameView.setText(clusterNode.nickName);

        if (clusterNode.coverFace != null) {
            // The cache key passed here is built from the cluster's uuid.
            ImageLoader.loadFace(clusterNode.coverFace.getPath(), holder.photoView,
                    clusterNode.coverFace.getRotationDegree(),
                    clusterNode.coverFace.getFaceRect(),AppStorage.getCacheKey(clusterNode.getUuid()));
            // Clickability is restored explicitly because a recycled cell may have been made
            // non-clickable by the no-face branch.
            holder.itemView.setClickable(true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PeopleDetailActivity.startWithFaceRect(v.getContext(), clusterNode.getClusterId(),
                            clusterNode.coverFace.getPath(),
                            clusterNode.coverFace.getFaceRect(),
                            clusterNode.coverFace.getRotationDegree());
                }
            });
        } else {
            if (clusterNode.getIncludeFaceId() != null && clusterNode.getIncludeFaceId().length > 0) {
                // The fallback reads the first included face from FaceDB during bind, and its
                // cache key comes from the face's uuid rather than the cluster's.
                final FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(clusterNode.getIncludeFaceId()[0]);
                ImageLoader.loadFace(faceNode.getPath(), holder.photoView,
                        faceNode.getRotationDegree(),
                        faceNode.getFaceRect(),AppStorage.getCacheKey(faceNode.getUuid()));

                holder.itemView.setClickable(true);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PeopleDetailActivity.startWithFaceRect(v.getContext(), clusterNode.getClusterId(),
                                faceNode.getPath(),
                                faceNode.getFaceRect(),
                                faceNode.getRotationDegree());
                    }
                });
            } else {
                // No face to show, so the image is cleared and the cell is marked non-clickable.
                holder.photoView.setImageDrawable(null);
                holder.itemView.setClickable(false);
            }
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
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    /**
     * Caches the cell's child views, looked up once when the cell is inflated.
     */
    public static class ViewHolder extends CementViewHolder {
        public FrameLayout rootLayout;
        public ImageView photoView;
        public TextView photoNumView;
        public TextView photoNameView;
        public View maskView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.flayout_root);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            photoNumView = (TextView) itemView.findViewById(R.id.tv_photo_num);
            photoNameView = (TextView) itemView.findViewById(R.id.tv_photo_name);
            maskView = (View) itemView.findViewById(R.id.view_mask);
        }
    }
}
