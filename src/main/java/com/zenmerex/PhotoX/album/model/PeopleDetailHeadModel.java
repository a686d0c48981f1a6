/*
 * Header for a person's detail page: a large image and, when a face box is known, a name bubble
 * next to the face. bindItem saves the holder in boundHolder and then shows a default cover, loads
 * the resolved avatar URL directly, or calls loadCroppedImage. That method loads the image into a
 * detached ImageView only to get the drawable. Its callback scales and crops around the face and
 * places the bubble through boundHolder, so bindItem must have run first.
 */
package com.zenmerex.PhotoX.album.model;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.PeopleDetailHeadBinding;
import com.zenmerex.PhotoX.util.AvatarUrls;
import com.zenmerex.PhotoX.util.DisplayUtils;
import com.zenmerex.PhotoX.cluster.util.ClusterFaceUtil;
import com.zenmerex.PhotoX.cluster.db.bean.RelationNode;
import com.zenmerex.PhotoX.cluster.db.dao.RelationDB;

public class PeopleDetailHeadModel extends CementModel {

    public static class ViewHolder extends CementViewHolder {
        private PeopleDetailHeadBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    private String imageUrl;
    /**
     * Four values used as fractions of the image: left, top, right and bottom. Each is multiplied
     * by the scaled bitmap's width or height.
     */
    private float[] faceBox;
    /**
     * When non-empty, the bubble is wider and shows a nickname looked up through RelationDB. It is
     * read only inside the load callback, so setRelationId affects the next load.
     */
    private String relationId;
    private boolean isSelf;
    private ViewHolder boundHolder;

    /**
     * Leaves the face box null, so binding takes the plain avatar path and no bubble is placed.
     */
    public PeopleDetailHeadModel(String imageUrl) {
        this(imageUrl, null, null, false);
    }

    public PeopleDetailHeadModel(String imageUrl, float[] faceBox, String relationId, boolean isSelf) {
        this.imageUrl = imageUrl;
        this.faceBox = faceBox;
        this.relationId = relationId;
        this.isSelf = isSelf;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Kept so the asynchronous load callback can still reach the views after bindItem returns.
        this.boundHolder = holder;
        if (TextUtils.isEmpty(imageUrl)) {
            holder.binding.avatarView.setImageResource(R.drawable.default_group_cover);
        } else {
            if (faceBox == null) {
                ImageLoader.load(AvatarUrls.resolve(imageUrl, true), holder.binding.avatarView);
            } else {
                loadCroppedImage();
            }
        }
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    private void loadCroppedImage() {
        // A fresh, unattached view is the load target, so the uncropped image never appears in
        // avatarView. Only the drawable passed to the callback is used.
        ImageLoader.load(imageUrl, new ImageView(boundHolder.binding.avatarView.getContext()), new com.component.network.callback.ApiCallback() {
            @Override
            public void result(Object err, Object result) {
                applyImage((Integer) err, (Drawable) result);
            }

            public void applyImage(Integer err, Drawable resource) {
                // Results that are not bitmap drawables are ignored, leaving the avatar and the
                // bubble as they were.
                if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                    float expectWidth = 1080f;
                    float actualWidth = bitmap.getWidth();
                    // Scales the bitmap to a width of 1080 pixels while keeping its aspect ratio.
                    // A 540×720 bitmap scales by 2 to 1080×1440, and w, h and all face positions
                    // below are measured in that scaled space.
                    float ratio = expectWidth / actualWidth;
                    Matrix m = new Matrix();
                    m.postScale(ratio, ratio);
                    Bitmap bitmapModified = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                    int w = bitmapModified.getWidth();
                    int h = bitmapModified.getHeight();
                    int destWidth = DisplayUtils.screenWidth();
                    int destHeight = DisplayUtils.dp(275);
                    // 像素转换矩阵
                    int[] crop = ClusterFaceUtil.computeCrop(faceBox, w, h, destWidth, destHeight);
                    // crop holds left, top, right and bottom in scaled pixels, aimed at a
                    // screen-wide area 275dp tall. Rect turns them into the width and height that
                    // createBitmap needs.
                    Rect cropRect = new Rect(crop[0], crop[1], crop[2], crop[3]);
                    Bitmap cropped = Bitmap.createBitmap(bitmapModified, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                    boundHolder.binding.avatarView.setImageBitmap(cropped);

                    float faceX = faceBox[0];
                    float faceY = faceBox[1];
                    float faceEndX = faceBox[2];
                    float faceEndY = faceBox[3];
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The bubble starts at the face's right edge and sits 50 pixels above the
                    // face's vertical centre, both shifted into crop coordinates. With endX 0.6, y
                    // 0.3, endY 0.5, w 1080, h 1440 and a crop starting at (0, 200): left is 648,
                    // and top is 0.4 × 1440 - 200 - 50 = 326.
                    int left = (int) (faceEndX * w) - crop[0];
                    int top = (int) ((faceEndY + faceY) / 2f * h - crop[1]) - 50;
                    // Widths are in dp: 82 when a relation id is set, otherwise 55. isSelf alone
                    // does not widen the bubble.
                    float bubbleWidth = TextUtils.isEmpty(relationId) ? 55 : 82;
                    // 气泡超出屏幕右侧时翻转到人脸左侧
                    if (DisplayUtils.dp(bubbleWidth) + left > destWidth) {
                        // Places the bubble so its right edge meets the face's left edge, and
                        // mirrors both the bubble and the text horizontally. For example, left
                        // 1000 plus a 165-pixel bubble is more than 1080, so this branch runs.
                        left = (int) (faceX * w) - DisplayUtils.dp(bubbleWidth) - crop[0];
                        boundHolder.binding.bubbleView.setScaleX(-1);
                        boundHolder.binding.bubbleView.setScaleY(1);
                        boundHolder.binding.nameText.setScaleX(-1);
                        boundHolder.binding.nameText.setScaleY(1);
                    } else {
                        // Resetting the scales here means a holder reused after a flip faces the
                        // normal way again.
                        boundHolder.binding.bubbleView.setScaleX(1);
                        boundHolder.binding.bubbleView.setScaleY(1);
                        boundHolder.binding.nameText.setScaleX(1);
                        boundHolder.binding.nameText.setScaleY(1);
                    }
                    params.leftMargin = left;
                    params.topMargin = top;
                    boundHolder.binding.bubbleView.setLayoutParams(params);
                    boundHolder.binding.bubbleView.setVisibility(View.VISIBLE);

                    // isSelf takes priority over a relation id. With neither, the placeholder is
                    // shown instead of a name.
                    if (isSelf) {
                        boundHolder.binding.placeholderView.setVisibility(View.GONE);
                        boundHolder.binding.nameText.setVisibility(View.VISIBLE);
                        boundHolder.binding.nameText.setText("自己");
                    } else if (!TextUtils.isEmpty(relationId)) {
                        boundHolder.binding.placeholderView.setVisibility(View.GONE);
                        boundHolder.binding.nameText.setVisibility(View.VISIBLE);
                        RelationDB relationDB = RelationDB.queryByRelationId(relationId);
                        // If no stored relation matches, the name view is still made visible but
                        // keeps whatever text it had before.
                        if (relationDB != null) {
                            RelationNode node = relationDB.parse();
                            boundHolder.binding.nameText.setText(node.user.nickname);
                        }
                    } else {
                        boundHolder.binding.placeholderView.setVisibility(View.VISIBLE);
                        boundHolder.binding.nameText.setVisibility(View.GONE);
                    }
                }
            }
        });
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

    @Override
    public int getLayoutRes() {
        return R.layout.people_detail_head_view;
    }

}
