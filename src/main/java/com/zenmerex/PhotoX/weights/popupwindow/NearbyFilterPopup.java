/*
 * Presents a filter panel with three mutually exclusive type buttons and two switches. It keeps
 * the choice in filterType, verifiedOnly and onlineOnly, and passes all three to a
 * FilterResultListener when the confirm text is tapped. The small listener classes in this package
 * route view events back into the package-private handlers here. Turning on newsSwitch first needs
 * at least three published signals, and turning on verifySwitch needs avatar authorization; while
 * a check runs, the touch is consumed and the switch is later set from the result. applyFilter
 * reopens the panel with earlier values.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.helper.AvatarUploader;
import com.component.ui.popup.BasePopup;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.FilterPopupBinding;

import java.lang.ref.WeakReference;

/**
 * 附近筛选条件
 */
public class NearbyFilterPopup extends BasePopup {

    private FilterPopupBinding binding;
    /**
     * 1 = all, 2 = male button, 3 = female button; updateCheckStates resets any other value to 1.
     */
    private int filterType = 1;
    /**
     * Stored as 1 or 0 and driven by newsSwitch through VerifiedToggleListener.
     */
    private int verifiedOnly = 0;
    /**
     * Stored as 1 or 0 and driven by verifySwitch through OnlineToggleListener.
     */
    private int onlineOnly = 0;
    private FilterResultListener resultListener;
    /**
     * Callbacks check activityRef.get() and skip the avatar uploader when the activity is no
     * longer available.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Set only from the avatar auth result; while false, turning on verifySwitch starts a silent
     * verification instead.
     */
    private transient boolean authorized;
    /**
     * Becomes true after one successful signal count and is never cleared, so later touches on
     * newsSwitch toggle it directly.
     */
    private boolean hasEnoughSignals;
    private final static String TAG = "m";


    /**
     * contentView comes from initView, so initListeners can bind it right after super returns.
     */
    public NearbyFilterPopup(Activity activity, float dimAmount) {
        super(activity, dimAmount);

        activityRef = new WeakReference<>(activity);

        initListeners();
    }

