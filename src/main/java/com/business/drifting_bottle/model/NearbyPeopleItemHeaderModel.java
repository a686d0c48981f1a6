/*
 * Header row that shows a title, with the place name when one is known, and up to three avatars of
 * nearby active users. Tapping it opens the nearby-people page. The users come from one of two
 * POST requests. It asks by image guid when info has one, and otherwise by device location, which
 * is requested first while latitude is still 0. The model keeps the fetched users, the last bound
 * holder and an unbound flag. Every asynchronous result is dropped unless the row is still bound
 * to the holder the request started with. An empty or failed result hides the container. setInfo
 * clears the cached users and rebinds at once.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.NearbyApi;
import com.business.drifting_bottle.databinding.ItemNearbyPeopleBinding;
import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.INearbyProvider;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.LocationHelper;
import com.component.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NearbyPeopleItemHeaderModel extends CementModel {
    /**
     * The last bound holder. unbindHolder leaves it set and raises unbound instead, so callbacks
     * test both.
     */
    private ViewHolder holder;
    private boolean unbound;
    private LocationInfo info;
    /**
     * Both stay 0 until a location fix succeeds. loadNearby treats latitude 0 as "not located
     * yet".
     */
    private double latitude, longitude;

    /**
     * Cached result of the last successful request. bindHolder reuses it without a new request
     * while it is non-empty.
     */
    private List<NearbyApi.NearbyData.NearbyUser> users;
    /**
     * When false, bindHolder fills the header only if info carries an image guid.
     */
    private boolean showHeader = true;

    public static class ViewHolder extends CementViewHolder {
        ItemNearbyPeopleBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        this.bindHolder((ViewHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder viewHolder) {
        this.unbindHolder((ViewHolder) viewHolder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_people_header;
    }

    /**
     * Loading starts here, before any holder exists, so null is passed down. The location callback
     * can still store latitude and longitude, but requestNearby drops results for a null holder.
     * users therefore stays null, and the first bind requests again using the stored location.
     */
    public NearbyPeopleItemHeaderModel() {
        loadNearby(holder);
    }

    /**
     * This constructor starts no request. Loading waits for the first bindHolder.
     */
    public NearbyPeopleItemHeaderModel(boolean show) {
        showHeader = show;
    }

    /**
     * Rebinds at once if a view is attached. users is cleared, so the list reloads for the new
     * info.
     */
    public void setInfo(LocationInfo info) {
        this.info = info;
        users = null;
        if (holder != null) {
            bindHolder(holder);
        }
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView ) {
                return new ViewHolder(itemView);
            }
        };
    }

    public void bindHolder(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        holder = viewHolder;
        // Cleared on each bind so that results from requests started for this holder are applied
        // again.
        unbound = false;

        // The early return leaves the views exactly as they are, without a title, click listener
        // or request.
        if (!showHeader && (info == null || StringUtils.isEmpty(info.imgGuid))) {
            return;
        }

        if (info != null && !StringUtils.isEmpty(info.poi)) {
            // Worked case: a poi of "Park" puts "(Park)" after the fixed title text.
            viewHolder.binding.tvNearbyPeopleTitle.setText("附近活跃(" + info.poi + ")");
        } else {
            viewHolder.binding.tvNearbyPeopleTitle.setText("附近活跃");
        }

        viewHolder.binding.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is read when the tap happens, so a setInfo after binding changes the target
                // page without a rebind.
                if (info == null) {
                    MeetRouter.fetchRouter(INearbyProvider.class).goToNearbyPeoplePage();
                } else {
                    MeetRouter.fetchRouter(INearbyProvider.class).goToNearbyPeoplePage(info.imgGuid, info.poi, info.lng, info.lat);
                }
            }
        });

        // Cached users are shown at once and no request is made.
        if (users != null && users.size() != 0) {
            showAvatars(viewHolder, users);
            return;
        }

        // Without an image guid the list comes from the device location.
        if ((info == null || StringUtils.isEmpty(info.imgGuid))) {

            loadNearby(holder);

            return;
        }

        loadNearbyByImg(info.imgGuid, holder);
    }

    private void loadNearby(ViewHolder holder) {
        // Only latitude is tested. A stored fix at exactly latitude 0 would trigger a new location
        // request on every call.
        if (latitude == 0) {
            requestLocation(holder);
        } else {
            loadNearbyByLocation(holder);
        }
    }

    private void loadNearbyByImg(String imgGuid, ViewHolder holder) {
        //网络请求
        Map<String, String> params = NearbyApi.getNearbyParamsOfImg(0, 3, imgGuid);
        String url = APIConfigForMeet.getUrl("/user/nearby/image_user");
        requestNearby(params, url, holder);
    }

    public void unbindHolder(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        // The holder reference is kept. This flag alone tells pending callbacks to drop their
        // result.
        unbound = true;
    }

    private void requestLocation(final ViewHolder holder) {
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationHelper.LocationInfo info) {
                // A null or failed location (errorCode, at 0,0) or an unbound row ends the chain,
                // and the coordinates are not stored.
                if (info == null || info.errorCode != LocationHelper.ERROR_NONE || unbound) {
                    return;
                }
                latitude = info.latitude;
                longitude = info.longitude;
                // The holder captured when the location was requested is passed on, not the
                // current field. requestNearby compares the two.
                loadNearbyByLocation(holder);
            }
        });
    }

    private void loadNearbyByLocation(final ViewHolder holder) {
        //网络请求
        Map<String, String> params = NearbyApi.getParams(0, 3,
                1, 0, 0, latitude, longitude);
        String url = APIConfigForMeet.getUrl("/user/nearby/items");
        requestNearby(params, url, holder);
    }

    /**
     * Both callbacks apply their result only when the row is still bound and the holder captured
     * at request time is the current one. This stops a late response from an earlier binding from
     * writing into a view now showing another row.
     */
    private void requestNearby(final Map<String, String> params, final String url, final ViewHolder holder) {
        NetworkHelper.postAsync(url, params, new ResultCallback<Integer, NearbyApi>() {
            @Override
            public void result(Integer o, NearbyApi o1) {
                onSuccess(o, o1);
            }

            private void onSuccess(Integer integer, NearbyApi nearbyApi) {
                if (unbound || holder == null || holder != NearbyPeopleItemHeaderModel.this.holder) {
                    return;
                }

                // A missing response, data or list, or an empty list, hides the container. The
                // users cache is left as it was.
                if (nearbyApi == null || nearbyApi.getData() == null
                        || nearbyApi.getData().getUsers() == null || nearbyApi.getData().getUsers().size() == 0) {
                    //hideHeader
                    hideHeader(holder);
                    return;
                }
                // Caches the list so later binds reuse it without a new request.
                users = nearbyApi.getData().getUsers();

                showAvatars(holder, users);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer o, String o1) {
                onFailure((Integer) o, (String) o1);
            }

            private void onFailure(Integer integer, String string) {
                // A failure passes through the same guard and then hides the container.
                if (unbound || holder == null || holder != NearbyPeopleItemHeaderModel.this.holder) {
                    return;
                }

                //hideHeader
                hideHeader(holder);
            }
        });
    }

    /**
     * The slots are filled from index 2 down to 0 only where a user exists. With two users, slots
     * 1 and 2 load, and slot 3 keeps whatever it showed before.
     */
    private void showAvatars(ViewHolder holder, List<NearbyApi.NearbyData.NearbyUser> users) {
        if (users == null || holder == null || users.size() == 0) {
            holder.binding.itemContainer.setVisibility(View.GONE);
            return;
        }

        // The container is shown again here, because an earlier hideHeader may have hidden it on
        // this holder.
        holder.binding.itemContainer.setVisibility(View.VISIBLE);

        if (users.size() > 2) {
            ImageLoader.loadUrlWithDefaults(users.get(2).getAvatar(), holder.binding.ivWatchedAvatar3);
        }

        if (users.size() > 1) {
            ImageLoader.loadUrlWithDefaults(users.get(1).getAvatar(), holder.binding.ivWatchedAvatar2);
        }

        if (users.size() > 0) {
            ImageLoader.loadUrlWithDefaults(users.get(0).getAvatar(), holder.binding.ivWatchedAvatar1);
        }
    }

    /**
     * Hides only the container, so the title text and click listener stay bound for the next
     * result.
     */
    private void hideHeader(ViewHolder holder) {
        holder.binding.itemContainer.setVisibility(View.GONE);
    }

    /**
     * Serializable carrier of an image guid, a place name and coordinates. bindHolder uses it to
     * pick the request and the title, and the click handler passes it on to the nearby page.
     */
    public static class LocationInfo implements Serializable {

        private static final long serialVersionUID = 9020024086891827697L;

        public String imgGuid;
        public String poi;
        public double lng;
        public double lat;

    }
}
