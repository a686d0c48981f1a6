/*
 * Adapter row model for one entry of a memory timeline. It binds a MemoryTimeData item through a
 * data-binding holder, places the card on the right or left by its index, and shows up to three
 * photo thumbnails from a comma-separated path list. Each thumbnail opens the image viewer from
 * ImageDisplayProvider at its own position. A more label, shown when there are over three paths,
 * opens MemoryPhotoDetailActivity with all the paths.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.business.router.MeetRouter;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.databinding.MomentGridBinding;
import com.zenmerex.PhotoX.activity.MemoryPhotoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MemoryTimeNewModel extends CementModel<MemoryTimeNewModel.ViewHolder> {

    /**
     * Read again inside the click listeners, so a change to data after binding affects what a
     * later click opens.
     */
    public MemoryBean.MemoryTimeData data;
    /**
     * Used only to build the detail screen title together with data.title.
     */
    public int year;
    /**
     * Position of the item in the timeline; its parity picks the card side.
     */
    public int index;

    public MemoryTimeNewModel(MemoryBean.MemoryTimeData data, int year, int index) {
        this.data = data;
        this.year = year;
        this.index = index;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_time_new;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        // The time line is assembled from the yellow and black string lists with interleaveTagged,
        // then styled by buildRichText for this TextView.
        holder.binding.timeText.setText(RichTextUtils.buildRichText(RichTextUtils.interleaveTagged(data.yellowStrings, data.blackStrings, true), holder.binding.timeText));

        holder.binding.desText.setText(data.content);

        // alternate items between the right and left side
        FrameLayout.LayoutParams linLp = (FrameLayout.LayoutParams) holder.binding.parentLayout.getLayoutParams();
        // Index 0, 2 and 4 go right; 1, 3 and 5 go left. The gravity is written into the layout
        // params object the view already holds.
        if (index % 2 == 0) {
            linLp.gravity = Gravity.RIGHT;
        } else {
            linLp.gravity = Gravity.LEFT;
        }

        // Resets all covers and the more label first, because the holder may be recycled from an
        // item with more photos; the branches below only turn views back on.
        holder.binding.cover1.setVisibility(View.GONE);
        holder.binding.cover2.setVisibility(View.GONE);
        holder.binding.cover3.setVisibility(View.GONE);
        holder.binding.moreText.setVisibility(View.GONE);


        if (data.picsPath != null) {
            // Paths are comma-separated; for example "a.jpg,b.jpg" yields two entries and takes
            // the square-thumbnail branch.
            String[] pictures = data.picsPath.split(",");
            // A single photo gets one wide 237x148 dp cover instead of a square thumbnail, and it
            // is loaded at that same size.
            if (pictures.length == 1) {
                holder.binding.cover1.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.binding.cover1.getLayoutParams();
                lp.width = ScreenUtils.dpToPx(237f);
                lp.height = ScreenUtils.dpToPx(148f);

                ImageLoader.loadResized(pictures[0], holder.binding.cover1, ScreenUtils.dpToPx(237f), ScreenUtils.dpToPx(148f));

                holder.binding.cover1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Passes the full path string, the tapped position and the three cover
                        // views in order, so the viewer can match position 0 to cover1.
                        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareMoreAnimate(data.picsPath, 0,
                                collectViews(holder.binding.cover1, holder.binding.cover2, holder.binding.cover3));
                    }
                });

            } else {
                // With two or more photos, each of the first three gets a 92.5 dp square, and each
                // image is loaded at the same size as its view.
                if (pictures.length >= 1) {
                    holder.binding.cover1.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = holder.binding.cover1.getLayoutParams();
                    lp.width = ScreenUtils.dpToPx(92.5f);
                    lp.height = ScreenUtils.dpToPx(92.5f);

                    ImageLoader.loadResized(pictures[0], holder.binding.cover1, ScreenUtils.dpToPx(92.5f), ScreenUtils.dpToPx(92.5f));

                    holder.binding.cover1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareMoreAnimate(data.picsPath, 0,
                                    collectViews(holder.binding.cover1, holder.binding.cover2, holder.binding.cover3));
                        }
                    });
                }

                if (pictures.length >= 2) {
                    holder.binding.cover2.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = holder.binding.cover2.getLayoutParams();
                    lp.width = ScreenUtils.dpToPx(92.5f);
                    lp.height = ScreenUtils.dpToPx(92.5f);

                    ImageLoader.loadResized(pictures[1], holder.binding.cover2, ScreenUtils.dpToPx(92.5f), ScreenUtils.dpToPx(92.5f));

                    holder.binding.cover2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Position 1 matches cover2, the second entry in the list built by
                            // collectViews.
                            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareMoreAnimate(data.picsPath, 1,
                                    collectViews(holder.binding.cover1, holder.binding.cover2, holder.binding.cover3));
                        }
                    });

                }
                if (pictures.length >= 3) {
                    holder.binding.cover3.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = holder.binding.cover3.getLayoutParams();
                    lp.width = ScreenUtils.dpToPx(92.5f);
                    lp.height = ScreenUtils.dpToPx(92.5f);

                    ImageLoader.loadResized(pictures[2], holder.binding.cover3, ScreenUtils.dpToPx(92.5f), ScreenUtils.dpToPx(92.5f));

                    holder.binding.cover3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Position 2 matches cover3; paths past the third are reachable only
                            // through the more label.
                            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareMoreAnimate(data.picsPath, 2,
                                    collectViews(holder.binding.cover1, holder.binding.cover2, holder.binding.cover3));
                        }
                    });
                }
            }

            // With 5 paths, covers 1 to 3 show the first three and this label is visible; with 3
            // or fewer it stays hidden.
            holder.binding.moreText.setVisibility(pictures.length > 3 ? View.VISIBLE : View.GONE);

            // Attached whenever paths exist, even when the label is hidden; a GONE view receives
            // no taps, so it only fires while visible.
            holder.binding.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The title joins the year, the 年 suffix and data.title with no separator, and
                    // the whole comma-separated path string is handed over.
                    ActivityStarter.startActivity(MemoryPhotoDetailActivity.newIntent(data.picsPath, year + "年" + data.title));
                }
            });
        }

    }

    /**
     * Copies the given views into a new list in argument order, so list position i is the i-th
     * cover; a call with no views yields an empty list.
     */
    private List<View> collectViews(View... views) {

        List<View> collection = new ArrayList<>();
        for (View v : views) {
            collection.add(v);
        }
        return collection;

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

    static public class ViewHolder extends CementViewHolder {

        public MomentGridBinding binding;

        /**
         * DataBindingUtil.bind attaches the generated MomentGridBinding to the inflated view, so
         * bindData reaches child views through binding fields instead of findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            binding = (MomentGridBinding) DataBindingUtil.bind(itemView);
        }
    }
}