    public void setResultListener(FilterResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Binds the views and attaches every handler; it must run before any method here that touches
     * binding.
     */
    private void initListeners() {
        binding = DataBindingUtil.bind(contentView);
        binding.rootView.setOnUpDownListener(() -> dismiss());
        binding.closeIcon.setOnClickListener(new FilterCloseListener(this));
        binding.allTypeButton.setOnClickListener(new FilterTypeOneListener(this));
        binding.maleButton.setOnClickListener(new FilterTypeTwoListener(this));
        binding.femaleButton.setOnClickListener(new FilterTypeThreeListener(this));
        binding.newsSwitch.setOnCheckedChangeListener(new VerifiedToggleListener(this));
        binding.verifySwitch.setOnCheckedChangeListener(new OnlineToggleListener(this));
        binding.completeText.setOnClickListener(new ConfirmClickListener(this));

        // Switching verifySwitch off always passes through; switching it on while unauthorized
        // starts silent avatar verification. In that case the touch is consumed, so the switch
        // does not flip, and onAuthResult later sets it.
        binding.verifySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (binding.verifySwitch.isChecked()) {
                        return false;
                    }

                    if (!authorized) {
                        if (activityRef != null && activityRef.get() != null) {
                            // authListener is unregistered in onPopDismiss.
                            ObserverFacade.register(authListener);//监听头像验证结果
                            AvatarUploader upload = new AvatarUploader.Builder(activityRef.get())
                                    .setBackground(false)
                                    .build();
                            upload.verifyAvatarSilently();
                            return true;
                        }
                        return false;
                    }

                }
                return false;
            }
        });

        // Switching newsSwitch off always passes through; switching it on before enough signals
        // are known triggers fetchSignals and consumes the touch.
        binding.newsSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (binding.newsSwitch.isChecked()) {
                        return false;
                    }

                    if (!hasEnoughSignals) {
                        fetchSignals();
                        return true;
                    }

                }
                return false;
            }
        });

        // The overlay is clickable, which keeps taps during a fetch from reaching the controls
        // underneath.
        binding.loadingContainer.setOnClickListener(NoOpClickListener.INSTANCE);
    }


    final void onCloseClicked(View view) {
        binding.rootView.hide();
    }

    /**
     * The three type handlers keep exactly one button checked and mirror the choice in filterType.
     */
    final void onFilterOneClicked(View view) {
        binding.allTypeButton.setChecked(true);
        binding.femaleButton.setChecked(false);
        binding.maleButton.setChecked(false);
        filterType = 1;
    }

    final void onFilterTwoClicked(View view) {
        binding.allTypeButton.setChecked(false);
        binding.femaleButton.setChecked(false);
        binding.maleButton.setChecked(true);
        filterType = 2;
    }

    final void onFilterThreeClicked(View view) {
        binding.allTypeButton.setChecked(false);
        binding.femaleButton.setChecked(true);
        binding.maleButton.setChecked(false);
        filterType = 3;
    }

    /**
     * Also runs when updateSignalCheck calls setChecked, so a successful signal check sets
     * verifiedOnly to 1.
     */
    final void onVerifiedToggled(CompoundButton buttonView, boolean isChecked) {
        verifiedOnly = isChecked ? 1 : 0;
    }

    /**
     * Also runs when onAuthResult calls setChecked, so the auth result decides onlineOnly.
     */
    final void onOnlineToggled(CompoundButton buttonView, boolean isChecked) {
        onlineOnly = isChecked ? 1 : 0;
    }

    /**
     * Hides the panel before reporting; with no listener set, the choice stays only in the fields.
     */
    final void onConfirmClicked(View view) {
        binding.rootView.hide();
        if (resultListener != null) {
            resultListener.onFilterApplied(filterType, verifiedOnly, onlineOnly);
        }
    }

    /**
     * Shows the overlay, asks MySignalApi for data, and sets newsSwitch from the result; both the
     * success and the failure paths hide the overlay first.
     */
    private void fetchSignals() {
        showLoading();

        MySignalApi.fetchNetData(0, 3, (r, data) -> {
            hideLoading();
            if (data != null && data.data != null && data.data.singles != null) {
                // Three or more entries count as enough; a null response, null data or fewer
                // entries take the failure path below.
                if (data.data.singles.size() >= 3) {
                    hasEnoughSignals = true;
                    updateSignalCheck(true);
                    return;
                }
            }
            updateSignalCheck(false);

        }, (r, reason) -> {
            hideLoading();
            updateSignalCheck(false);
        });
    }

    /**
     * Setting the switch fires VerifiedToggleListener, so verifiedOnly follows the result; a false
     * result also shows a toast. It does nothing once binding is null.
     */
    private void updateSignalCheck(boolean enough) {
        if (binding != null) {
            binding.newsSwitch.setChecked(enough);
            if (!enough) {
                ToastUtils.show("你发布的信号数不满足要求");
            }
        }
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_nearby_people_filter_pop, null);
    }

    /**
     * Hides the root view without animation, stops listening for auth results and removes any
     * loading overlay left by an unfinished fetch.
     */
    @Override
    public void onPopDismiss() {
        binding.rootView.hideImmediately();

        ObserverFacade.unregister(authListener);
        hideLoading();
    }

    /**
     * rootView.show is posted so it runs after the popup window has attached and laid out its
     * content.
     */
    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }


    public interface FilterResultListener {
        void onFilterApplied(int filterType, int verifiedOnly, int onlineOnly);
    }

    /**
     * Opens the panel and then restores the given values. For example, applyFilter(2, 1, 0) checks
     * the male button, turns newsSwitch on and leaves verifySwitch off.
     */
    public void applyFilter(int type, int showAuth, int showOnline) {
        show();

        this.filterType = type;
        this.verifiedOnly = showAuth;
        this.onlineOnly = showOnline;

        updateCheckStates();
    }

    /**
     * Clears all type buttons first so at most one ends up checked; an out-of-range type such as 5
     * falls back to 1.
     */
    private void updateCheckStates() {
        binding.allTypeButton.setChecked(false);
        binding.femaleButton.setChecked(false);
        binding.maleButton.setChecked(false);

        if (filterType == 1) {
            binding.allTypeButton.setChecked(true);
        } else if (filterType == 2) {
            binding.maleButton.setChecked(true);
        } else if (filterType == 3) {
            binding.femaleButton.setChecked(true);
        } else {
            filterType = 1;
            binding.allTypeButton.setChecked(true);
        }

        // Only the value 1 checks a switch; the toggle listeners fire when the state changes and
        // keep the fields in step.
        binding.newsSwitch.setChecked(verifiedOnly == 1 ? true : false);
        binding.verifySwitch.setChecked(onlineOnly == 1 ? true : false);
    }


    /**
     * Saves the auth flag, then hands off to onAuthResult, which applies it on the main thread.
     */
    private AvatarUploader.AuthResultListener authListener = new AvatarUploader.AuthResultListener() {
        @Override
        public void onAuthResult(AvatarUploader.AuthResult authResult) {
            MDLog.i(TAG, "avatar is auth:" + authResult.isCloseClicked + ",path:" + authResult.avatarPath);
            authorized = authResult.isAuth;
            NearbyFilterPopup.this.onAuthResult(authorized, authResult.isCloseClicked);
        }
    };

    /**
     * Posted to the main thread so the switch and any dialog are touched there; a failed auth
     * shows the dialog unless the user closed the check.
     */
    private void onAuthResult(boolean success, boolean cloeClicked) {
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.verifySwitch.setChecked(success);
                    if (!success) {
                        showAuthDialog(cloeClicked);
                    }
                }
            }
        });
    }

    /**
     * Opens the dialog-based avatar verification only when the user did not press close and the
     * activity is still available.
     */
    private void showAuthDialog(boolean closeClicked) {
        if (activityRef == null || activityRef.get() == null)
            return;
        if (!closeClicked) {
            AvatarUploader avatarUploader = new AvatarUploader.Builder(activityRef.get())
                    .setBackground(false)
                    .build();
            avatarUploader.verifyAvatarWithDialog();
        }
    }

    /**
     * The overlay sits over the panel and absorbs clicks through NoOpClickListener while it is
     * visible.
     */
    public void showLoading() {
        binding.loadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        binding.loadingContainer.setVisibility(View.GONE);
    }

    // Swallows clicks so touches on the loading overlay do not reach the views below.
    static final void onNoOpClick(View view) {
    }

}
