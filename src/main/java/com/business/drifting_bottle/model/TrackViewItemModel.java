/*
 * Binds a header row with an animated track view and a call-to-action text, shown only once the
 * POI provider reports its data as generated. bindData and unbind delegate to the public
 * bindHolder and unbindHolder, which call the CementModel base methods first. Binding starts the
 * animation and sets the tap callback; unbinding stops the animation.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.TrackViewBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.PoiProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TrackViewItemModel extends CementModel<TrackViewItemModel.ViewHolder> {

    /**
     * May be null; taps on the call-to-action text are then ignored.
     */
    private ActionListener callback;

    public TrackViewItemModel(ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_track_header_match_mode;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Checked on every bind, so a reused row is hidden again whenever the data is not ready.
        // The early return also skips starting the animation and setting the click listener.
        boolean poiDataReady = MeetRouter.fetchRouter(PoiProvider.class).isPoiDataGenerated();
        if (!poiDataReady) {
            holder.binding.rootLayout.setVisibility(View.GONE);
            return;
        }

        holder.binding.rootLayout.setVisibility(View.VISIBLE);
        holder.binding.trackView.startAnimation();

        holder.binding.gotoPerformText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        unbindHolder(holder);
    }

    /**
     * stopAnimation runs on every unbind, including for rows that were hidden and never started
     * it.
     */
    public void unbindHolder(@NonNull ViewHolder holder) {
        super.unbind(holder);

        holder.binding.trackView.stopAnimation();
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<TrackViewItemModel.ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the model instance whose
     * creator built it.
     */
    public class ViewHolder extends CementViewHolder {

        TrackViewBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

    }

    /**
     * Called with no arguments when the call-to-action text is tapped while the row is shown.
     */
    public interface ActionListener {
        void onAction();
    }

}
