/*
 * Drives the header of the feed tab. It shows the viewer's avatar and tag, a strip of up to three
 * match avatars with an unread count, and an optional tip overlay, and it has a tap target that
 * opens either a first-time guide or the photo library screen. The constructor subscribes to
 * profile edits and requests the profile once, and both paths feed applyProfile, which caches the
 * tag for later binds. Binding registers resultCallback with UniverseFeedManager and unbinding
 * removes it, so match results reach only a row that is currently bound.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.UnlimitedPhotosActivity;
import com.business.drifting_bottle.databinding.PoolMatchBinding;
import com.business.drifting_bottle.fragment.universefragment.UniverseFeedManager;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.Profile;
import com.business.router.eventdispatch.ProfileEditEvent;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.api.UserProfileApi;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.weights.CircleImageView;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class FeedTabInfoHeadModel extends CementModel {

    /**
     * Non-null only between bindHolder and unbindHolder; every view update checks it first.
     */
    private ViewHolder holder;
    /**
     * Counts the calls to setHasRefreshed(true); nothing in this class resets it.
     */
    private int refreshCount;
    private boolean hasRefreshed; // 是否曾经点过刷新
    /**
     * While true, refreshTip shows the mask and the tip text; markTipSeen clears it.
     */
    private boolean tipShown;
    /**
     * Defaults to false, so the pool info area stays visible until setPointHidden(true) is called.
     */
    private boolean pointHidden;

    /**
     * Preference key that is written as true once the tip has been dismissed.
     */
    private final String refreshPointKey = "feed_refresh_point";
    private final String defaultTip = "丰富你的印记库，遇到有趣的人...";
    /**
     * Latest profile tag, cached so that a holder bound after the profile arrives still shows it.
     */
    private String myTag;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindHolder((ViewHolder) holder);
    }

    public FeedTabInfoHeadModel() {
        // Profile edits made elsewhere update the cached tag and, if a row is bound, its label and
        // avatar.
        ObserverFacade.register(new ProfileEditEvent() {
            @Override
            public void profileChanged(Profile profile) {
                applyProfile(profile);
            }
        });
        // Started in the constructor, so the profile may arrive before or after the first bind;
        // applyProfile handles both orders.
        loadProfile();
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        // Until a profile arrives, the label keeps the text from the layout.
        if (myTag != null) {
            holder.binding.labelText.setText(myTag);
        }
        ImageLoader.loadUrl(AccountUtils.getAvatar(), holder.binding.headAvatar);
        syncHolder();

        refreshTip();
        updatePointVisibility();

        // Paired with removeResultCallback in unbindHolder, so the manager only reaches this model
        // while a holder is bound.
        UniverseFeedManager.getInstance().addResultCallback(resultCallback);

        holder.binding.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Any tap on the header also dismisses a tip that is showing, before navigating.
                markTipSeen();

                // New accounts that have not been through the image guide go to match selection;
                // all other accounts open the photo library screen.
                if (shouldShowGuide()) {
                    MeetRouter.fetchRouter(GotoActivityProvider.class).toMatchSelectActivity();
                } else {
                    // 印记库
                    ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
                }
            }
        });

        holder.binding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                markTipSeen();
            }
        });
    }

    public void setPointHidden(boolean pointHidden) {
        this.pointHidden = pointHidden;
        updatePointVisibility();
    }

    private void updatePointVisibility() {
        if (holder != null) {
            holder.binding.poolInfoLayout.setVisibility(pointHidden ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * True only when AccountUtils reports a new registration and the guide preference reads false.
     */
    public static boolean shouldShowGuide() {
        return AccountUtils.isNewUserRegister() && !PreferenceHelper.getInstance().getBoolean("sp_default_img_add_guide");
    }

    private void markTipSeen() {
        // Acts once per shown tip: it hides the tip and records the dismissal under
        // refreshPointKey. Later calls do nothing while tipShown is false.
        if (tipShown) {
            tipShown = false;
            refreshTip();
            PreferenceHelper.getInstance().putBoolean(refreshPointKey, true);
        }
    }

    public class ViewHolder extends CementViewHolder {

        public PoolMatchBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return newViewHolder(itemView);
            }

            @NonNull
            private ViewHolder newViewHolder(View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_feedtab_info_head;
    }

    /**
     * Each call with true adds one to refreshCount, so true, false, true leaves it at 2; a call
     * with false only clears the flag.
     */
    public void setHasRefreshed(boolean hasRefreshedValue) {
        hasRefreshed = hasRefreshedValue;
        if (hasRefreshed) {
            refreshCount += 1;
        }
        syncHolder();
    }

    private void syncHolder() {
        ViewHolder vh = holder;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    private void loadAvatar(String avatar, CircleImageView view) {
        // Empty entries are skipped, and their view stays GONE because the result callback hid it
        // beforehand.
        if (!TextUtils.isEmpty(avatar)) {
            view.setVisibility(View.VISIBLE);
            ImageLoader.loadWithError(avatar, view, ScreenUtils.dpToPx(28.0F));
        }
    }

    private void refreshTip() {
        if (holder == null) {
            return;
        }
        if (tipShown) {
            // Fills the tip only when it is not already showing, so repeated binds do not set the
            // text again.
            if (holder.binding.pointText.getVisibility() == View.GONE) {
                holder.binding.maskView.setVisibility(View.VISIBLE);
                holder.binding.pointText.setVisibility(View.VISIBLE);
                holder.binding.pointText.setText(defaultTip);
            }
        } else {
            holder.binding.maskView.setVisibility(View.GONE);
            holder.binding.pointText.setVisibility(View.GONE);
        }
    }

    private void loadProfile() {
        HashMap<String, String> map = new HashMap<>();

        // Requests the viewer's profile with an empty parameter map; the result goes through
        // applyProfile, just like a profile edit.
        UserProfileApi.post(map, new ResultCallback<Integer, UserProfileApi>() {
            @Override
            public void result(Integer status, UserProfileApi userProfileApi) {
                applyProfile(userProfileApi.data.profile);
            }
        }, null);
    }

    private void applyProfile(Profile profile) {
        // A null profile is ignored, leaving the previous tag and avatar in place.
        if (profile != null) {
            this.myTag = profile.my_tag;
            if (holder != null) {
                holder.binding.labelText.setText(myTag);
                ImageLoader.loadUrl(profile.avatar, holder.binding.headAvatar);
            }
        }
    }

    Result resultCallback = new Result() {
        @Override
        public void result(Object obj) {
            // The payload is a comma-joined list of avatar URLs. For example, a,,b loads a and b
            // into the first and third slots and leaves the second slot hidden.
            String avatarJoinStr = (String) obj;

            if (holder != null) {
                String[] avatars = avatarJoinStr.split(",");
                // Everything is hidden first, so avatars and counts from an earlier result do not
                // linger when fewer come back.
                holder.binding.matchAvatar0.setVisibility(View.GONE);
                holder.binding.matchAvatar1.setVisibility(View.GONE);
                holder.binding.matchAvatar2.setVisibility(View.GONE);
                holder.binding.matchsNumText.setVisibility(View.GONE);

                if (avatars != null) {
                    if (avatars.length > 0) {
                        loadAvatar(avatars[0], holder.binding.matchAvatar0);
                    }
                    if (avatars.length > 1) {
                        loadAvatar(avatars[1], holder.binding.matchAvatar1);
                    }
                    if (avatars.length > 2) {
                        loadAvatar(avatars[2], holder.binding.matchAvatar2);
                    }
                }
                // The count badge appears only above 3 and is capped, so 42 shows as 42 and 150
                // shows as 99+.
                int unreadCount = UniverseFeedManager.getInstance().getSavedPathsNum();
                if (unreadCount > 3) {
                    holder.binding.matchsNumText.setVisibility(View.VISIBLE);
                    if (unreadCount > 99) {
                        holder.binding.matchsNumText.setText("99+");
                    } else {
                        holder.binding.matchsNumText.setText("" + unreadCount);
                    }
                }
            }
        }

    };

    public void unbindHolder(@NonNull final ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
        // Undoes the registration made in bindHolder, after the holder reference has already been
        // cleared.
        UniverseFeedManager.getInstance().removeResultCallback(resultCallback);
    }
}
