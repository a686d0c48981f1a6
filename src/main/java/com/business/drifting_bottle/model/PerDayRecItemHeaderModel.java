/*
 * Builds the header row of a recommendation list, which shows up to three avatars and opens the
 * daily recommendation screen when tapped. loadRecommendations requests today's users and falls
 * back to the history request when today's list is empty. Either result is stored in users and
 * drawn into the holder from the latest bind. bindHeader redraws whatever is already stored, so
 * the request and the bind may happen in either order. The unbound flag makes every callback
 * return early once the row is unbound.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.PerDayRecAc;
import com.business.drifting_bottle.api.HistoryRecApi;
import com.business.drifting_bottle.api.PerDayRecApi;
import com.business.drifting_bottle.databinding.ItemNearbyPeopleBinding;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class PerDayRecItemHeaderModel extends CementModel {

    /**
     * Holds the last non-empty list from today's request, or the history list when today's was
     * empty. It is kept across binds so bindHeader can redraw without a new request.
     */
    private List<PerDayRecApi.PerDayRecInfo> users;

    /**
     * Holder from the most recent bindHeader. It stays set after unbind, and callbacks rely on the
     * unbound flag instead of on this being cleared.
     */
    private ViewHolder holder;

    /**
     * Set by unbindHeader and cleared by bindHeader. It starts false, so a response that arrives
     * before the first bind still fills users.
     */
    private boolean unbound;

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        bindHeader((ViewHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder viewHolder) {
        unbindHeader((ViewHolder) viewHolder);
    }

    /**
     * Today's list is used only when it has at least one user. A null response, null data, null
     * users or an empty list all fall through to the history request. If this runs before any
     * bind, holder is null, bindAvatars returns at once, and the next bindHeader draws the stored
     * users.
     */
    public void loadRecommendations() {
        PerDayRecApi.getRecData(
                null
                , new ResultCallback<Integer, PerDayRecApi>() {
                    @Override
                    public void result(Integer code, PerDayRecApi detail) {
                        if (unbound) {
                            return;
                        }
                        if (detail != null && detail.getData() != null && detail.getData().getUsers() != null && detail.getData().getUsers().size() > 0) {
                            PerDayRecItemHeaderModel.this.users = detail.getData().getUsers();
                            bindAvatars(holder, users);
                        } else {
                            //当日推荐为空时,使用历史推荐的数据
                            loadHistoryRecommendations();
                        }
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String error) {
                        if (unbound) {
                            return;
                        }
                    }
                });
    }

    /**
     * Unlike today's path, any non-null data is accepted here, so users may become null or empty.
     * In that case bindAvatars draws nothing.
     */
    private void loadHistoryRecommendations() {
        HistoryRecApi.getHistoryRec(
                0, "3", new ResultCallback<Integer, HistoryRecApi>() {
                    @Override
                    public void result(Integer code, HistoryRecApi result) {
                        if (unbound) {
                            return;
                        }
                        if (result != null && result.getData() != null) {
                            PerDayRecItemHeaderModel.this.users = result.getData().getUsers();
                            bindAvatars(holder, users);
                        }
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String error) {
                        if (unbound) {
                            return;
                        }
                    }
                });
    }

    public void bindHeader(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        // Stored so that a later network callback draws into the holder that currently shows this
        // model.
        holder = viewHolder;
        unbound = false;
        viewHolder.binding.tvNearbyPeopleTitle.setText("每日推荐");
        viewHolder.binding.itemContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ActivityStarter.startActivity(
                                PerDayRecAc.newIntent()
                        );
                    }
                }
        );

        // Draws the users already stored. When nothing has arrived yet, this returns without
        // touching the views.
        bindAvatars(viewHolder, users);
    }

    public void unbindHeader(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        unbound = true;
    }

    /**
     * Fills up to three avatar slots from the first three entries and ignores any extra entries.
     * With two users, slots 1 and 2 load and slot 3 is left as it was, so it keeps whatever it
     * showed before.
     */
    private void bindAvatars(ViewHolder viewHolder, List<PerDayRecApi.PerDayRecInfo> list) {
        if (list == null || viewHolder == null) {
            return;
        }
        // Made visible only once a list and a holder exist, because the method returns earlier
        // when either is null.
        viewHolder.binding.itemContainer.setVisibility(View.VISIBLE);
        if (list.size() > 2) {
            ImageLoader.loadUrlWithDefaults(list.get(2).getAvatar(),
                    viewHolder.binding.ivWatchedAvatar3);
        }
        if (list.size() > 1) {
            ImageLoader.loadUrlWithDefaults(list.get(1).getAvatar(),
                    viewHolder.binding.ivWatchedAvatar2);
        }
        if (list.size() > 0) {
            ImageLoader.loadUrlWithDefaults(list.get(0).getAvatar(),
                    viewHolder.binding.ivWatchedAvatar1);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_people_header;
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

    public static class ViewHolder extends CementViewHolder {
        ItemNearbyPeopleBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
