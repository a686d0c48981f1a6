/*
 * Backs the header item that shows photo-sorting progress with a head image, a title, a progress
 * text and an icon. The icon is a spinner, an arrow, or is hidden behind a resume text. The url,
 * counts and mode flags are stored in fields. setData only writes them, while updateProgress,
 * setState, setPaused and refreshProgress post a task 300 ms ahead on the main thread that stores
 * the values and redraws the bound holder. The redraw chooses between a paused state with work
 * left (a resume text that starts the quick or slow scan controller, depending on the mode), a
 * spinner while sorting runs, and an arrow once finished. Tapping the item opens the
 * found-new-persons screen.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanFoundNewPersonsAc;
import com.zenmerex.PhotoX.databinding.AlbumHeaderBinding;

public class AlbumItemHeader1Model extends CementModel<AlbumItemHeader1Model.ViewHolder> {

    /**
     * Last bound holder. The posted redraws read it when they run, not when they are posted.
     */
    private ViewHolder holder;
    /**
     * Loaded from the anim_rotate resource on the first bind and reused afterwards.
     */
    private Animation rotateAnimation = null;
    /**
     * isSpinning records whether rotateAnimation has been started on loadingImage, so
     * updateSpinner does not restart it. showSpinner is the choice made by the latest redraw.
     */
    private boolean isPaused, isFast, isSpinning, isFinished, showSpinner;
    private String imageUrl;
    /**
     * The percentage and count texts are derived from these two values in getProgressText.
     */
    private int total, processed;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindViewHolder(holder);
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        onHolderDetached(holder);
    }

    public void bindViewHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        // Must come after the holder is stored, because the load uses the holder's context. It
        // also gives updateSpinner a non-null animation to start.
        ensureAnimation();
        // The redraw runs 300 ms later, so a freshly bound view shows its layout defaults until
        // then.
        updateProgress(imageUrl, total, processed, isFast);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStarter.startActivity(ScanFoundNewPersonsAc.newIntent());
            }
        });
    }

    public void onHolderDetached(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);
        // Cleared so the next redraw starts the rotation again instead of treating it as already
        // running.
        isSpinning = false;
    }

    private void ensureAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.anim_rotate);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.album_head_layout;
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Does nothing when the value is unchanged. Only pausing with a bound holder triggers a
     * redraw. Unpausing just stores the flag, and the views change on the next updateProgress,
     * setState or refreshProgress.
     */
    public void setPaused(boolean paused) {
        if (isPaused == paused) {
            return;
        }
        isPaused = paused;
        if (isPaused && holder != null) {
            isSpinning = false;
            updateProgress(imageUrl, total, processed, isFast);
        }
    }

    /**
     * isFast is assigned here at once and passed again to the posted redraw, which writes it once
     * more when it runs.
     */
    public void setState(boolean finished, boolean fast) {
        isFinished = finished;
        isFast = fast;
        updateProgress(imageUrl, total, processed, isFast);
    }

    /**
     * The arguments are captured and written to the fields only when the task runs 300 ms later,
     * so reads in between see the old values. getProgressText inside the task reads isPaused and
     * isFinished from the fields as they are at run time.
     */
    public void updateProgress(final String url, final int total, final int processed, final boolean isFast) {
        MainThreadTasks.postDelayed(this, new Runnable() {
            public void run() {
                applyProgress();
            }

            private void applyProgress() {
                imageUrl = url;
                AlbumItemHeader1Model.this.total = total;
                AlbumItemHeader1Model.this.processed = processed;
                AlbumItemHeader1Model.this.isFast = isFast;

                if (holder != null) {
                    try {
                        // A null or empty url shows the default drawable. Any other url is loaded
                        // resized to 57 dp square.
                        if (TextUtils.isEmpty(url)) {
                            ImageLoader.loadResource(R.drawable.icon_defend_small, holder.binding.headImage);
                        } else {
                            ImageLoader.loadResized(url, holder.binding.headImage, ScreenUtils.dpToPx(57.0F), ScreenUtils.dpToPx(57.0F));
                        }
                    } catch (Exception e) {
                    }

                    holder.binding.titleText.setText("照片智能分享");
                    holder.binding.contentText.setText(getProgressText(total, processed, isFast));
                    if (AlbumItemHeader1Model.this.isFast) {
                        // Work is left only while processed is below total. For example, total 0
                        // with processed 0 takes the else branch.
                        if (processed < total) {
                            // INVISIBLE keeps the spinner's space in the layout while the resume
                            // text takes its place. isSpinning is cleared so a later updateSpinner
                            // starts the rotation again.
                            if (isPaused) {
                                showSpinner = false;
                                isSpinning = false;
                                holder.binding.loadingImage.clearAnimation();
                                holder.binding.loadingImage.setVisibility(View.INVISIBLE);
                                holder.binding.recoverText.setVisibility(View.VISIBLE);
                                holder.binding.recoverText.setClickable(true);
                                holder.binding.recoverText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // In quick mode, resume starts the quick scan controller.
                                        // The slow branch below starts the slow one instead.
                                        HandlerFactory.fetchQuickSacnHandler().fetchController().start();
                                    }
                                });
                            } else {
                                showSpinner = true;
                                updateSpinner();
                            }
                        } else {
                            // Everything is processed. isFinished picks the arrow; otherwise
                            // classification is still running and the spinner stays.
                            if (isFinished) {
                                showSpinner = false;
                                updateSpinner();
                            } else {
                                showSpinner = true;
                                updateSpinner();
                            }
                        }
                    } else {
                        // Mirrors the quick-mode branch. The only difference is which scan
                        // controller the resume text starts.
                        if (processed < total) {
                            if (isPaused) {
                                showSpinner = false;
                                isSpinning = false;
                                holder.binding.loadingImage.clearAnimation();
                                holder.binding.loadingImage.setVisibility(View.INVISIBLE);
                                holder.binding.recoverText.setVisibility(View.VISIBLE);
                                holder.binding.recoverText.setClickable(true);
                                holder.binding.recoverText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HandlerFactory.fetchSlowSacnHandler().fetchController().start();
                                    }
                                });
                            } else {
                                showSpinner = true;
                                updateSpinner();
                            }
                        } else {
                            if (isFinished) {
                                showSpinner = false;
                                updateSpinner();
                            } else {
                                showSpinner = true;
                                updateSpinner();
                            }
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Chooses among paused, running, classifying and finished texts using the isPaused and
     * isFinished fields. For example, quick mode with total 200 and processed 50 gives
     * 50*1.0/200*100 = 25.0, shown as 25%. The int cast truncates, so 199 of 200 shows 99%. Slow
     * mode shows the counts instead, for example 50/200.
     */
    public String getProgressText(int total, int processed, boolean isFast) {
        if (isFast) {
            if (processed < total) {
                if (isPaused) {
                    return "暂停，已整理 " + processed + "张";
                } else {
                    return "快速整理中 " + (int) (processed * 1.0 / total * 100) + "%";
                }
            } else {
                if (isFinished) {
                    return "快速整理已完成";
                } else {
                    return "照片分类中...";
                }
            }
        } else {
            if (processed < total) {
                if (isPaused) {
                    return "暂停，已整理 " + processed + "张";
                } else {
                    return "详细整理中..." + processed + "/" + total;
                }
            } else {
                if (isFinished) {
                    return "已整理完成，可快速分享";
                } else {
                    return "照片分类中...";
                }
            }
        }
    }

    /**
     * Undoes the paused layout by showing loadingImage again, hiding the resume text and making it
     * non-clickable. It then either starts the rotation with the progress drawable (only if it is
     * not already spinning) or stops it and shows the arrow.
     */
    private void updateSpinner() {
        if (holder != null) {
            holder.binding.recoverText.setClickable(false);
            if (holder.binding.loadingImage.getVisibility() == View.INVISIBLE) {
                holder.binding.loadingImage.setVisibility(View.VISIBLE);
                holder.binding.recoverText.setVisibility(View.INVISIBLE);
            }
            if (showSpinner) {
                if (!isSpinning) {
                    isSpinning = true;
                    holder.binding.loadingImage.setImageResource(R.drawable.ic_cluster_progress_bar);
                    holder.binding.loadingImage.clearAnimation();
                    holder.binding.loadingImage.startAnimation(rotateAnimation);
                }
            } else {
                isSpinning = false;
                holder.binding.loadingImage.clearAnimation();
                holder.binding.loadingImage.setImageResource(R.drawable.icon_right_arrow);
            }
        }
    }

    /**
     * Only stores the values and never touches isFinished or the views. Call refreshProgress, or
     * let the next bind redraw.
     */
    public void setData(String imageUrl, int total, int processed, boolean isFast, boolean isPaused) {
        this.imageUrl = imageUrl;
        this.total = total;
        this.processed = processed;
        this.isFast = isFast;
        this.isPaused = isPaused;
    }

    /**
     * Posts a redraw using the values already stored in the fields.
     */
    public void refreshProgress() {
        updateProgress(imageUrl, total, processed, isFast);
    }

    /**
     * Holder that reaches its views through the AlbumHeaderBinding bound to the item view.
     */
    public static class ViewHolder extends CementViewHolder {

        AlbumHeaderBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
