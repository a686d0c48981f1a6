/*
 * Settings screen for avatar matching with two server-backed switches, a couple switch and a
 * lost-photo switch, whose last known states are cached in PreferenceHelper under "setting_couple"
 * and "setting_lost_photo". initData restores the switches from those cached ints, loads the
 * stored avatar and starts a silent avatar check. The check's result arrives through an
 * AvatarSaveListener and sets avatarVerified, which gates turning either switch on and starting a
 * face match. Each switch change is sent through SignalSetApi: on success the cached value is
 * updated, and on failure the switch is put back. finish() hands the couple state back to the
 * caller as the activity result.
 */
package com.business.drifting_bottle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalSetApi;
import com.business.drifting_bottle.databinding.MatchSettingsBinding;
import com.business.drifting_bottle.helper.AvatarUploader;
import com.business.router.MeetRouter;
import com.business.router.eventdispatch.PicTransferEvent;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BottlePreferenceActivity extends BaseBindActivity<MatchSettingsBinding> {
    private int coupleStatus; // 1 true 0 false
    private int lostPhotoStatus; // 0 means the switch is on
    private boolean avatarVerified;
    /**
     * Built with the auth dialog turned off. verifyAvatarSilently runs the first check in
     * initData, and verifyAvatarWithDialog is used whenever an unverified user tries a gated
     * action.
     */
    private AvatarUploader matchHelper = new AvatarUploader.Builder(this).setShowAuthDialog(false).build();

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_bottle_preference;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.includedBar.titleText.setText("头像匹配");
        binding.includedBar.backIcon.setImageResource(R.drawable.ic_toolbar_back);
        // Both settings default to 0 when never saved, which shows the couple switch off and the
        // lost-photo switch on.
        coupleStatus = PreferenceHelper.getInstance().getInt("setting_couple", 0);
        lostPhotoStatus = PreferenceHelper.getInstance().getInt("setting_lost_photo", 0);
        binding.coupleSwitch.setChecked(coupleStatus != 0);
        binding.lostPhotoSwitch.setChecked(lostPhotoStatus == 0);
        binding.includedBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // Registered before verifyAvatarSilently below so that check's result is caught. The
        // avatar is reloaded from the stored "user_avatar" preference, not from the path argument,
        // and the view work is posted to the main thread.
        ObserverFacade.registerWithLifecycle(this, new AvatarUploader.AvatarSaveListener() {
            @Override
            public void onAvatarSaved(String path, boolean verify) {
                avatarVerified = verify;
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.loadUrl(PreferenceHelper.getInstance().getString("user_avatar"), binding.avatar);
                    }
                });
            }

        });
        ImageLoader.loadUrl(PreferenceHelper.getInstance().getString("user_avatar"), binding.avatar);
        matchHelper.verifyAvatarSilently();
        // Listeners are attached only after the setChecked calls above, so restoring the saved
        // states does not fire a network request.
        bindSwitchListeners();

        binding.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgHead(v);
            }
        });
        binding.startMatchText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A match starts only after the listener has reported a verified avatar; until
                // then each tap opens the verification dialog instead.
                if (avatarVerified) {
                    ObserverFacade.get(PicTransferEvent.class).faceMatch();
                } else {
                    matchHelper.verifyAvatarWithDialog();
                }
            }
        });
    }

    /**
     * Re-attaches the change listeners of both switches. Each listener removes itself before
     * changing its switch from code, so the rollback setChecked calls do not re-enter it. It then
     * calls this method again once the request or rollback is over. Because both switches are
     * re-bound, one switch's path also refreshes the other's listener.
     */
    private void bindSwitchListeners() {
        binding.coupleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                binding.coupleSwitch.setOnCheckedChangeListener(null);
                // Turning a switch on needs a verified avatar: the dialog opens and the switch is
                // put back off. Turning a switch off is always sent to the server.
                if (isChecked && !avatarVerified) {
                    matchHelper.verifyAvatarWithDialog();
                    binding.coupleSwitch.setChecked(false);
                    bindSwitchListeners();
                    return;
                }
                showClickableLoading();
                // The requested state goes out as 1 or 0. On success the server's husband_wife
                // value, not isChecked, becomes coupleStatus and is cached. On failure the switch
                // is reset from the unchanged coupleStatus; for example, coupleStatus 0 sets it
                // back off.
                SignalSetApi.fetchNetData(isChecked ? 1 : 0, new ResultCallback<Integer, SignalSetApi>() {
                    @Override
                    public void result(Integer code, SignalSetApi data) {
                        coupleStatus = data.data.husband_wife;
                        PreferenceHelper.getInstance().putInt("setting_couple", coupleStatus);
                        bindSwitchListeners();
                        hideLoadingOverlay();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String error) {
                        binding.coupleSwitch.setChecked(coupleStatus != 0);
                        bindSwitchListeners();
                        hideLoadingOverlay();
                    }
                });
            }
        });
        binding.lostPhotoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                binding.lostPhotoSwitch.setOnCheckedChangeListener(null);
                if (isChecked && !avatarVerified) {
                    matchHelper.verifyAvatarWithDialog();
                    binding.lostPhotoSwitch.setChecked(false);
                    bindSwitchListeners();
                    return;
                }
                changeLostPhoto(isChecked);
            }
        });
    }

    /**
     * Sends the lost-photo change and keeps lostPhotoStatus in step with it. The success path
     * flips the cached value instead of reading it from the response and then caches it; for
     * example, 0 (on) becomes 1 after a request to turn the switch off. Both callbacks return
     * early once the screen is finishing or destroyed, so no view, preference or listener is
     * touched then.
     */
    private void changeLostPhoto(final boolean checked) {
        showClickableLoading();
        SignalSetApi.changeProfile(checked, new ResultCallback<Integer, SignalSetApi>() {
            @Override
            public void result(Integer code, SignalSetApi data) {
                if (BottlePreferenceActivity.this == null || BottlePreferenceActivity.this.isFinishing() || BottlePreferenceActivity.this.isDestroyed()) {
                    return;
                }
                if (lostPhotoStatus == 0) {
                    lostPhotoStatus = 1;
                } else {
                    lostPhotoStatus = 0;
                }
                PreferenceHelper.getInstance().putInt("setting_lost_photo", lostPhotoStatus);
                bindSwitchListeners();
                hideLoadingOverlay();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String error) {
                if (BottlePreferenceActivity.this == null || BottlePreferenceActivity.this.isFinishing() || BottlePreferenceActivity.this.isDestroyed()) {
                    return;
                }
                // Failure restores the switch from the unchanged lostPhotoStatus, where 0 means
                // checked.
                binding.lostPhotoSwitch.setChecked(lostPhotoStatus == 0);
                bindSwitchListeners();
                hideLoadingOverlay();
            }
        });
    }

    public static Intent newIntent() {
        Intent intent = new Intent(UiUtils.getContext(), BottlePreferenceActivity.class);
        return intent;
    }

    /**
     * Every close that goes through finish(), including the back button in the bar, returns
     * RESULT_OK with the couple state under "current_couple". setResult has to come before
     * super.finish() so the result reaches the caller.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK, new Intent().putExtra("current_couple", coupleStatus));
        super.finish();
    }

    /**
     * The default toolbar stays off; this screen's bar is the includedBar set up in initData.
     */
    protected boolean useDefaultToolbar() {
        return false;
    }
}
