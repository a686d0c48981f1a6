/*
 * Header row for a list of signal matches. Its title and description depend on whether the list is
 * the viewer's own, and its analysis link shows only after a signal has been set. setSignal and
 * clearSignal change fields without touching any view, so the row must be rebound before the
 * change appears. A tap on the link hands the stored signal and its matched flag to the listener
 * given at construction.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.SignalAnalysisBinding;

public class OtherHighMatchHeaderModel extends CementModel<OtherHighMatchHeaderModel.SimpleItemImgViewHolder> {

    public interface SignalClickListener {
        /**
         * Receives the signal and the flag as they stand when the tap happens, not as they stood
         * at bind time.
         */
        void onSignalClick(HighMatchSignalApi.RankInfo signal, boolean match);
    }

    private SignalClickListener listener;
    private boolean hasSignal = false;
    private HighMatchSignalApi.RankInfo signal;
    private boolean signalMatched;
    /**
     * Fixed at construction. It chooses between the two title and description texts.
     */
    private boolean isMine;

    public OtherHighMatchHeaderModel(boolean isMine, SignalClickListener l) {
        this.isMine = isMine;
        this.listener = l;
    }

    @Override
    public void bindData(@NonNull SimpleItemImgViewHolder holder) {
        super.bindData(holder);
        if (isMine) {
            holder.binding.signalTitleText.setText("我的信号");
            holder.binding.signalDescText.setText("(浏览者仅可看到与其匹配度超过80%的照片)");
        } else {
            holder.binding.signalTitleText.setText("Ta的信号");
            holder.binding.signalDescText.setText("(仅与你匹配度大于80%照片可见)");
        }
        if (hasSignal) {
            holder.binding.analysisSignalText.setVisibility(View.VISIBLE);
        } else {
            holder.binding.analysisSignalText.setVisibility(View.GONE);
        }
        // The click reads the fields at tap time, so a later setSignal affects taps before any
        // rebind, while the link's visibility changes only on rebind.
        holder.binding.analysisSignalText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onSignalClick(signal, signalMatched);
                }
            }
        });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder>() {

            @NonNull
            @Override
            public SimpleItemImgViewHolder create(@NonNull View view) {
                return new SimpleItemImgViewHolder(view);
            }
        };
    }

    public void setSignal(HighMatchSignalApi.RankInfo signal, boolean signalMatched) {
        // Makes the link visible at the next bind, even when the signal passed is null.
        hasSignal = true;
        this.signal = signal;
        this.signalMatched = signalMatched;
    }

    public void clearSignal() {
        // Resets all three fields together, so the next bind hides the link.
        hasSignal = false;
        this.signal = null;
        this.signalMatched = false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_other_info_high_match_signal_header;
    }

    public static class SimpleItemImgViewHolder extends CementViewHolder {
        /**
         * Generated binding for the header layout.
         */
        public SignalAnalysisBinding binding;

        public SimpleItemImgViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }
    }
}
