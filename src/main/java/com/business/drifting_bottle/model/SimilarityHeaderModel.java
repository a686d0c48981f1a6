/*
 * Binds the header row of a similarity result: two photos, an icon between them, a percentage
 * score and two certification badges. The constructor fixes every value, and bindData does the
 * rest. It first puts back the icon size and right-badge anchoring that the ViewHolder read from
 * the inflated layout. It then loads both photos, sets click handlers and styles the icon and
 * score text by matchType. For types 1, 2 and 3 it ends by showing or hiding each badge from its
 * own flag. For any other type with only a left photo, it hides both photos and the score,
 * enlarges the icon to show the left photo, moves the right badge onto it and returns early.
 */
package com.business.drifting_bottle.model;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;

public class SimilarityHeaderModel extends CementModel<SimilarityHeaderModel.ViewHolder> {

    private String leftPhotoUrl;
    private String rightPhotoUrl;
    /**
     * Face rectangles are used only when non-null and exactly four elements long. Any other array,
     * or null, makes bindData fall back to a plain URL load with the default placeholder drawable.
     */
    private final float[] leftFaceRect;
    private final float[] rightFaceRect;
    private final double score;
    /**
     * Only the exact value "M" counts as male. It selects the male empty-avatar and is passed as
     * true to the avatar loader. Anything else, null included, takes the female path.
     */
    private final String gender;
    /**
     * A flag of 0 hides the matching badge and any other value shows it. In the single-photo
     * layout, leftCertVisible controls the right badge, because that badge is the one moved onto
     * the enlarged photo.
     */
    private final int rightCertVisible;
    private int leftCertVisible;

