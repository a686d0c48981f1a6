/*
 * Renders one person cluster as a list row: it picks the cluster's cover face, shows the photo
 * shifted so the face region fills the cover view, and places a name tag or face icon next to the
 * face. bindData resets the cover view and sets the rating and relation views by displayMode.
 * loadFaceImage then computes the scaled image size and the display rectangle, and bindRelationTag
 * and positionTag reuse those values to place the tag. The tag layout's view tag holds the model
 * last bound to the holder, which lets the relation lookup drop results that arrive after the
 * holder was rebound. unbind clears the image and matrix so a recycled holder starts blank.
 */
package com.zenmerex.PhotoX.album.model;

import a.a.d.e;
import a.a.d.f;
import a.a.d_2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ImageSizeUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;
import com.zenmerex.PhotoX.cluster.db.bean.RelationNode;
import com.zenmerex.PhotoX.cluster.db.dao.RelationDB;
import com.zenmerex.PhotoX.cluster.utils.ClusterFaceUtil;
import com.zenmerex.PhotoX.utils.DisplayUtils;
import com.zenmerex.PhotoX.utils.PhotoSchedulers;

import java.util.HashMap;
import java.util.Map;

public class AlbumItemModel extends CementModel<AlbumItemModel.ViewHolder> {
    /**
     * Only the values 0 and 3 change what bindData and bindRelationTag show. Mode 0 shows the
     * rating, relation and tag views. Mode 3 hides rating and relation and labels the tag with a
     * fixed self text. Other values leave rating and relation visibility as a previous bind set
     * it.
     */
    private int displayMode;
    private ClusterNode clusterNode;

    /**
     * Defaults to displayMode 0 and passes the cluster id to id(), the same key that isItemTheSame
     * compares.
     */
    public AlbumItemModel(ClusterNode clusterNode) {
        this.clusterNode = clusterNode;
        this.displayMode = 0;
        id(this.clusterNode.getClusterId());
    }

    public AlbumItemModel(ClusterNode clusterNode, int displayMode) {
        this.clusterNode = clusterNode;
        this.displayMode = displayMode;
        id(this.clusterNode.getClusterId());
    }

    @Override
    public boolean isItemTheSame(@NonNull CementModel<?> that) {
        if(!(that instanceof AlbumItemModel)){
            return false;
        }
        AlbumItemModel other = (AlbumItemModel) that;
        return this.clusterNode.getClusterId() == other.clusterNode.getClusterId();
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel<?> that) {
        AlbumItemModel other = (AlbumItemModel) that;
        return this.clusterNode.getClusterId() == other.clusterNode.getClusterId()
                && this.clusterNode.intimacy == other.clusterNode.intimacy
                && TextUtils.equals(this.clusterNode.userId, other.clusterNode.userId);
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        // Clearing the drawable and resetting the image matrix undoes the translation that
        // loadFaceImage applied, so the next bind starts from an identity matrix.
        super.unbind(holder);
        Log.e("AlbumItemModel","unbind --> position: "+holder.getAdapterPosition()+" holder: "+holder);
        holder.coverView.setImageDrawable(null);
        holder.coverView.getImageMatrix().reset();
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        Log.e("AlbumItemModel","bindData...0 --> position: "+holder.getAdapterPosition()+" holder: "+holder);
        // Marks the holder with this model; the relation lookup in bindRelationTag compares
        // against this tag to ignore results meant for an earlier bind.
        holder.tagLayout.setTag(AlbumItemModel.this);
        final FaceNode faceNode = ClusterFaceUtil.getCoverFace(clusterNode);
        // Without a cover face nothing is loaded, and the click listener is removed so a recycled
        // row cannot open the cluster it showed before.
        if(faceNode == null){
            holder.itemView.setOnClickListener(null);
            return;
        }
        Log.e("AlbumItemModel","bindData...1 --> position: "+holder.getAdapterPosition()+" holder: "+holder);
        // The translation is applied to whatever matrix getImageMatrix returns, so resetting it
        // first keeps offsets from adding up across repeated binds of the same holder.
        holder.coverView.setImageDrawable(null);
        holder.coverView.getImageMatrix().reset();
        final String path = faceNode.getPath();
        if (this.displayMode == 0) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating((float) clusterNode.intimacy);
            holder.relationView.setVisibility(View.VISIBLE);
        } else if (this.displayMode == 3){
            holder.tagLayout.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.relationView.setVisibility(View.GONE);
        }

