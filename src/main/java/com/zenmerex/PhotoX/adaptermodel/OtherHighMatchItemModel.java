/*
 * Draws one square grid cell for a signal photo in one of three modes, chosen by the constructor
 * used. A matched signal shows its image at a set opacity. A visitor's own signal shows a view
 * count. An unmatched signal shows a blurred image with a count label and a locked-tap callback.
 * bindData sizes the cell to a third of the screen width minus 20 dp, then uses the first mode
 * whose data and small image URL are present. Taps on matched and visitor cells go to openDetail.
 * The blurred bitmap arrives asynchronously, so a per-bind view-tag token and a weakly held
 * activity keep a late result out of a reused cell or a destroyed screen.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.business.drifting_bottle.activity.BubbleDetailActivity;
import com.business.drifting_bottle.activity.SignalDetailActivity;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.business.drifting_bottle.api.MySignalApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.component.util.ImageUtil;
import com.component.util.StringUtils;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.SignalMatchBinding;

import java.lang.ref.WeakReference;

public class OtherHighMatchItemModel extends CementModel<OtherHighMatchItemModel.SimpleItemImgViewHolder> {

    public static class SimpleItemImgViewHolder extends CementViewHolder {
        /**
         * Binding for the grid cell. rootLayout, displayImage and the hint and count views all
         * come from it.
         */
        private final SignalMatchBinding binding;

        public SimpleItemImgViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public interface LockedClickListener {
        /**
         * Called when an unmatched, locked cell's image is tapped.
         */
        void onLockedClick();
    }

    private static final String TAG = "OtherHighMatchItemModel";
    /**
     * Each constructor sets only one of these three fields, so the other two stay null and decide
     * the mode in bindData.
     */
    private HighMatchSignalApi.SignalMore unmatchedSignal;
    private HighMatchSignalApi.SignalPage.SignalItem matchedSignal;
    private MySignalApi.MySignal visitorSignal;
    private LockedClickListener listener;
    /**
     * Set only by the matched-signal constructor, and it only matters for the normal display type.
     */
    private boolean dimmed;
    /**
     * Computed once per model at construction. For example, a 1080 px screen at density 3 gives
     * (1080 - 60) / 3 = 340 px per side.
     */
    private int itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20.0F)) / 3;
    /**
     * Held weakly so a model kept by the adapter does not keep the activity alive. The blur load
     * needs a live activity.
     */
    private WeakReference<Activity> activityRef;

    public OtherHighMatchItemModel(HighMatchSignalApi.SignalMore unmatchedSignal, Activity a) {
        this.unmatchedSignal = unmatchedSignal;
        this.activityRef = new WeakReference<>(a);
    }

    public OtherHighMatchItemModel(HighMatchSignalApi.SignalPage.SignalItem matchedSignal, boolean dimmed, Activity a) {
        this.matchedSignal = matchedSignal;
        this.activityRef = new WeakReference<>(a);
        this.dimmed = dimmed;
    }

    public OtherHighMatchItemModel(MySignalApi.MySignal visitorSignal, Activity a) {
        this.visitorSignal = visitorSignal;
        this.activityRef = new WeakReference<>(a);
    }

    /**
     * Non-null only for models built with the visitor-signal constructor.
     */
    public MySignalApi.MySignal getVisitorSignal() {
        return visitorSignal;
    }

    public void setListener(LockedClickListener l) {
        this.listener = l;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder>() {
            @NonNull
            @Override
            public SimpleItemImgViewHolder create(@NonNull View view) {
                return new SimpleItemImgViewHolder(view);
            }
        };
    }

    @Override
    public void bindData(@NonNull SimpleItemImgViewHolder holder) {
        super.bindData(holder);
        // The size is applied before the data check, so even an empty model keeps the grid square.
        ViewGroup.LayoutParams rootLp = holder.binding.rootLayout.getLayoutParams();
        rootLp.width = itemSize;
        rootLp.height = itemSize;
        holder.binding.rootLayout.setLayoutParams(rootLp);
        // With no data at all, the cell is sized but otherwise left as the recycled holder had it.
        if (matchedSignal == null && visitorSignal == null && unmatchedSignal == null) {
            return;
        }
        if (matchedSignal != null && matchedSignal.getSignal() != null && !StringUtils.isEmpty(matchedSignal.getSignal().getImg_url_s())) {
            ImageLoader.loadRoundedWithPlaceholder(matchedSignal.getSignal().getImg_url_s(), holder.binding.displayImage, ScreenUtils.dpToPx(6.0F),
                    new ColorDrawable(Color.parseColor("#f8f8f8")));
            // Scores below 0.8 show the hint icon: 0.75 shows it and 0.8 hides it.
            if (matchedSignal.getSignal().getScore() < 0.8) {
                holder.binding.signalFriendHintIcon.setVisibility(View.VISIBLE);
            } else {
                holder.binding.signalFriendHintIcon.setVisibility(View.GONE);
            }
            holder.binding.notMatchHintText.setVisibility(View.GONE);
            // hi_light always gives full opacity and hi_light_dark always gives 0.6. normal
            // depends on dimmed, and any other type leaves the alpha as the holder had it.
            switch (matchedSignal.getDisplayType()) {
                case hi_light:
                    holder.binding.displayImage.setAlpha(1f);
                    break;
                case hi_light_dark:
                    holder.binding.displayImage.setAlpha(0.6f);
                    break;
                case normal:
                    if (dimmed) {
                        holder.binding.displayImage.setAlpha(0.6f);
                    } else {
                        holder.binding.displayImage.setAlpha(1f);
                    }
                    break;
                default:
                    break;
            }

            holder.binding.displayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openDetail();
                }
            });
        } else if (visitorSignal != null && !StringUtils.isEmpty(visitorSignal.getImg_url_s())) {
            ImageLoader.loadUrl(visitorSignal.getImg_url_s(), holder.binding.displayImage);
            // Here the listener goes on the root layout, while the other two modes attach theirs
            // to the image.
            holder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openDetail();
                }
            });
            if (visitorSignal.getVisitor() != null) {
                int num = visitorSignal.getVisitor().getTotal();
                // A count of zero hides the counter, though its text is still set below.
                if (num == 0) {
                    holder.binding.watchText.setVisibility(View.GONE);
                } else {
                    holder.binding.watchText.setVisibility(View.VISIBLE);
                }
                String strNum = "" + num;
                // Counts above 1000 show "1000+", while exactly 1000 shows "1000".
                if (num > 1000) {
                    strNum = "1000+";
                }
                holder.binding.watchText.setText(strNum);
            } else {
                holder.binding.watchText.setVisibility(View.GONE);
            }
        } else if (unmatchedSignal != null && !StringUtils.isEmpty(unmatchedSignal.getImg_url_s())) {
            // Alpha is reset because a recycled holder may still carry 0.6 from a matched cell.
            holder.binding.displayImage.setAlpha(1f);

            holder.binding.notMatchHintText.setVisibility(View.VISIBLE);
            // The count and the label sit on two lines, split by the newline.
            holder.binding.notMatchHintText.setText(unmatchedSignal.getNum() + "\n未匹配到");

            // marks the image as still waiting for this load's blurred bitmap; cleared on unbind
            final Object blurToken = new Object();
            holder.binding.displayImage.setTag(R.id.match_extra_item_blur_id, blurToken);
            // Without a live activity no bitmap is requested, and this early return also skips the
            // locked-tap listener set below.
            if (activityRef == null || activityRef.get() == null) return;
            ImageLoader.loadBitmap(activityRef.get(), unmatchedSignal.getImg_url_s(), new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // The activity is checked again on arrival, since the load may finish after
                    // the screen is destroyed.
                    if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed()) {
                        return;
                    }
                    Object tag = holder.binding.displayImage.getTag(R.id.match_extra_item_blur_id);
                    // Blurs only while the view still holds this load's token. unbind sets the flag
                    // to false so a late bitmap does not land in a released or rebound cell.
                    if (tag == blurToken) {
                        Bitmap blurred = ImageUtil.blur(bitmap, 1.0F, 25.0F);
                        MDLog.i(TAG, "get blur bitmap");
                        holder.binding.displayImage.setImageBitmap(blurred);
                    }
                }
            });

            holder.binding.displayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // With no listener set, the tap does nothing.
                    if (listener != null) {
                        listener.onLockedClick();
                    }
                }
            });
        }
    }

    /**
     * Chooses by which field is set. A visitor signal alone opens the signal detail, and a matched
     * signal alone opens the bubble detail. Neither branch runs for an unmatched-only model, which
     * never calls this method.
     */
    private void openDetail() {
        if (matchedSignal == null && visitorSignal != null) {
            ActivityStarter.startActivity(SignalDetailActivity.createIntent(visitorSignal));
        } else if (matchedSignal != null && visitorSignal == null) {
            // Before going into the intent, the detail gets the origin image's guid and URL and
            // the item's feed type.
            HighMatchSignalApi.SignalPage.SignalItem.SignalDetail detail = matchedSignal.getSignal();
            detail.setMy_img(matchedSignal.getOrigin().getGuid());
            detail.setMy_img_url(matchedSignal.getOrigin().getImg_url());
            detail.feed_type = matchedSignal.getFeed_type();
            if (detail == null) return;
            ActivityStarter.startActivity(
                    BubbleDetailActivity.newIntent(detail)
            );
        }
    }

    @Override
    public void unbind(@NonNull SimpleItemImgViewHolder holder) {
        super.unbind(holder);
        MDLog.i(TAG, "item unbind");
        ImageLoader.clear(holder.binding.displayImage);
        // Only unmatched cells set the blur token, so only they need it replaced.
        if (unmatchedSignal != null) {
            holder.binding.displayImage.setTag(R.id.match_extra_item_blur_id, false);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_other_info_high_match_signal;
    }
}