    private int matchType = 2;
    /**
     * Pattern "0" formats to a whole number with DecimalFormat's default HALF_EVEN rounding. A
     * score of 0.876 becomes 87.6 after scaling and shows as "88". A score of 1.0 shows as "100".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    public SimilarityHeaderModel(String leftPhotoUrl, String rightPhotoUrl, int matchType, double score,
                                 float[] leftFaceRect, float[] rightFaceRect, String gender, int leftCert, int rightCert) {
        this.leftPhotoUrl = leftPhotoUrl;
        this.rightPhotoUrl = rightPhotoUrl;
        this.matchType = matchType;
        this.score = score;
        this.leftFaceRect = leftFaceRect;
        this.rightFaceRect = rightFaceRect;
        this.gender = gender;
        this.leftCertVisible = leftCert;
        this.rightCertVisible = rightCert;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_similarity_header_model;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimilarityHeaderModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimilarityHeaderModel.ViewHolder>() {
            @NonNull
            @Override
            public SimilarityHeaderModel.ViewHolder create(@NonNull View itemView) {
                return new SimilarityHeaderModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull SimilarityHeaderModel.ViewHolder holder) {
        super.bindData(holder);

        // Undo what the single-photo layout may have changed on a reused holder.
        holder.photoLeft.setVisibility(View.VISIBLE);
        holder.photoRight.setVisibility(View.VISIBLE);
        holder.scoreText.setVisibility(View.VISIBLE);
        // Clearing the listener stops a reused icon from still opening the left photo set by the
        // single-photo branch.
        holder.intersectionIcon.setOnClickListener(null);
        // The width and height come from the snapshot the ViewHolder took at construction, before
        // any bind could change them. The default branch overwrites them with 115 dp.
        RelativeLayout.LayoutParams lpIcon = (RelativeLayout.LayoutParams) holder.intersectionIcon.getLayoutParams();
        lpIcon.width = holder.iconWidth;
        lpIcon.height = holder.iconHeight;
        holder.intersectionIcon.setLayoutParams(lpIcon);
        RelativeLayout.LayoutParams lpCert = (RelativeLayout.LayoutParams) holder.rightCertification.getLayoutParams();
        // The anchor ids and margin are the layout's originals from the ViewHolder. If the layout
        // had no such rule, the saved value is 0, and adding a rule with 0 leaves the verb unset.
        lpCert.addRule(RelativeLayout.ALIGN_LEFT, holder.certAlignLeft);
        lpCert.addRule(RelativeLayout.ALIGN_BOTTOM, holder.certAlignBottom);
        lpCert.leftMargin = holder.certLeftMargin;
        holder.rightCertification.setLayoutParams(lpCert);

        // An empty or null URL shows a gender-based empty avatar without loading anything. A
        // non-empty URL goes to the face-aware loader only when a valid four-value rect is
        // present.
        if (!TextUtils.isEmpty(leftPhotoUrl)) {
            if (leftFaceRect != null && (leftFaceRect.length == 4)) {
                ImageLoadHelper.loadAvatar(leftPhotoUrl, leftFaceRect, holder.photoLeft, TextUtils.equals(gender, "M"));
            } else {
                ImageLoader.loadUrlWithDefaultsPlaceholder(leftPhotoUrl, holder.photoLeft, R.drawable.bg_solid_circle_cccccc);
            }
        } else {
            holder.photoLeft.setImageResource(TextUtils.equals(gender, "M") ? com.component.ui.R.drawable.icon_empty_male : com.component.ui.R.drawable.icon_empty_female);
        }

        if (!TextUtils.isEmpty(rightPhotoUrl)) {
            if (rightFaceRect != null && (rightFaceRect.length == 4)) {
                ImageLoadHelper.loadAvatar(rightPhotoUrl, rightFaceRect, holder.photoRight, TextUtils.equals(gender, "M"));
            } else {
                ImageLoader.loadUrlWithDefaultsPlaceholder(rightPhotoUrl, holder.photoRight, R.drawable.bg_solid_circle_cccccc);
            }
        } else {
            holder.photoRight.setImageResource(TextUtils.equals(gender, "M") ? com.component.ui.R.drawable.icon_empty_male : com.component.ui.R.drawable.icon_empty_female);
        }

        // Listeners are set on every bind, replacing those of a previous model. Each one reports
        // the click to the GrowingIO agent, then passes the URL and the clicked view to the
        // ImageDisplayProvider router only when the URL is non-empty.
        holder.photoLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!TextUtils.isEmpty(leftPhotoUrl)) {
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(leftPhotoUrl, v);
                }
            }
        });

        holder.photoRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!TextUtils.isEmpty(rightPhotoUrl)) {
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(rightPhotoUrl, v);
                }
            }
        });

        // matchType picks the icon, the text colour and the score text. Types 1 and 3 add a
        // caption line under the percentage, type 2 shows only the percentage, and any other value
        // goes to the single-photo check below.
        switch (matchType) {
            case 1:
                holder.intersectionIcon.setImageResource(R.drawable.ic_match_smile);
                holder.scoreText.setTextColor(Color.parseColor("#169b7b"));

                // For score 0.876 the text is "88%", a newline, then the caption. The span [2,3)
                // scales "%" to 0.4 of the text size. The span from 3 to the end scales the
                // newline and caption to about 0.367. Offsets come from the formatted number's
                // length, so they stay correct for "5%" or "100%".
                String faceScoreStr = decimalFormat.format(score * 100);
                String faceScoreUnit = "%";
                String faceScoreDesc = "人脸匹配度";
                SpannableStringBuilder faceStringBuilder = new SpannableStringBuilder(faceScoreStr + faceScoreUnit + "\n" + faceScoreDesc);
                faceStringBuilder.setSpan(new RelativeSizeSpan(0.4f), faceScoreStr.length(), faceScoreStr.length() + faceScoreUnit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                faceStringBuilder.setSpan(new RelativeSizeSpan(0.3666666667f), faceScoreStr.length() + faceScoreUnit.length(), faceStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.scoreText.setText(faceStringBuilder);

                break;
            case 2:
                holder.intersectionIcon.setImageResource(R.drawable.ic_intersec_photo);
                holder.scoreText.setTextColor(Color.parseColor("#ad6306"));

                // Same percentage formatting as type 1 but with no caption, so only the unit span
                // is needed.
                String intersectionStr = decimalFormat.format(score * 100);
                String intersectionUnit = "%";
                SpannableStringBuilder intersectionStringBuilder = new SpannableStringBuilder(intersectionStr + intersectionUnit);
                intersectionStringBuilder.setSpan(new RelativeSizeSpan(0.4f), intersectionStr.length(), intersectionStr.length() + intersectionUnit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.scoreText.setText(intersectionStringBuilder);

                break;
            case 3:
                holder.intersectionIcon.setImageResource(R.drawable.ic_match_heart);
                holder.scoreText.setTextColor(Color.parseColor("#8f11a2"));

                // Built exactly as type 1; only the icon, colour and caption text differ.
                String voiceScoreStr = decimalFormat.format(score * 100);
                String voiceScoreUnit = "%";
                String voiceScoreDesc = "CP匹配度";
                SpannableStringBuilder voiceStringBuilder = new SpannableStringBuilder(voiceScoreStr + voiceScoreUnit + "\n" + voiceScoreDesc);
                voiceStringBuilder.setSpan(new RelativeSizeSpan(0.4f), voiceScoreStr.length(), voiceScoreStr.length() + voiceScoreUnit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                voiceStringBuilder.setSpan(new RelativeSizeSpan(0.3666666667f), voiceScoreStr.length() + voiceScoreUnit.length(), voiceStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.scoreText.setText(voiceStringBuilder);

                break;
            default:
                // The single-photo layout applies only when the left URL is set and the right one
                // is empty. Otherwise the switch breaks out to the per-badge toggles below.
                if (!TextUtils.isEmpty(leftPhotoUrl) && TextUtils.isEmpty(rightPhotoUrl)) {
                    // Only one photo: show it enlarged in place of the intersection icon
                    holder.photoLeft.setVisibility(View.GONE);
                    holder.photoRight.setVisibility(View.GONE);
                    holder.scoreText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams lpIntersection = (RelativeLayout.LayoutParams) holder.intersectionIcon.getLayoutParams();
                    // A 115 dp square, converted to pixels for the current screen.
                    lpIntersection.width = ScreenUtils.dpToPx(115f);
                    lpIntersection.height = ScreenUtils.dpToPx(115f);
                    lpIntersection.addRule(RelativeLayout.END_OF);
                    holder.intersectionIcon.setLayoutParams(lpIntersection);

                    // The enlarged icon view now shows the left photo through the plain URL
                    // loader, without the face rect.
                    ImageLoader.loadUrlWithDefaultsPlaceholder(leftPhotoUrl, holder.intersectionIcon, R.drawable.bg_solid_circle_cccccc);

                    RelativeLayout.LayoutParams lpRightCert = (RelativeLayout.LayoutParams) holder.rightCertification.getLayoutParams();
                    // Anchors the right badge to the icon's left and bottom edges. Its 57.5 dp
                    // indent is half of the 115 dp icon width, so the badge starts at the icon's
                    // horizontal centre.
                    lpRightCert.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_intersection);
                    lpRightCert.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_intersection);
                    lpRightCert.leftMargin = ScreenUtils.dpToPx(57.5f);
                    holder.rightCertification.setLayoutParams(lpRightCert);

                    holder.intersectionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (!TextUtils.isEmpty(leftPhotoUrl)) {
                                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(leftPhotoUrl, v);
                            }
                        }
                    });

                    // The left badge is not touched in this case; only the moved right badge
                    // reflects the left photo's flag.
                    if (leftCertVisible == 0) {
                        holder.rightCertification.setVisibility(View.GONE);
                    } else {
                        holder.rightCertification.setVisibility(View.VISIBLE);
                    }
                    // Returning skips the toggles below, which would otherwise apply
                    // rightCertVisible to the moved badge and show the left badge over hidden
                    // photos.
                    return;
                }
                break;
        }

        // Reached by types 1, 2 and 3 and by the default case when it is not single-photo; each
        // badge follows its own flag.
        if (leftCertVisible == 0) {
            holder.leftCertification.setVisibility(View.GONE);
        } else {
            holder.leftCertification.setVisibility(View.VISIBLE);
        }
        if (rightCertVisible == 0) {
            holder.rightCertification.setVisibility(View.GONE);
        } else {
            holder.rightCertification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's views once and records the inflated layout's icon size and right-badge
     * anchoring. Because it does so before any bind runs, bindData can restore the originals after
     * the single-photo branch changes them.
     */
    public static class ViewHolder extends CementViewHolder {

