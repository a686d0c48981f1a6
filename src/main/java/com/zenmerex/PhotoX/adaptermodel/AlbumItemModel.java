/*
 * Renders one face cluster as a card in a CementAdapter list, filling the time range, rating,
 * count line, name tag and a face-cropped cover from the cluster's resolved cover face. bindData
 * drives the work: it picks a layout by mode, hands cover loading and tag placement to
 * updateTagView, and in mode 3 starts updateSelfText, which builds a statistics line in an Rx
 * chain. Holders are recycled, so each asynchronous result is first checked against state the
 * current binding leaves behind before it touches a view. That state is the path tagged on the
 * cover view, or the currentHolder field that unbind clears. A model instance builds its
 * statistics text once and keeps it in selfText for later binds.
 */
package com.zenmerex.PhotoX.adaptermodel;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.router.protocol.Result3;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.Logger;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.activity.analysis.PhotoAnalyzer;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumItemModel extends CementModel<AlbumItemModel.ViewHolder> {

    private static Map<String, Bitmap> bitmapCache = new HashMap<>();

    private ClusterNode clusterNode;
    /**
     * Holder this model is bound to now. It is set in bindData and cleared in unbind only if it is
     * still that holder, so the asynchronous statistics result can tell whether the row still
     * belongs to this model.
     */
    private ViewHolder currentHolder;
    private int mode;
    /**
     * Card height in pixels for mode 0, a fixed 251dp; at a density of 3.0 that is 753px.
     */
    private int coverSize = ScreenUtils.dpToPx(251.0F);
    /**
     * Card height for mode 3: screen width minus 40dp, e.g. 1080px − 120px = 960px at density 3.0.
     */
    private int maxTagWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40.0F);
    /**
     * Statistics text built by updateSelfText and reused on later binds; null or empty means it
     * still has to be built.
     */
    private String selfText = null;

    /**
     * Uses mode 0 and registers the cluster id as this model's id.
     */
    public AlbumItemModel(ClusterNode node) {
        this.clusterNode = node;
        this.mode = 0;
        id(clusterNode.getClusterId());
    }

    public AlbumItemModel(ClusterNode node, int mode) {
        this.clusterNode = node;
        this.mode = mode;
        id(clusterNode.getClusterId());
    }

    @Override
    public boolean isItemTheSame(@NonNull CementModel newItem) {
        if (!(newItem instanceof AlbumItemModel)) {
            return false;
        }
        // Two rows are the same item when both are AlbumItemModel instances with equal cluster
        // ids.
        return clusterNode.getClusterId() == ((AlbumItemModel) newItem).clusterNode.getClusterId();
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel newItem) {
        // Content counts as unchanged when cluster id, intimacy and userId all match; nickName and
        // the time range are not compared, so a change in those alone is not seen here.
        return clusterNode.getClusterId() == ((AlbumItemModel) newItem).clusterNode.getClusterId()
                && clusterNode.intimacy == ((AlbumItemModel) newItem).clusterNode.intimacy
                && TextUtils.equals(clusterNode.userId, ((AlbumItemModel) newItem).clusterNode.userId);
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // Recorded before the early return below, so unbind and the statistics callback always
        // compare against the latest holder.
        this.currentHolder = holder;

        // Returns, dropping the recycled click listener and hiding the recycled time, rating and
        // name tag, when no cover face resolves.
        final FaceNode faceNode = ClusterUtils.resolveCoverFace(clusterNode);
        if (faceNode == null) {
            holder.itemView.setOnClickListener(null);
            holder.timeText.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
            return;
        }
        // Hides the range when either bound is 0 or in mode 3; otherwise shows both formatted
        // bounds joined by a dash.
        if ((clusterNode.maxTime == 0 || clusterNode.minTime == 0) || mode == 3) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setTypeface(RichTextUtils.getDinBoldTypeface());
            holder.timeText.setText(clusterNode.getFormatMinTime() + "—" + clusterNode.getFormatMaxTime());
        }

        // Cover photo path, used for the click target and as the cover view's tag.
        final String path = faceNode.getPath();
        //与Ta关联内容设置
        if (mode == 0) {
            // Mode 0 shows tag, rating (intimacy as a float star value) and relation text, and
            // fixes the card height to coverSize.
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating((float) clusterNode.intimacy);
            holder.relationText.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.cardContainer.getLayoutParams();
            // A container with no layout params yet gets new full-width params; otherwise only the
            // height changes. The params are set again either way so the new height is applied.
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, coverSize);
            } else {
                params.height = coverSize;
            }
            holder.cardContainer.setLayoutParams(params);

            // Count line is the cluster's face count followed by a fixed suffix, e.g. 12 faces
            // give "12个瞬间".
            holder.numText.setText(clusterNode.getFaceLength() + "个瞬间");
        } else if (mode == 3) {
            // Mode 3 hides tag, rating and relation text and sizes the card to maxTagWidth; the
            // count line is filled later by the asynchronous statistics text. Other mode values
            // skip both branches and keep what the recycled holder had for these views.
            holder.tagLayout.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.relationText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.cardContainer.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, maxTagWidth);
            } else {
                params.height = maxTagWidth;
            }
            holder.cardContainer.setLayoutParams(params);

            updateSelfText(holder.numText);

        }

        // getAdapterPosition is captured here and used only in log output.
        updateTagView(holder, faceNode, path, holder.getAdapterPosition());

        // Replaces any listener from the previous binding; the click opens the cluster's detail
        // page with the cover path and face rectangle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PeopleDetailActivity.start(v.getContext(), clusterNode.getClusterId(), path, faceNode.getFaceRect());
            }
        });
    }

    /**
     * The map step computes the text and parks it in the view's tag. The subscriber then renders
     * that tag as rich text, but only if the view is still the current holder's count view.
     */
    private void updateSelfText(TextView textView) {
        Flowable.just(textView).map(new Function<TextView, TextView>() {
            @Override
            public TextView apply(TextView textView) throws Exception {
                if (textView != null) {
                    // Built only when no earlier call left a non-empty selfText, so the photo
                    // list, cluster table and analyzer result are read once per model instance.
                    if (TextUtils.isEmpty(selfText)) {
                        List<String> staticFormat = new ArrayList<>();
                        staticFormat.add("共拍摄了");
                        staticFormat.add("张照片，出现了");
                        staticFormat.add("位不同的人物，曾经有");
                        staticFormat.add("位异性与你同框...");

                        // Three counts in order: entries from PhotoUtils.getPhotoList, clusters in
                        // ClusterDB, and the summed self counts; a null list contributes "0".
                        List<String> staticValue = new ArrayList<>();

                        List<?> photoList = PhotoUtils.getPhotoList(textView.getContext());
                        if (photoList != null) {
                            staticValue.add(String.valueOf(photoList.size()));
                        } else {
                            staticValue.add("0");
                        }

                        List<ClusterNode> clusterNodeList = ClusterDB.queryAllClusterNode();
                        if (clusterNodeList != null) {
                            staticValue.add(String.valueOf(clusterNodeList.size()));
                        } else {
                            staticValue.add("0");
                        }

                        int photoCount = 0;
                        // Sums selfInfoBean.getCount over the all-year data of the analyzer result
                        // for key "-1", skipping entries without selfInfoBean; counts 5, none and
                        // 3 give 8.
                        for (MemoryBean memoryBean : PhotoAnalyzer.getInstance().getResult("-1").allYearData) {
                            if (memoryBean.selfInfoBean != null) {
                                photoCount += memoryBean.selfInfoBean.getCount();
                            }
                        }

                        if (photoCount != 0) {
                            staticValue.add(String.valueOf(photoCount));
                        } else {
                            staticValue.add("0");
                        }


                        // The three values and four fixed fragments go to interleaveTagged, which
                        // forms the tagged source text that buildRichText renders later.
                        selfText = RichTextUtils.interleaveTagged(staticValue, staticFormat, false);
                    }
                    // Set even when selfText was cached, so every bind hands the text to the
                    // subscriber again.
                    textView.setTag(selfText);
                }
                return textView;
            }
        }).compose(SchedulerTransformers.<TextView>applySchedulers())
                .subscribe(new Consumer<TextView>() {
                    @Override
                    public void accept(TextView textView) throws Exception {
                        // A tag that is not a String leaves the text unchanged, and so does a row
                        // this model no longer holds (rebound to another cluster meanwhile).
                        if (textView != null && currentHolder != null && currentHolder.numText == textView
                                && textView.getTag() != null && textView.getTag() instanceof String) {
                            String srcText = (String) textView.getTag();
                            textView.setText(RichTextUtils.buildRichText(srcText, textView, 0.0F, Color.parseColor("#ffffff"), false));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures are only logged, and the count view keeps whatever text it
                        // already had.
                        MDLog.e("AlbumItemModel", "async update self text failed:" +
                                (e != null && e.getMessage() != null ? e.getMessage() : "null"));
                    }
                });
    }

    /**
     * Sets the name tag, then, after posting to the tag name view, requests a face-cropped load
     * that reports the drawable and where to place the tag. Both callbacks are dropped unless the
     * cover view still carries this path.
     */
    private void updateTagView(final ViewHolder holder, final FaceNode faceNode,
                               final String path, final int position) {
        Logger.logWithTag("aasdfasfas11", path + "__" + clusterNode.nickName);
        // The tag stored under this resource key holds the path this binding expects. A holder
        // rebound to another cluster overwrites it, and that is what the callbacks compare
        // against.
        holder.coverView.setTag(R.id.album_item_model_cover_view, path);
        updateTagName(holder, faceNode);
        // Posted so that tagLayout.getWidth(), which is passed to the loader, is read after layout
        // instead of during binding, when it may still be 0.
        holder.tagNameText.post(new Runnable() {
            @Override
            public void run() {
                MDLog.i("AlbumItemModel", "taglayout width is :" + holder.tagLayout.getWidth());
                if (faceNode != null && faceNode.getFaceRect() != null) {
                    float[] rect = faceNode.getFaceRect();
                    Log.e("AlbumItemModel", "updateTagView: " + Arrays.toString(rect));
                    // A rectangle without exactly four values means no image is requested and the
                    // tag is not positioned.
                    if (faceNode.getFaceRect().length != 4) {
                        return;
                    }

                    ImageLoadHelper.loadImage(path, rect, faceNode.getRotationDegree(), holder.coverView, new ResultCallback<String, Drawable>() {
                        @Override
                        public void result(String imageUrl, Drawable drawable) {
                            // A missing or non-String tag drops the drawable; otherwise it is
                            // applied only when the tag equals the loaded URL.
                            Object taggedObj = holder.coverView.getTag(R.id.album_item_model_cover_view);
                            if (taggedObj == null || !(taggedObj instanceof String)) {
                                return;
                            }
                            String tagged = (String) taggedObj;
                            Logger.logWithTag("aasdfasfas22", tagged + "__" + imageUrl + "————" + drawable + "__" + clusterNode.nickName);
                            if (TextUtils.equals(tagged, imageUrl)) {
                                holder.coverView.setImageDrawable(drawable);
                            }
                        }
                    }, holder.tagLayout.getWidth(), new Result3<String, Integer, Float[]>() {
                        @Override
                        public void result(String positionedUrl, Integer orientation, Float[] translate) {
                            // Same staleness guard for the positioning result, compared with the
                            // path the cover view is tagged with now.
                            if (!TextUtils.equals((String) holder.coverView.getTag(R.id.album_item_model_cover_view), positionedUrl)) {
                                return;
                            }

                            MDLog.i("AlbumItemModel", "orientation is :" + orientation + "|| translateX is:" + translate[0]
                                    + "||translateY :" + translate[1] + "||tagLayout's orientation:" + holder.tagLayout.getRotation()
                                    + "||tagName's orientation:" + holder.tagNameText.getRotation() + "result integer:" + orientation);

                            // Orientation 0 mirrors tag layout and name text around the Y axis
                            // (180°), and any other value resets both to 0. Either way the tag
                            // moves to the returned point, shifted up by half its height (integer
                            // division): translate y 300 with height 60 gives 270, and height 61
                            // also subtracts 30.
                            if (orientation == 0) {
                                holder.tagLayout.setTranslationX(translate[0]);
                                holder.tagLayout.setTranslationY(translate[1] - holder.tagLayout.getHeight() / 2);
                                holder.tagLayout.setRotationY(180);
                                holder.tagNameText.setRotationY(180);

                            } else {
                                holder.tagLayout.setTranslationX(translate[0]);
                                holder.tagLayout.setTranslationY(translate[1] - holder.tagLayout.getHeight() / 2);
                                holder.tagLayout.setRotationY(0);
                                holder.tagNameText.setRotationY(0);
                            }
                            MDLog.i("AlbumItemModel", "pos :" + position + "||tagLayout rotation:" + holder.tagLayout.getRotation()
                                    + "|| tagName rotation :" + holder.tagNameText.getRotation());
                        }
                    });
                }
            }
        });
    }

    /**
     * Always makes tagLayout visible. Mode 3 shows a fixed self label; other modes show the
     * nickname when it is non-empty and show the icon instead of text when it is empty.
     */
    private void updateTagName(ViewHolder holder, FaceNode faceNode) {
        holder.tagLayout.setVisibility(View.VISIBLE);

        if (mode == 3) {
            holder.tagIcon.setVisibility(View.GONE);
            holder.tagNameText.setVisibility(View.VISIBLE);
            holder.tagNameText.setText("自己");
            return;
        }

        if (!TextUtils.isEmpty(clusterNode.nickName)) {
            holder.tagIcon.setVisibility(View.GONE);
            holder.tagNameText.setVisibility(View.VISIBLE);
            holder.tagNameText.setText(clusterNode.nickName);
        } else {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbind(@NonNull final ViewHolder holder) {
        super.unbind(holder);
        Log.e("AlbumItemModel", "unbind --> position: " + holder.getAdapterPosition() + " holder: " + holder);
        // Clears cover and count text so a recycled holder shows nothing stale before its next
        // bind. currentHolder is cleared only when it is this holder, because the model may
        // already be bound to another one.
        holder.coverView.setImageDrawable(null);
        holder.numText.setText("");
        if (currentHolder == holder) {
            currentHolder = null;
        }
    }

    public ClusterNode getClusterNode() {
        return clusterNode;
    }

    public void setClusterNode(ClusterNode clusterNode) {
        // Replaces the node without rebinding; views change only on the next bindData.
        this.clusterNode = clusterNode;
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
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Holds the row's child views, found by id once per inflated row so each bind can reuse them.
     */
    public static class ViewHolder extends CementViewHolder {
        public ImageView coverView;
        public TextView relationText;
        public ImageView tagIcon;
        public TextView tagNameText;
        public RelativeLayout tagLayout;
        public View bgDot;
        public RatingBar ratingBar;
        public TextView timeText;
        public TextView numText;
        public CardView cardContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            relationText = (TextView) itemView.findViewById(R.id.relation);
            tagIcon = (ImageView) itemView.findViewById(R.id.ic_face_tag);
            tagNameText = (TextView) itemView.findViewById(R.id.tag_name);
            tagLayout = (RelativeLayout) itemView.findViewById(R.id.tag_layout);
            bgDot = itemView.findViewById(R.id.bg_dot);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            cardContainer = (CardView) itemView.findViewById(R.id.card_container);
        }
    }
}
