/*
 * Header row of a Cement list that shows the user's avatar, up to three blurred match images,
 * links to other screens and a track animation. bindData fills the holder: it loads the avatar,
 * reuses or fetches the match list, wires the click listeners, registers the footprint pick
 * callback and starts or hides the track view. unbind undoes the stateful parts by clearing the
 * bound flag, stopping the animation and unregistering the callback, so bindData and unbind are
 * meant to run in pairs. A photo picked on the footprint screen comes back through
 * footprintCallback only when its request code matches the one this model launched with.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.activity.BottlePreferenceActivity;
import com.business.drifting_bottle.activity.UnlimitedPhotosActivity;
import com.business.drifting_bottle.api.MatchsIndexApi;
import com.business.drifting_bottle.weight.trackview.MyTrackAnimView;
import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.PicTransferEvent;
import com.business.router.protocol.PoiProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.pickphoto.MyFootprintAc;

import java.lang.ref.WeakReference;
import java.util.List;

public class MatchModeHeadModel extends CementModel<MatchModeHeadModel.MatchModeViewHolder> {
    private static final String TAG = "a";
    /**
     * Optional observer of the three header clicks; every click checks it for null, so the header
     * also works with none set.
     */
    private MatchModeActionListener actionListener;
    /**
     * Cached match list; null until a successful response with data arrives, then reused on later
     * binds instead of fetching again.
     */
    private List<MatchsIndexApi.MatchItem> matches;
    /**
     * Passed to MyFootprintAc.launch and checked in footprintCallback, so only picks started from
     * this header's footprint link are handled.
     */
    private final int requestCode = 200;
    // Cleared on unbind so that late network results are ignored
    private boolean bound = true;

    /**
     * Receives photos picked on the footprint screen while this model is registered with
     * ObserverFacade, between bindData and unbind.
     */
    private MyFootprintAc.PhotoPickListener footprintCallback = new MyFootprintAc.PhotoPickListener() {
        @Override
        public void onPhotoPicked(int requestCode, List<PhotoNode> photos, PhotoNode selected, WeakReference<Activity> activityRef) {
            // Ignores picks for another request code, picks without a selected photo, and picks
            // whose activity reference is missing or already cleared.
            if (requestCode != MatchModeHeadModel.this.requestCode || selected == null || activityRef == null
                    || activityRef.get() == null) {
                return;
            }
            // Only the selected photo's local path is forwarded to the PicTransferEvent observer;
            // the photo list is not used.
            ObserverFacade.get(PicTransferEvent.class).tagMatch(selected.localPath);
        }
    };

    @Override
    public void bindData(@NonNull final MatchModeViewHolder holder) {
        super.bindData(holder);
        // Set again on each bind so that a model rebound after unbind accepts network results once
        // more.
        bound = true;
        String avatarUrl = PreferenceHelper.getInstance().getString("user_avatar");
        ImageLoader.loadUrlWithDefaultsPlaceholder(avatarUrl, holder.avatarImage,
                R.drawable.ic_default_user_avatar);
        loadMatches(holder);
        bindClickListeners(holder);
        // Paired with the unregister in unbind; a model that is never unbound keeps receiving
        // picks.
        ObserverFacade.register(footprintCallback);

        // Without generated POI data the track container is hidden and the animation is not
        // started; unbind calls stopAnimation in both cases.
        boolean isDataGenerated = MeetRouter.fetchRouter(PoiProvider.class).isPoiDataGenerated();
        if (!isDataGenerated) {
            holder.trackContainer.setVisibility(View.GONE);
        } else {
            holder.trackContainer.setVisibility(View.VISIBLE);
            holder.trackView.startAnimation();
        }
    }

    /**
     * Each listener passes the click to VdsAgent, starts its screen and only then notifies
     * actionListener, so the callback runs after navigation has been requested.
     */
    private void bindClickListeners(MatchModeViewHolder holder) {
        holder.avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(BottlePreferenceActivity.newIntent());
                if (actionListener != null) {
                    actionListener.onAvatarClicked();
                }
            }
        });
        holder.groupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
                if (actionListener != null) {
                    actionListener.onGroupClicked();
                }
            }
        });
        holder.gotoPerformText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Launches with requestCode so the resulting pick is accepted by
                // footprintCallback; the launch uses the text view's own context.
                MyFootprintAc.launch(holder.gotoPerformText.getContext(), requestCode);
                if (actionListener != null) {
                    actionListener.onFootprintClicked();
                }
            }
        });
    }

    /**
     * Cached matches go straight to the placeholders with no request; otherwise the placeholders
     * are filled later, when the success callback brings data.
     */
    private void loadMatches(final MatchModeViewHolder holder) {
        if (matches != null) {
            bindAvatars(holder);
            return;
        }

        // Both callbacks capture the holder from this bind and drop their result once unbind has
        // cleared bound; the failure callback only logs, so matches stays null and the next bind
        // requests again.
        MatchsIndexApi.post(0, 3, new com.component.network.callback.ResultCallback<Integer, MatchsIndexApi>() {
            @Override
            public void result(Integer status, final MatchsIndexApi result) {
                if (!bound) {
                    return;
                }
                // A response without data leaves matches null and the placeholders untouched, so
                // the next bind requests again.
                if (result.hasData()) {
                    matches = result.getData().getMatches();
                    bindAvatars(holder);
                }
            }
        }, new com.component.network.callback.ResultCallback<Integer, String>() {
            @Override
            public void result(Integer statusCode, final String result) {
                if (!bound) {
                    return;
                }
                MDLog.e(TAG, "acquire data failed");
            }
        });
    }

    /**
     * Fills placeholders 1 to 3 from list positions 0 to 2, skipping positions past the end and
     * null items; a two-item list, for example, loads placeholders 1 and 2 and leaves placeholder
     * 3 as it was, and an empty list loads nothing. Each image uses the same blur arguments and
     * the grey circle drawable as fallback. Callers must only reach this with matches non-null.
     */
    private void bindAvatars(MatchModeViewHolder viewHolder) {
        if (matches.size() > 0) {
            MatchsIndexApi.MatchItem item = matches.get(0);
            if (item != null) {
                ImageLoader.loadBlurred(viewHolder.placeHolder1, item.getImgurl_s(),
                        1.5f, Color.parseColor("#ffffff"), R.drawable.bg_solid_circle_cccccc);
            }
        }

        if (matches.size() > 1) {
            MatchsIndexApi.MatchItem item = matches.get(1);
            if (item != null) {
                ImageLoader.loadBlurred(viewHolder.placeHolder2, item.getImgurl_s(),
                        1.5f, Color.parseColor("#ffffff"), R.drawable.bg_solid_circle_cccccc);
            }
        }

        if (matches.size() > 2) {
            MatchsIndexApi.MatchItem item = matches.get(2);
            if (item != null) {
                ImageLoader.loadBlurred(viewHolder.placeHolder3, item.getImgurl_s(),
                        1.5f, Color.parseColor("#ffffff"), R.drawable.bg_solid_circle_cccccc);
            }
        }
    }

    @Override
    public void unbind(@NonNull MatchModeViewHolder holder) {
        super.unbind(holder);
        // From here on, pending fetch callbacks return without touching the holder.
        bound = false;
        holder.trackView.stopAnimation();
        ObserverFacade.unregister(footprintCallback);
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<MatchModeViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<MatchModeViewHolder>() {
            @NonNull
            @Override
            public MatchModeViewHolder create(@NonNull View itemView) {
                return new MatchModeViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_match_mode;
    }

    static class MatchModeViewHolder extends CementViewHolder {
        public View avatarContainer;
        public View groupContainer;
        public ImageView avatarImage;
        public ImageView placeHolder1;
        public ImageView placeHolder2;
        public ImageView placeHolder3;
        public TextView gotoPerformText;
        public MyTrackAnimView trackView;
        public ViewGroup trackContainer;


        public MatchModeViewHolder(View itemView) {
            super(itemView);
            // The holder is marked not recyclable, so RecyclerView does not reuse its views for
            // other rows and the views this model bound and animated stay tied to it.
            setIsRecyclable(false);
            avatarContainer = itemView.findViewById(R.id.match_mode_avatar_container);
            groupContainer = itemView.findViewById(R.id.match_mode_group_container);
            avatarImage = itemView.findViewById(R.id.img_avatar_header);
            placeHolder1 = itemView.findViewById(R.id.img_place_holder1);
            placeHolder2 = itemView.findViewById(R.id.img_place_holder2);
            placeHolder3 = itemView.findViewById(R.id.img_place_holder3);
            gotoPerformText = itemView.findViewById(R.id.tv_goto_perform);
            trackView = itemView.findViewById(R.id.anim_track_view);
            trackContainer = itemView.findViewById(R.id.track_container);
        }
    }

    /**
     * Each method is called only after the matching screen has been started, and only if a
     * listener is set.
     */
    public interface MatchModeActionListener {
        void onAvatarClicked();

        void onGroupClicked();

        void onFootprintClicked();
    }
}
