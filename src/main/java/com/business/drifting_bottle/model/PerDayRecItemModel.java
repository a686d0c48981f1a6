/*
 * Binds one recommended user's card: avatar, name, verified icon, and an age and gender badge. It
 * then requests that user's signal data, which fills a nested horizontal image strip and a summary
 * sentence with the numbers highlighted. Each bind increments bindSeq and clears unbound, and both
 * request callbacks compare these, so a response from an earlier bind or after unbind is dropped.
 * Labels reach the listener through the ToggleCallback methods. toggle sends the cached labelText
 * right away, or sets labelsPending so that the success or failure callback sends it once the
 * request ends. Before each label delivery, the listener's activity is checked for being null,
 * finishing or destroyed.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.business.drifting_bottle.api.PerDayRecApi;
import com.business.drifting_bottle.callback.ToggleCallback;
import com.business.drifting_bottle.databinding.SignalDetailContentBinding;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.decoration.LinearPaddingItemDecoration;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PerDayRecItemModel extends CementModel implements ToggleCallback {
    private static final String TAG = "PerDayRecItemModel";

    /**
     * Receives label text and supplies the activity that gates each delivery. When this is null,
     * the success callback never computes labelText.
     */
    private LabelCallback listener;
    /**
     * Set by toggle when labels are requested before they have loaded. Cleared when a callback
     * delivers them, or on unbind.
     */
    private boolean labelsPending = false;
    private boolean unbound;
    /**
     * Counts the binds of this model. A callback whose captured value differs from this belongs to
     * an earlier bind.
     */
    private int bindSeq;
    /**
     * Null means the labels are not loaded for the current bind. An empty string means they loaded
     * and there were none.
     */
    private String labelText;
    private PerDayRecApi.PerDayRecInfo user;
    private HighMatchSignalApi.RankInfo rank;
    /**
     * The adapter and layout manager are created once per model and reattached to the holder's
     * RecyclerView on every bind.
     */
    private SimpleCementAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        bindView((ViewHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder viewHolder) {
        unbindView((ViewHolder) viewHolder);
    }

    public PerDayRecItemModel(PerDayRecApi.PerDayRecInfo user, LabelCallback listener) {
        super();
        this.user = user;
        this.listener = listener;
    }

    public PerDayRecApi.PerDayRecInfo getUser() {
        return user;
    }

    /**
     * Null until a successful response carries rank data, and reset to null on unbind.
     */
    public HighMatchSignalApi.RankInfo getRankInfo() {
        return rank;
    }

    public void bindView(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        unbound = false;
        // Example: the first bind captures 1, then the holder is unbound and rebound, which
        // captures 2. The late response for 1 is ignored even though unbound is false again.
        final int seq = ++bindSeq;
        MDLog.i(TAG, "per dat rec bind data viewholder.getAdatperPostion" +
                viewHolder.getAdapterPosition());
        // With no user, the card keeps whatever the holder showed before, and no request is made.
        if (user == null) return;
        ImageLoader.loadTransformed(
                user.getAvatar(),
                viewHolder.binding.ivAvatar,
                ScreenUtils.dpToPx(9f),
                true, true, false, false,
                viewHolder.binding.ivSayHi.getContext().getResources().getDrawable(R.drawable.bg_solid_9_half_d8d8d8)
        );
        viewHolder.binding.tvName.setText(user.getName());
        viewHolder.binding.placeHolder1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                }
        );
        viewHolder.binding.placeHolder2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                }
        );
        if (user.isVerified()) {
            viewHolder.binding.ivVipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.ivVipIcon.setVisibility(View.GONE);
        }
        if (user.getAge() > 0) {
            viewHolder.binding.tvAge.setText(user.getAge() + "");
        } else {
            viewHolder.binding.tvAge.setText("");
        }
        // equalsIgnoreCase returns false for null. A missing gender, like any value other than M
        // or m, therefore gets the female icon and background.
        if ("M".equalsIgnoreCase(user.getGender())) {
            viewHolder.binding.tvAge.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_male
                    , 0, 0, 0
            );
            viewHolder.binding.tvAge.setBackgroundResource(R.drawable.bg_solid_8dp_a9eeff);
        } else {
            viewHolder.binding.tvAge.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_female
                    , 0, 0, 0
            );
            viewHolder.binding.tvAge.setBackgroundResource(R.drawable.bg_solid_8dot5dp_ffc6ed);
        }
        // Both action icons are reset to fully transparent on every bind, so a reused holder
        // starts from the same state.
        viewHolder.binding.ivSayHi.setAlpha(0);
        viewHolder.binding.ivUnlike.setAlpha(0);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(
                    viewHolder.itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
            );
        }

        if (adapter == null) {
            adapter = new SimpleCementAdapter();
        }

        viewHolder.binding.rvSimilar.setLayoutManager(layoutManager);
        viewHolder.binding.rvSimilar.setAdapter(adapter);
        // The decoration lives on the RecyclerView, which is reused with the holder. This check
        // keeps the 5dp spacing from being added again on each bind.
        if (viewHolder.binding.rvSimilar.getItemDecorationCount() == 0) {
            viewHolder.binding.rvSimilar.addItemDecoration(
                    new LinearPaddingItemDecoration(
                            0, 0,
                            ScreenUtils.dpToPx(5)
                    )
            );
        }
        // Empties the reused adapter before the request, because addModels appends and would
        // otherwise add the new images after those from the previous bind.
        adapter.clearData();
        viewHolder.binding.tvSignalContent.setText("");
        viewHolder.binding.progressLoading.setVisibility(View.VISIBLE);
        HighMatchSignalApi.getPerDayRecData(
                user.getUid(),
                new ResultCallback<Integer, HighMatchSignalApi>() {
                    @Override
                    public void result(Integer code, HighMatchSignalApi detail) {
                        if (unbound || seq != bindSeq) return;
                        if (detail != null
                                && detail.getData() != null
                                && viewHolder != null
                                && viewHolder.binding != null
                                && adapter != null) {
                            // When the activity is gone, the callback returns before hiding the
                            // progress indicator or filling the strip. With a null listener, this
                            // check is skipped.
                            if(listener != null
                                && (listener.getActivity()==null
                                || listener.getActivity().isFinishing()
                                || listener.getActivity().isDestroyed())){
                                return;
                            }
                            viewHolder.binding.progressLoading.setVisibility(View.GONE);
                            if (listener != null) {
                                List<String> labels = detail.getData().getLabels();
                                if (labels != null && labels.size() > 0) {
                                    // Joins the labels with two spaces and no trailing separator:
                                    // ["a","b","c"] becomes "a  b  c".
                                    StringBuilder result = new StringBuilder();
                                    for (int i = 0; i < labels.size(); i++) {
                                        result.append(labels.get(i));
                                        if (i < labels.size() - 1) {
                                            result.append("  ");
                                        }
                                    }
                                    labelText = result.toString();
                                } else {
                                    labelText = "";
                                }
                                // Delivered here only if toggle asked earlier. Otherwise the text
                                // waits in labelText for the next toggle.
                                if (labelsPending) {
                                    listener.onLabelsChanged(labelText);
                                    labelsPending = false;
                                }
                            }
                            adapter.addModels(buildImageModels(detail.getData()
                                    .getImages()));
                            rank = detail.getData().getRank();
                            if (rank != null) {
                                String count = rank.getCount() + "";
                                // The rank fraction is scaled to a whole percent, so 0.856 formats
                                // as "86%".
                                String rankPercent =
                                        String.format("%.0f", rank.getRank() * 100.0) + "%";
                                String temp = "解析到Ta的" + count + "条信号,超过" +
                                        rankPercent + "的来访用户";
                                // 信号条数与百分比高亮并放大
                                SpannableStringBuilder builder = new SpannableStringBuilder(temp);
                                builder.setSpan(
                                        new ForegroundColorSpan(Color.parseColor("#feb508")),
                                        "解析到Ta的".length(),
                                        "解析到Ta的".length() + count.length(),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                );
                                // The prefix and the middle text are six characters each. With
                                // count "12" and percent "86%", the count span covers 6 to 8,
                                // start2 is 14 and start is 17, so the percent span covers 14 to
                                // 17.
                                int start = "解析到Ta的".length() + "条信号,超过".length() + count.length() + rankPercent.length();
                                int start2 = "解析到Ta的".length() + "条信号,超过".length() + count.length();
                                builder.setSpan(
                                        new ForegroundColorSpan(Color.parseColor("#feb508")),
                                        start2,
                                        start,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                );
                                // Two separate span instances are needed, because attaching the
                                // same span object a second time would move it instead of applying
                                // it to both ranges.
                                RelativeSizeSpan relativeSizeSpan =
                                        new RelativeSizeSpan(1.3333334f);
                                RelativeSizeSpan relativeSizeSpan1 =
                                        new RelativeSizeSpan(1.3333334f);
                                builder.setSpan(relativeSizeSpan,
                                        "解析到Ta的".length(),
                                        "解析到Ta的".length() + count.length(),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.setSpan(relativeSizeSpan1,
                                        start2,
                                        start,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                viewHolder.binding.tvSignalContent.setText(builder);
                            } else {
                                viewHolder.binding.tvSignalContent.setText("");
                            }
                        }
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String error) {
                        // This uses the same staleness guard as the success path, so a failure
                        // from an earlier bind cannot hide the indicator of the current one.
                        if (unbound || seq != bindSeq) return;
                        viewHolder.binding.progressLoading.setVisibility(View.GONE);
                        // Sends an empty string when labels were requested, so the listener gets a
                        // reply even though loading failed.
                        if (labelsPending && listener != null
                                && listener.getActivity() != null
                                && !listener.getActivity().isFinishing()
                                && !listener.getActivity().isDestroyed()) {
                            labelsPending = false;
                            listener.onLabelsChanged("");
                        }
                    }
                }
        );
    }

    /**
     * Clears the per-request state. The user, the cached adapter and layout manager stay, so a
     * later bindView on this model reloads the card.
     */
    public void unbindView(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        // In-flight callbacks see this and return, and isChecked now reports true, which makes
        // toggle a no-op.
        unbound = true;
        labelText = null;
        labelsPending = false;
        rank = null;
        MDLog.e(TAG, "test model on unbind,pos:" + viewHolder.getAdapterPosition());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_per_day_rec;
    }


    /**
     * Wraps each signal item, in order, in its own image model for the nested strip.
     */
    private List<CementModel<?>> buildImageModels(List<HighMatchSignalApi.SignalPage.SignalItem> images) {
        List<CementModel<?>> list = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            HighMatchSignalApi.SignalPage.SignalItem item = images.get(i);
            list.add(new PerDayRecItemImgModel(item));
        }
        return list;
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
    public boolean isChecked() {
        // Reports the unbound flag, so toggle does nothing while the model is unbound.
        return unbound;
    }

    @Override
    public void toggle() {
        if (isChecked()) {
            return;
        }
        // labelText is null both before the response arrives and after an unbind. It also stays
        // null for a bind made without a listener.
        if (labelText == null) {
            // 标签尚未加载,等加载完成后再回调
            labelsPending = true;
        } else {
            // With no listener, or with an activity that is null, finishing or destroyed, the
            // request is dropped and labelsPending is not set.
            if (listener != null) {
                if(listener.getActivity()==null
                        || listener.getActivity().isDestroyed()
                        || listener.getActivity().isFinishing()){
                    return;
                }
                listener.onLabelsChanged(labelText);
            }
        }
    }

    public static class ViewHolder extends CementViewHolder {
        public SignalDetailContentBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * getActivity is consulted before every label delivery. A null result suppresses the delivery,
     * and in the success path it also stops the rest of the card from being filled.
     */
    public interface LabelCallback {
        void onLabelsChanged(String labels);
        Activity getActivity();
    }
}