        public ImageView leftCertification;
        public ImageView rightCertification;
        public ImageView photoLeft;
        public ImageView photoRight;
        public ImageView intersectionIcon;
        public TextView scoreText;
        private final int iconWidth;
        private final int iconHeight;
        private final int certAlignLeft;
        private final int certAlignBottom;
        private final int certLeftMargin;

        public ViewHolder(View itemView) {
            super(itemView);

            photoLeft = itemView.findViewById(R.id.iv_photo1);
            photoRight = itemView.findViewById(R.id.iv_photo2);
            intersectionIcon = itemView.findViewById(R.id.iv_intersection);
            scoreText = itemView.findViewById(R.id.tv_score);
            leftCertification = itemView.findViewById(R.id.meet_certification_left);
            rightCertification = itemView.findViewById(R.id.meet_certification_right);

            RelativeLayout.LayoutParams lpIcon = (RelativeLayout.LayoutParams) intersectionIcon.getLayoutParams();
            iconWidth = lpIcon.width;
            iconHeight = lpIcon.height;
            RelativeLayout.LayoutParams lpCert = (RelativeLayout.LayoutParams) rightCertification.getLayoutParams();
            // getRules() is an array indexed by verb; an entry of 0 means the layout set no such
            // rule.
            certAlignLeft = lpCert.getRules()[RelativeLayout.ALIGN_LEFT];
            certAlignBottom = lpCert.getRules()[RelativeLayout.ALIGN_BOTTOM];
            certLeftMargin = lpCert.leftMargin;
        }
    }

}
