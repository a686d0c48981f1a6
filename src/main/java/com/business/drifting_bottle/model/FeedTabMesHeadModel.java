/*
 * Shows a banner at the top of a feed tab announcing newly received items, and keeps the count and
 * thumbnail it needs in newCount and thumbUrl. The constructor fetches from SignalIndexApi and
 * fetches again whenever the registered ImUniverseObserver fires. Each result updates the state
 * and then refreshBubble, which draws only if a holder is bound; otherwise the state waits for the
 * next bindHolder. Tapping the banner opens UniverseMesGroupAc, zeroes the state, hides the banner
 * and reports the new count through the optional CountListener.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.UniverseMesGroupAc;
import com.business.drifting_bottle.api.SignalIndexApi;
import com.business.drifting_bottle.api.UserSettingApi;
import com.business.drifting_bottle.databinding.SignalInfoBinding;
import com.business.router.protocol.ImUniverseObserver;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FeedTabMesHeadModel extends CementModel<FeedTabMesHeadModel.ViewHolder> {
    /**
     * Image URL of the first received entry; null when the count is zero, the entry list is empty
     * or the banner was tapped.
     */
    private String thumbUrl;
    /**
     * Positive values show the banner with this number; set by each fetch and reset to 0 on tap.
     */
    public int newCount;
    private CountListener listener;
    /**
     * Null between unbindHolder and the next bindHolder, which makes refreshBubble a no-op while
     * no view is attached.
     */
    private FeedTabMesHeadModel.ViewHolder boundHolder;

    @Override
    public void bindData(@NonNull FeedTabMesHeadModel.ViewHolder holder) {
        bindHolder((FeedTabMesHeadModel.ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull FeedTabMesHeadModel.ViewHolder holder) {
        unbindHolder((FeedTabMesHeadModel.ViewHolder) holder);
    }

    public FeedTabMesHeadModel() {
        super();
        // Each notification triggers a new fetch, so the count tracks the server even while the
        // row is off screen.
        ObserverFacade.register(new ImUniverseObserver() {
            @Override
            public void hasNewUniverse() {
                fetchSignalIndex();
            }
        });

        // Fetches once at construction so the count may already be known when the row is first
        // bound.
        fetchSignalIndex();
    }

    public void bindHolder(@NonNull final FeedTabMesHeadModel.ViewHolder holder) {
        super.bindData(holder);
        // Stored before refreshBubble so the banner reflects state from fetches that finished
        // while unbound.
        boundHolder = holder;
        refreshBubble();

        holder.binding.receiveSignalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The reply of this settings request is not used; the activity starts without
                // waiting for it.
                UserSettingApi.fetchNetData(3, 0, new ResultCallback<Integer, UserSettingApi>() {
                    @Override
                    public void result(Integer cmd, UserSettingApi data) {
                    }
                }, null);
                UniverseMesGroupAc.start(holder.itemView.getContext());

                // Local state is cleared right away, so the banner hides and the listener receives
                // 0 without another fetch.
                newCount = 0;
                thumbUrl = null;
                refreshBubble();
                notifyListener();
            }
        });
    }

    private void fetchSignalIndex() {
        SignalIndexApi.fetchNetData(new ResultCallback<Integer, SignalIndexApi>() {
            @Override
            public void result(Integer cmd, SignalIndexApi data) {
                // Two flags from the same response are saved to preferences before the count is
                // updated.
                PreferenceHelper.getInstance().putInt("setting_couple", data.data.face_enabled);
                PreferenceHelper.getInstance().putInt("setting_lost_photo", data.data.find_back_my_img);
                newCount = data.data.single_count;
                // The thumbnail needs both a positive count and a non-empty list; e.g.
                // single_count 3 with an empty singles list still shows "3" but with a null
                // thumbUrl.
                if (newCount > 0 && data.data.singles != null && data.data.singles.size() > 0) {
                    thumbUrl = data.data.singles.get(0).getImg_url_s();// 有封信
                } else {
                    thumbUrl = null;
                }
                refreshBubble();
                // A fetch that returns 0 does not notify, so the listener keeps its last value
                // until the banner is tapped.
                if (newCount > 0) {
                    notifyListener();
                }
            }
        }, null);

    }

    private void refreshBubble() {
        if (boundHolder != null) {
            if (newCount > 0) {
                boundHolder.binding.receiveSignalLayout.setVisibility(View.VISIBLE);
                // The label is built by concatenating the count into fixed text.
                boundHolder.binding.signalInfoText.setText("收到" + newCount + "个新气泡");
                com.component.network.ImageLoader.loadUrl(thumbUrl, boundHolder.binding.signalHeadView);
            } else {
                boundHolder.binding.receiveSignalLayout.setVisibility(View.GONE);
            }
        }

    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCountChanged(newCount);
        }
    }

    public void unbindHolder(@NonNull FeedTabMesHeadModel.ViewHolder holder) {
        super.unbind(holder);
        // Cleared so later fetch results no longer write into a holder that may be recycled.
        boundHolder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_feedtab_mes_head;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<FeedTabMesHeadModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<FeedTabMesHeadModel.ViewHolder>() {
            @NonNull
            @Override
            public FeedTabMesHeadModel.ViewHolder create(@NonNull View itemView) {
                return new FeedTabMesHeadModel.ViewHolder(itemView);
            }
        };
    }


    /**
     * Holds the data binding made from the inflated item view.
     */
    public class ViewHolder extends CementViewHolder {
        public SignalInfoBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public void setListener(CountListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener;
    }

    public interface CountListener {
        void onCountChanged(int count);
    }
}
