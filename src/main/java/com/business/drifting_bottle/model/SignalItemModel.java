/*
 * Shows one signal thumbnail in a list row, backed by either a MySignal or a SignalBubble. Each
 * constructor sets exactly one of the two sources and copies its guid. bindItem loads the
 * thumbnail, shows a visitor count only for a MySignal, and wires a tap that opens the matching
 * detail screen through the Activity given by setActivity. That Activity must be set before the
 * row is tapped. unbindItem cancels the image load and clears the drawable so a recycled row shows
 * no stale picture.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.BubbleDetailActivity;
import com.business.drifting_bottle.activity.SignalDetailActivity;
import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.api.SignalBubbleApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

public class SignalItemModel extends CementModel<SignalItemModel.ViewHolder>  {
    private static final String TAG = "SignalItemModel";
    /**
     * Copied from whichever source the constructor received, and returned by getGuid.
     */
    private String guid;

    private MySignalApi.MySignal mySignal;
    private SignalBubbleApi.SignalBubbleData.SignalBubble bubbleSignal;

    /**
     * Used only to start the detail screen from the click listener.
     */
    private Activity activity;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindItem(holder);
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        unbindItem(holder);
    }

    public String getGuid() {
        return guid;
    }

    public SignalItemModel(MySignalApi.MySignal mySignal) {
        this.mySignal = mySignal;
        this.guid = mySignal.getGuid();
    }


    public SignalItemModel(SignalBubbleApi.SignalBubbleData.SignalBubble signal) {
        this.bubbleSignal = signal;
        this.guid = signal.getGuid();
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);

        MDLog.i(TAG, "test model on bind,pos:" + holder.getAdapterPosition());
        // With neither source set, the row is left without an image or click listener.
        if (mySignal == null && bubbleSignal == null) {
            return;
        }

        if (mySignal != null) {
            ImageLoader.loadUrlWithDefaultsPlaceholder(mySignal.getImg_url_s(), holder.displayView, R.drawable.bg_solid_circle_cccccc);
            // A MySignal without visitor data hides the count instead of showing 0.
            if (mySignal.getVisitor() != null) {
                int count = mySignal.getVisitor().getTotal();
                String watchCountStr = count + "";
                // Counts above 1000 are capped in the label. For example, 1500 shows "1000+",
                // while exactly 1000 shows "1000".
                if (count > 1000) {
                    watchCountStr = "1000+";
                }
                holder.watchCount.setText(watchCountStr);
                holder.watchCount.setVisibility(View.VISIBLE);
            } else {
                holder.watchCount.setVisibility(View.GONE);
            }
            MDLog.i(TAG, "signalBean != null , getImg_url_s:" + mySignal.getImg_url_s());
        } else if (bubbleSignal != null) {
            ImageLoader.loadUrlWithDefaultsPlaceholder(bubbleSignal.getImg_url_s(), holder.displayView, R.drawable.bg_solid_circle_cccccc);
            // Bubble signals carry no visitor count, so the label is always hidden for them.
            holder.watchCount.setVisibility(View.GONE);
            MDLog.i(TAG, "bubbleSigBean != null , getImg_url_s:" + bubbleSignal.getImg_url_s());
        }

        holder.displayView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // mySignal is checked first, matching the order bindItem uses to pick the image.
                if (mySignal != null) {
                    Intent intent = SignalDetailActivity.createIntent(mySignal);
                    activity.startActivity(intent);
                } else if (bubbleSignal != null) {
                    Intent intent = BubbleDetailActivity.newIntent(bubbleSignal);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public void unbindItem(@NonNull ViewHolder holder) {
        super.unbind(holder);
        MDLog.e(TAG, "test model on unbind,pos:" + holder.getAdapterPosition());
        // The pending load is cancelled first so it cannot set an image after the drawable is
        // cleared.
        ImageLoader.clear(holder.displayView);
        holder.displayView.setImageDrawable(null);

    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_my_signal_model;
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


    public static class ViewHolder extends CementViewHolder {
        public TextView watchCount;
        public ImageView displayView;

        public ViewHolder(View itemView) {
            super(itemView);
            watchCount = itemView.findViewById(R.id.tv_watch);
            displayView = itemView.findViewById(R.id.iv_display_view);
        }
    }
}
