/*
 * Renders an empty-state row whose start-scan text starts a quick scan. A click does nothing while
 * a fresh ScanInfo reports that scanning is under way. Otherwise it starts the controller from
 * HandlerFactory, records in preferences that start was tapped, and calls onScanStart on the
 * ScanStartListener obtained from ObserverFacade. The view holder reaches its views through a
 * ScanBinding data-binding object.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ScanBinding;

public class ChangeHeaderEmptyModel  extends CementModel{

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindViewHolder((ViewHolder) holder);
    }

    public void bindViewHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        holder.binding.startScanText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A new ScanInfo is built on each click and asked for the scanning state, so taps
                // during a running scan are ignored.
                ScanInfo scanInfo = new ScanInfo();
                if (scanInfo.isScanning()) {
                    return;
                }
                HandlerFactory.fetchQuickSacnHandler().fetchController().start();
                // Written only after start() has been called, so the flag is never set for a click
                // that was ignored.
                PreferenceHelper.getInstance().putBoolean("key_click_start_scan", true);
                ObserverFacade.get(ScanStartListener.class).onScanStart();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ch_empty_model;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return createHolder(itemView);
            }

            @NonNull
            public ViewHolder createHolder(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public static class ViewHolder extends CementViewHolder {

        ScanBinding binding;


        public ViewHolder(View view) {
            super(view);
            // Binds the inflated item_ch_empty_model view to ScanBinding, which supplies
            // startScanText.
            binding = DataBindingUtil.bind(view);
        }
    }

    /**
     * Looked up through ObserverFacade at click time; implemented by whatever must react when a
     * scan is started from this row.
     */
    public interface ScanStartListener{
        public void onScanStart();
    }
}