        loadFaceImage(holder, faceNode, path, holder.getAdapterPosition());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the path, face rect and rotation so the detail screen can frame the same
                // face shown in the row.
                PeopleDetailActivity.startWithFaceRect(v.getContext(), clusterNode.getClusterId(),
                        path, faceNode.getFaceRect(), faceNode.getRotationDegree());
            }
        });
    }

    /**
     * Fits the original photo into a target box that is the screen width minus 40dp wide and 251dp
     * tall, scales the original size by getScale, and asks getDisplayRect where that box sits
     * inside the scaled image. Example: a 4000x3000 photo with a scale of 0.25 requests a 1000x750
     * image, and a rect starting at 120,40 shifts the view by -120,-40.
     */
    private void loadFaceImage(final ViewHolder holder, final FaceNode faceNode, final String path, final int position) {
        //计算剪裁区域
        int[] originWH= ImageSizeUtil.getImageSize(path);

        final int imageViewWidth = holder.coverView.getContext().getResources().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(40);
        final int imageViewHeight = DisplayUtils.dp2px(251);


        final float scale = ClusterFaceUtil.getScale(originWH[0],originWH[1],imageViewWidth,imageViewHeight);
        // The casts truncate, so fractional pixels are dropped; for example, 1000 * 0.3333f gives
        // 333.
        final int scaledWidth = (int) (originWH[0] * scale);
        final int scaledHeight = (int) (originWH[1] * scale);

        //注意，这里要使用scale之后的宽高
        final int[] displayRect = ClusterFaceUtil.getDisplayRect(faceNode,scaledWidth,scaledHeight,imageViewWidth,imageViewHeight);

        Log.e("AlbumItemModel","原图宽高: "+originWH[0]+"*"+originWH[1]+" 缩放后宽高："+scaledWidth+"*"+scaledHeight+
                " 计算后范围："+displayRect[0]+","+displayRect[1]+"-"+displayRect[2]+","+displayRect[3]+
                " imageview宽高："+imageViewWidth+","+imageViewHeight+
                " postion："+holder.getAdapterPosition()+" path："+path+" modle："+AlbumItemModel.this);

        //计算标签文案的位置
        bindRelationTag(scaledWidth,scaledHeight,displayRect,holder,faceNode);

        Matrix matrix = holder.coverView.getImageMatrix();
        // Negative offsets move the image so that the top-left corner of displayRect lands at the
        // view's origin.
        matrix.postTranslate(-displayRect[0],-displayRect[1]);
        holder.coverView.setImageMatrix(matrix);

        // Requests the bitmap at scaledWidth x scaledHeight so its pixels match the space in which
        // displayRect and the tag position were computed; the callback only logs the outcome.
        ImageLoader.loadImage(path, holder.coverView,scaledWidth,scaledHeight, DisplayUtils.dp2px(6), new ResultCallback<Integer, Drawable>() {
            @Override
            public void result(Integer errorCode, Drawable drawable) {
                Log.e("AlbumItemModel","result --> position: "+holder.getAdapterPosition()+" holder: "+holder+
                        " drawable: "+drawable);
            }
        });
    }

    /**
     * Chooses the tag content. Mode 3 shows a fixed self label. A cluster with a relation id shows
     * the related user's nickname once it is loaded. Any other cluster shows only the face icon.
     * Despite their names, imageViewWidth and imageViewHeight receive the scaled image size from
     * loadFaceImage.
     */
    private void bindRelationTag(final int imageViewWidth, final int imageViewHeight, final int[] displayRect,
                                 final ViewHolder holder, final FaceNode faceNode) {
        //标签
        holder.tagLayout.setVisibility(View.VISIBLE);
        if (this.displayMode == 3) {
            holder.faceTagIcon.setVisibility(View.GONE);
            holder.tagNameView.setVisibility(View.VISIBLE);
            holder.tagNameView.setText("自己");

            positionTag(holder.tagNameView, DisplayUtils.dp2px(14.5f),
                    new int[]{imageViewWidth, imageViewHeight}, displayRect, faceNode, holder.tagLayout, holder.tagNameView);
        }
        else if (!TextUtils.isEmpty(clusterNode.getRelationId())) {
            //如果已绑定了用户，就显示用户的名字
            d_2.a(1)
                    .a(new f<Integer, RelationNode>() {
                        @Override
                        public RelationNode a(Integer o){
                            // Reads the relation record for the cluster's relation id; the chain
                            // applies PhotoSchedulers.applySchedulers before the result reaches
                            // accept.
                            RelationNode relationNode = RelationDB.queryByRelationId(clusterNode.getRelationId()).parse();
                            return relationNode;
                        }
                    })
                    .a(PhotoSchedulers.applySchedulers())
                    .b(new e<RelationNode>() {
                        @Override
                        public void accept(RelationNode relationNode){
                            // Drops the result when the holder's tag no longer points to this
                            // model, meaning the holder was rebound to another cluster while the
                            // lookup ran.
                            if (holder.tagLayout.getTag() != AlbumItemModel.this) {
                                return;
                            }

                            holder.faceTagIcon.setVisibility(View.GONE);
                            holder.tagNameView.setVisibility(View.VISIBLE);
                            holder.tagNameView.setText(relationNode.user.nickname);

                            // Positioned after the nickname is set, so getTagPosition receives the
                            // text view with its final content.
                            positionTag(holder.tagNameView, DisplayUtils.dp2px(14.5f),
                                    new int[]{imageViewWidth, imageViewHeight}, displayRect, faceNode, holder.tagLayout, holder.tagNameView);
                        }
                    });

        } else {
            // With no relation bound, the tag is positioned using the name view, but only the face
            // icon is made visible.
            positionTag(holder.tagNameView, DisplayUtils.dp2px(14.5f),
                    new int[]{imageViewWidth, imageViewHeight}, displayRect, faceNode, holder.tagLayout, holder.tagNameView);

            holder.faceTagIcon.setVisibility(View.VISIBLE);
            holder.tagNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks getTagPosition for a point and a flip flag relative to the scaled image and the display
     * rect; a null result leaves the tag where it was. A flag of 1 mirrors the tag layout and the
     * given view horizontally. The point becomes the tag layout's left and top margins.
     */
    private void positionTag(TextView textView, int radis,
                             final int[] originWH, final int[] displayRect, FaceNode faceNode,
                             View tagLayout, View tagImage) {
        final Pair<int[], Integer> pointPair = ClusterFaceUtil.getTagPosition(textView,radis,originWH,
                new Rect(displayRect[0],displayRect[1],displayRect[2],displayRect[3]),
                faceNode);
        if(pointPair == null){
            return;
        }
        Log.e("AlbumItemModel","点坐标: "+pointPair.first[0]+"  "+pointPair.first[1]+
                " offset: "+radis+" originWH: "+originWH[0]+","+originWH[1]+
                " displayR: "+displayRect[0]+","+displayRect[1]+"-"+displayRect[2]+","+displayRect[3]+
                " path："+faceNode.getPath()+" modle："+AlbumItemModel.this);

        final int[] point = pointPair.first;
        //水平翻转
        if(pointPair.second == 1){
            tagLayout.setScaleX(-1);
            tagLayout.setScaleY(1);
            tagImage.setScaleX(-1);
            tagImage.setScaleY(1);
        }else{
            // The normal scale is restored explicitly because a recycled holder may still carry a
            // mirrored scale from an earlier bind.
            tagLayout.setScaleX(1);
            tagLayout.setScaleY(1);
            tagImage.setScaleX(1);
            tagImage.setScaleY(1);
        }

        // The cast requires the tag layout's parent to provide MarginLayoutParams, otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagLayout.getLayoutParams();
        layoutParams.leftMargin = point[0];
        layoutParams.topMargin = point[1];
        tagLayout.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_album_list;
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
     * Caches the row's child views, looked up once when the row is inflated, so binds reuse them.
     */
    public static class ViewHolder extends CementViewHolder {
        public ImageView coverView;
        public TextView relationView;

        public ImageView faceTagIcon;
        public RelativeLayout tagLayout;
        public TextView tagNameView;

        public RatingBar ratingBar;

        public View bgDotView;

        public ViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.cover);
            relationView = (TextView) itemView.findViewById(R.id.relation);
            faceTagIcon = (ImageView) itemView.findViewById(R.id.ic_face_tag);
            tagLayout = (RelativeLayout) itemView.findViewById(R.id.tag_layout);
            tagNameView = (TextView) itemView.findViewById(R.id.tag_name);
            bgDotView = (View) itemView.findViewById(R.id.bg_dot);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        }
    }

    private static Map<String,Bitmap> bitmapCache = new HashMap<>();

}
