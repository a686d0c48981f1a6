/*
 * Drives the user's own profile tab: a header with name, avatar and signature, a visitor count,
 * and entries that open the feedback, about, settings, intimacy, debug, profile edit, personal
 * card and visitors screens. initViews binds the views and either loads the profile or shows a
 * logged-out header, then fetches the visitor count. initData wires the clicks and subscribes to
 * profile edit events. doPreload subscribes to new-visit events and to activity resumes, and both
 * refetch the profile to refresh the visitor count and the tab badge. Home tab clicks update
 * tabSelected and may prompt for profile completion, and onDestroyView removes the subscriptions.
 */
package com.business.user.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.Profile;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.ProfileEditEvent;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.HomeAcHandler;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.NewVisitObserver;
import com.business.user.R;
import com.business.user.activity.AboutActivity;
import com.business.user.activity.DebugActivity;
import com.business.user.activity.IntimacyIntroductionActivity;
import com.business.user.dialog.ProfileDialog;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.api.ProfileEditApi;
import com.component.ui.fragment.BaseFragment;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.webview.WebviewActivity;
import com.component.util.LongPressHelper;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;

import java.util.HashMap;
import java.util.Map;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener, HomeAcHandler.ClickObserver, HomeAcHandler.PreLoader {

    private static final String TAG = "UserProfileFragment";

    private ImageView avatarView;

    private TextView nameView;

    private TextView descView;

    /**
     * Last signature seen. While it is empty, tapping the signature line opens the signature
     * editor; otherwise the tap does nothing.
     */
    private String signature;

    private TextView debugView;
    private TextView visitorNumView;

    /**
     * True while this fragment's home tab is the selected one. click sets it, and refreshVisitTips
     * reads it to keep the badge off the tab the user is already on.
     */
    private boolean tabSelected;

    /**
     * Declares no methods; an instance is registered and unregistered together with
     * profileEditListener.
     */
    public interface ProfileCallback {

    }

    /**
     * Created on first use by getProfileDialog and reused afterwards.
     */
    private ProfileDialog profileDialog;

    /**
     * Registered in doPreload and removed in onDestroyView. Only a resume of an activity whose
     * simple class name is HomePageActivity triggers a refetch, so returning to the home screen
     * updates the badge and the count.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity.getClass().getSimpleName().equals("HomePageActivity")) {
                refreshVisitTips();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * A null profile is ignored. An empty signature shows the placeholder and clears signature.
     */
    private ProfileEditEvent profileEditListener = new ProfileEditEvent() {
        @Override
        public void profileChanged(Profile item) {
            if (item == null) {
                return;
            }
            // Pushes the edited name and avatar into the header at once, without a network round
            // trip.
            nameView.setText(item.name);
            ImageLoader.loadUrl(item.avatar, avatarView);
            if (StringUtils.isEmpty(item.sig)) {
                signature = item.sig;
                descView.setText("编辑个性签名");
            } else {
                signature = item.sig;
                descView.setText(item.sig);
            }
        }
    };

    private ProfileCallback profileCallback = new ProfileCallback() {

    };

    /**
     * Each new-visit notification refetches the profile to update the badge and the visitor count.
     */
    private NewVisitObserver newVisitObserver = new NewVisitObserver() {
        @Override
        public void hasNewVisit() {
            refreshVisitTips();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public void initData() {
        // Without a root view nothing can be wired, so the whole setup is skipped, including the
        // observer registration.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.about).setOnClickListener(this);
        getView().findViewById(R.id.feedback).setOnClickListener(this);
        getView().findViewById(R.id.settinng).setOnClickListener(this);
        getView().findViewById(R.id.intimacy).setOnClickListener(this);
        getView().findViewById(R.id.iv_profile_edit).setOnClickListener(this);
        getView().findViewById(R.id.desc).setOnClickListener(this);
        getView().findViewById(R.id.iv_personal_card).setOnClickListener(this);
        getView().findViewById(R.id.visitor_container).setOnClickListener(this);
        // These three fields are bound in initViews, so initViews must run first.
        nameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        debugView.setOnClickListener(this);

        // Profile edits are followed for the activity's lifecycle, and onDestroyView also
        // unregisters them.
        ObserverFacade.registerWithLifecycle(getActivity(), profileEditListener, profileCallback);
    }

    @Override
    public void initViews() {
        if (getView() == null) {
            return;
        }

        // The top padding equals the status bar height so the header sits below it; the bottom
        // padding is 31 dp.
        getView().findViewById(R.id.user_profile_root_ll)
                .setPadding(0, ScreenUtils.getStatusBarHeight(),
                        0, ScreenUtils.dpToPx(31f));


        avatarView = (ImageView) getView().findViewById(R.id.avatar);
        nameView = (TextView) getView().findViewById(R.id.name);
        descView = (TextView) getView().findViewById(R.id.desc);
        visitorNumView = (TextView) getView().findViewById(R.id.tv_visitor_num);
        debugView = (TextView) getView().findViewById(R.id.tv_debug);
        debugView.setVisibility(View.GONE);
        // A non-empty SESSION_ID preference counts as logged in and the profile is fetched.
        // Otherwise the placeholder header is shown.
        String auth_token = PreferenceHelper.getInstance().getString("SESSION_ID");
        if (!TextUtils.isEmpty(auth_token)) {
            loadProfile();
        } else {
            showLoggedOutState();
        }

        // Holding the avatar for the 5000L delay given to LongPressHelper copies the USER_ID
        // preference to the clipboard and shows a toast. Returning true consumes the press.
        LongPressHelper.attachLongPress(new Handler(), avatarView, 5000L, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(PreferenceHelper.getInstance().getString("USER_ID"));
                ToastUtils.show("用户ID已复制");
                return true;
            }
        });
        // Runs whether or not the user is logged in, because showViewCount ignores responses that
        // lack profile data.
        loadVisitorCount();
    }

    /**
     * Posts to the same profile endpoint as loadProfile with an empty argument map, but only the
     * visitor fields of the reply are used.
     */
    private void loadVisitorCount() {
        Map<String, String> args = new HashMap<>();
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/user/profile/index"), args, new ResultCallback<Integer, ProfileEditApi>() {
            @Override
            public void result(Integer status, ProfileEditApi o1) {
                handleResponse(status, o1);
            }

            public void handleResponse(Integer call, ProfileEditApi response) {
                showViewCount(response);
            }

        });
    }

    /**
     * 更新资料
     */
    private void loadProfile() {
        Map<String, String> args = new HashMap<>();
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/user/profile/index"), args, new ResultCallback<Integer, ProfileEditApi>() {
            @Override
            public void result(Integer status, ProfileEditApi o1) {
                handleResponse(status, o1);
            }

            public void handleResponse(Integer call, ProfileEditApi response) {
                // The reply can arrive after the user has left, so a missing or finishing activity
                // drops it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response.data != null && response.data.profile != null) {

                    // Caches the creation time, the push setting and the avatar locally before
                    // filling the header.
                    PreferenceHelper.getInstance().putLong("key_create_time", response.data.profile.create_time);
                    PreferenceHelper.getInstance().put("setting_push", response.data.profile.setting_push);
                    AccountUtils.cacheAvatar(response.data.profile.avatar);
                    nameView.setText(response.data.profile.name);
                    ImageLoader.loadUrl(response.data.profile.avatar, avatarView);
                    // An empty signature shows an editable placeholder, underlined on Lollipop and
                    // later and plain below that. signature keeps its previous value in this
                    // branch.
                    if (StringUtils.isEmpty(response.data.profile.sig)) {
                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            spannable.append("编辑个性签名", new UnderlineSpan(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.append("编辑个性签名");
                        }
                        descView.setText(spannable);
                    } else {
                        signature = response.data.profile.sig;
                        descView.setText(response.data.profile.sig);
                    }
                }
            }

        });
    }

    /**
     * Placeholder header for a signed-out user, with a centered default avatar and a login label.
     * The avatar and the name still route through onClick, as they do in the logged-in header.
     */
    private void showLoggedOutState() {
        avatarView.setScaleType(ImageView.ScaleType.CENTER);
        avatarView.setImageResource(R.drawable.unlogin_avatar);
        nameView.setText("登录");
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        // Dispatches on the clicked view id; an id that is not listed falls through and nothing
        // happens.
        if (v.getId() == R.id.feedback) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            Bundle bundle = new Bundle();

            // The feedback page address carries the uid returned by ImPersionProvider.
            bundle.putString("url", "https://developers.example/app/feedback/album?uid=" +
                    MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.about) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.settinng) {
            MeetRouter.fetchRouter(GotoActivityProvider.class).gotoSettingAc();
        } else if (v.getId() == R.id.avatar) {
            openAvatar(v);
        } else if (v.getId() == R.id.name) {
            editName();
        } else if (v.getId() == R.id.intimacy) {
            Intent intent = new Intent(getActivity(), IntimacyIntroductionActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_debug) {
            Intent intent = new Intent(getActivity(), DebugActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_profile_edit) {
            // The cluster id is sent as a string, or as null when the user has no own cluster
            // node.
            String clusterId = null;
            ClusterNode node = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
            if (node != null) {
                clusterId = "" + node.getClusterId();
            }

            MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(PreferenceHelper.getInstance().getString("USER_ID"), clusterId);
        } else if (v.getId() == R.id.desc) {
            // Only an empty signature opens the editor; a filled one leaves the tap inert.
            if (StringUtils.isEmpty(signature)) {
                editSignature();
            }
        } else if(v.getId() == R.id.iv_personal_card) {
            MeetRouter.fetchRouter(GotoActivityProvider.class).gotoPersonalCardAc();
        } else if(v.getId() == R.id.visitor_container) {
            MeetRouter.fetchRouter(GotoActivityProvider.class).gotoVisitorsAc();
        }
    }

    private void editSignature() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).gotoEditUseSigAc(signature);
    }


    private void editName() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).gotoEditUserNameActivity();
    }


    private void openAvatar(View v) {
        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgHead(v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards hide and show to the child fragment held in R.id.signal_dynamic_controll, so it
        // can react, for example by reloading when shown.
        getChildFragmentManager().findFragmentById(R.id.signal_dynamic_controll).onHiddenChanged(hidden);
    }

    /**
     * Renders the visitor count as the total views in grey, followed by a space and the new views
     * as "+n" in red.
     */
    public void showViewCount(ProfileEditApi response) {
        if (getView() == null) {
            return;
        }
        if (visitorNumView == null) {
            return;
        }
        // Callers may pass a failed or partial response, and any missing level leaves the current
        // text untouched.
        if (response == null || response.data == null || response.data.profile == null) {
            return;
        }
        String originVisitNum = "";
        String addedVisitNum = "";
        // A zero or negative count yields an empty part, so that part is left out rather than
        // shown as 0.
        if (response.data.profile.view_count > 0) {
            originVisitNum = "" + response.data.profile.view_count;
        }
        if (response.data.profile.view_remain > 0) {
            addedVisitNum = "+" + response.data.profile.view_remain;
        }
        // For example, view_count 12 and view_remain 3 give "12 +3" (length 5): grey covers 0–2,
        // the space at 2–3 shrinks to 0.7, red covers 2–5, and "+3" at 3–5 grows to 1.1. With
        // view_count 0 the text is " +3" and the same spans start at 0; with both at 0 the view is
        // cleared.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!StringUtils.isEmpty(originVisitNum)) {
            builder.append(originVisitNum);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, originVisitNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!StringUtils.isEmpty(addedVisitNum)) {
            builder.append(" ").append(addedVisitNum);
            builder.setSpan(new RelativeSizeSpan(0.7f), originVisitNum.length(), originVisitNum.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f30303")), originVisitNum.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(1.1f), originVisitNum.length()+1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        visitorNumView.setText(builder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the profile edit subscription made in initData and the activity callbacks added
        // in doPreload.
        ObserverFacade.unregisterAll(this, profileEditListener, profileCallback);
        UiUtils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void click(final int tabIndex, boolean isDoubleClick) {
        // A double tap is ignored, so tabSelected and the badge keep their state.
        if (isDoubleClick) {
            return;
        }
        // Deferred to the main thread; there the router is asked which tab index belongs to this
        // fragment, and that index is compared with the tapped one.
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                int myTabIndex = MeetRouter.fetchRouter(HomeAcHandler.class).indexForFragment(UserProfileFragment.this);
                if (tabIndex == myTabIndex) {
                    tabSelected = true;
                    // Selecting this tab clears its badge and may show the profile completion
                    // dialog.
                    MeetRouter.fetchRouter(HomeAcHandler.class).setTabTips(myTabIndex, false, 0);
                    checkProfileTips();
                } else {
                    tabSelected = false;
                }
            }
        });
    }

    private void checkProfileTips() {
        if (needsCompleteProfile()) {
            showCompleteProfileDialog();
        }
    }

    /**
     * True only when both the face_scan and the key_complete_profile preferences are false.
     */
    private boolean needsCompleteProfile() {
        boolean faceScan = PreferenceHelper.getInstance().getBoolean("face_scan");
        boolean setPersonalIntro = PreferenceHelper.getInstance().getBoolean("key_complete_profile");
        return  !faceScan && !setPersonalIntro;
    }

    private void showCompleteProfileDialog() {
        // Skips the dialog once the view or the activity is gone, since the dialog is built on the
        // activity.
        if (getView() == null || getActivity() == null) {
            return;
        }

        Dialog dialog = getProfileDialog();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Creates one ProfileDialog for the current activity on first call and returns the same one on
     * later calls.
     */
    private Dialog getProfileDialog() {
        if (profileDialog == null) {
            profileDialog = new ProfileDialog(getActivity());
        }
        return profileDialog;
    }

    @Override
    public void doPreload(android.arch.lifecycle.LifecycleOwner owner) {
        MDLog.i(TAG, "profile fragment do preload");
        UiUtils.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ObserverFacade.registerWithLifecycle(this, this, newVisitObserver);
    }


    /**
     * Refetches the profile to update the badge and the visitor count; a missing response, data or
     * profile stops the update here.
     */
    private void refreshVisitTips() {
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/user/profile/index"), new HashMap<String, String>(), new ResultCallback<Integer, ProfileEditApi>() {
            @Override
            public void result(Integer status, ProfileEditApi o1) {
                handleResponse(status, o1);
            }

            public void handleResponse(Integer call, ProfileEditApi response) {
                if (response == null) {
                    return;
                }
                if (response.data == null) {
                    return;
                }
                if (response.data.profile == null) {
                    return;
                }
                // The badge goes on when there are new visitors or the profile is incomplete, but
                // never while this tab is selected. For example, view_remain 2 with tabSelected
                // false shows it.
                if ((response.data.profile.view_remain > 0 || needsCompleteProfile()) && !tabSelected) {
                    HomeAcHandler homeAcHandler = MeetRouter.fetchRouter(HomeAcHandler.class);
                    if (homeAcHandler == null) {
                        return;
                    }
                    homeAcHandler.setTabTips(homeAcHandler.indexForFragment(UserProfileFragment.this), true, 0);
                }
                // The badge step runs first because it needs no views. The count is drawn only
                // while the view and a live activity exist.
                if (getView() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                showViewCount(response);
            }

        });
    }

}
