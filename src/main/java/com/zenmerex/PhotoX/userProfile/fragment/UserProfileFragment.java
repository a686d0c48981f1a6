/*
 * A profile tab that checks for a stored session id. When there is one, it requests the profile,
 * fills in the name and id text, and loads the cached avatar. Otherwise it shows a login
 * placeholder whose avatar and name lead to the welcome screen. initListeners uses debugView,
 * which initViews binds, so initViews must run first. onClick either starts the login flow or
 * opens one of the about, feedback, intimacy, settings or debug screens.
 */
package com.zenmerex.PhotoX.userProfile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.protocol.ImPersionProvider;
import com.component.network.HttpClient;
import com.component.network.callback.ResultCallback;
import com.component.ui.fragment.BaseFragment;
import com.component.ui.webview.WebviewActivity;
import com.component.util.AppContextHolder;
import com.component.util.SharedPreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.IntimacyIntroductionActivity;
import com.zenmerex.PhotoX.album.activity.SettingActivity;
import com.zenmerex.PhotoX.api.ApiUrls;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.debug.DebugActivity;
import com.business.user.activity.AboutActivity;
import com.zenmerex.PhotoX.login.activity.WelcomeActivity;
import com.zenmerex.PhotoX.userProfile.bean.UserProfileBean;

import java.util.HashMap;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener{

    private TextView nameView, descView, debugView;
    private ImageView avatarView;


    @Override
    public void initListeners() {
        if (getView() == null) {
            return;
        }

        getView().findViewById(R.id.about).setOnClickListener(this);
        getView().findViewById(R.id.feedback).setOnClickListener(this);
        getView().findViewById(R.id.settinng).setOnClickListener(this);
        getView().findViewById(R.id.intimacy).setOnClickListener(this);
        // debugView must already be bound by initViews; it starts hidden, so this listener acts
        // only once the view is shown.
        debugView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public void initViews() {
        if (getView() == null) {
            return;
        }

        avatarView = getView().findViewById(R.id.avatar);
        nameView = getView().findViewById(R.id.name);
        descView = getView().findViewById(R.id.desc);
        debugView = getView().findViewById(R.id.tv_debug);
        debugView.setVisibility(View.GONE);
        // The user counts as logged in when the stored SESSION_ID is not empty; a missing or empty
        // value shows the login entry.
        if (!TextUtils.isEmpty(SharedPreferenceHelper.getInstance().getString("SESSION_ID"))) {
            loadProfile();
        } else {
            showLoginEntry();
        }
    }

    private void loadProfile() {
        // The request sends an empty parameter map; the callback casts the error code to Integer
        // and the response to UserProfileBean.
        HttpClient
                .request(ApiUrls.buildUrl("/user/profile/index"),new HashMap<>(),
                new ResultCallback() {
                    @Override
                    public void result(Object errorCode, Object response) {
                        handleResponse((Integer) errorCode, (UserProfileBean) response);
                    }

                    public void handleResponse(Integer code,  UserProfileBean bean) {
                        // The fields are updated only when both data and profile are present; the
                        // creation time and the push setting are also cached in shared
                        // preferences.
                        if (bean.data != null) {
                            if (bean.data.profile != null) {
                                SharedPreferenceHelper.getInstance().putString("key_create_time", bean.data.profile.create_time);
                                SharedPreferenceHelper.getInstance().putString("setting_push", bean.data.profile.setting_push);

                                nameView.setText(bean.data.profile.name);
                                descView.setText("MEET ID: " + bean.data.profile.uid);
                            }
                        }
                    }
                });

        // The avatar comes from the user_avatar preference, not from the response, and it loads at
        // once without waiting for the request; the default is an empty string.
        String avatarUrl = SharedPreferenceHelper.getInstance().getStringOrDefault("user_avatar", "");
        ImageLoader.loadImage(getActivity(), avatarUrl, avatarView);
    }

    private void showLoginEntry() {
        // CENTER keeps the placeholder image at its own size instead of scaling it.
        avatarView.setScaleType(ImageView.ScaleType.CENTER);
        avatarView.setImageResource(R.drawable.unlogin_avatar);

        nameView.setText("\u767b\u5f55");

        // Only the logged-out state gives the avatar and name click listeners, so the name and
        // avatar branch in onClick is reached only then.
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // intent stays null for the login branch and for any other id, so nothing is started
        // below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.name:
            case R.id.avatar:
                goToLogin();
                break;
            case R.id.about:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            case R.id.feedback:
                intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                // The feedback page URL carries the current user's id, fetched from the router's
                // provider.
                bundle.putString("url", "https://feedback.example/app/feedback/album?uid=" + MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid);
                intent.putExtras(bundle);
                break;
            case R.id.intimacy:
                intent = new Intent(getActivity(), IntimacyIntroductionActivity.class);
                break;
            case R.id.settinng:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            case R.id.tv_debug:
                intent = new Intent(getActivity(), DebugActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    private void goToLogin() {
        Intent intent = new Intent(AppContextHolder.getContext(), WelcomeActivity.class);
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK together with
        // it removes the existing task so the welcome screen starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }
}
