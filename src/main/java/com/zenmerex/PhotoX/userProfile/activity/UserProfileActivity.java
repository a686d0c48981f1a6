/*
 * Shows the user's profile screen with an upload status indicator and entries to uploads, about
 * and login. On create it binds views and subscribes to upload events. Depending on the unlogin
 * extra, it then either fetches the profile from the server or shows a logged-out state, and it
 * sets the indicator from stored upload history. Upload events either set the indicator directly
 * or trigger a fresh scan of UploadHistoryDao, and the subscription is removed in onDestroy.
 * Tapping the name, avatar or bottom button clears the stored session and opens WelcomeActivity in
 * a new task that replaces the current one.
 */
package com.zenmerex.PhotoX.userProfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.eventdispatch.upload.EventRegisterUpload;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.NetworkClient;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ScreenUtil;
import com.component.util.ContextHolder;
import com.component.util.EventDispatcher;
import com.component.util.SharedPreferenceHelper;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.api.ApiUrls;
import com.zenmerex.PhotoX.api.beans.UploadHistoryBean;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.base.image.ImageLoadHelper;
import com.zenmerex.PhotoX.db.UploadHistoryDao;
import com.business.user.activity.AboutActivity;
import com.zenmerex.PhotoX.login.activity.WelcomeActivity;
import com.zenmerex.PhotoX.sharephotos.activity.MyUploadActivity;
import com.zenmerex.PhotoX.userProfile.bean.Profile;
import com.zenmerex.PhotoX.userProfile.bean.UserProfileBean;
import com.zenmerex.PhotoX.weights.UploadAnimatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserProfileActivity extends BaseStatusActivity implements View.OnClickListener {
    private ImageView avatarView;
    private View leftClickView;
    private TextView nameView;
    private TextView descView;
    private boolean isUnlogin;
    private UploadAnimatorView uploadAnimatorView;
    /**
     * Event types 1 and 2 set the indicator to status 1 directly, type 7 recomputes it from
     * history, and other types leave it unchanged.
     */
    private EventUpload uploadEventListener = new EventUpload() {
        @Override
        public void uploadEventNotify(UploadEvent event, ArrayList<UploadPhotoBean>
                uploadPhotoBeans) {
            switch (event.type) {
                case 1:
                case 2:
                    uploadAnimatorView.setStatus(1);
                    break;
                case 7:
                    refreshUploadStatus();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initStatusBar();
        initViews();
        // The subscription comes before registerUploadListener, so events raised once upload
        // listening begins already find this listener.
        EventDispatcher.register(uploadEventListener);
        loadProfile();
        refreshUploadStatus();
        EventDispatcher.get(EventRegisterUpload.class).registerUploadListener();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        avatarView = findViewById(R.id.avatar);
        leftClickView = findViewById(R.id.bar_flayout_left_click);
        nameView = findViewById(R.id.name);
        descView = findViewById(R.id.desc);
        uploadAnimatorView = (UploadAnimatorView) findViewById(R.id.view_upload_animator);
    }


    private void loadProfile() {
        // Click handlers for these views are wired in both states; the name and avatar get
        // handlers only in showUnloginState.
        leftClickView.setOnClickListener(this);
        findViewById(R.id.upload).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.btn_bottom).setOnClickListener(this);
        // The extra defaults to true, so an intent without it takes the server-fetch branch; only
        // an explicit false shows the logged-out state.
        isUnlogin = getIntent().getBooleanExtra("unlogin", true);
        if (isUnlogin) {
            NetworkClient.get(ApiUrls.getUrl("/user/profile/index"), new HashMap<>(), new ResultCallback<Integer, UserProfileBean>() {
                @Override
                public void result(Integer integer, UserProfileBean userProfileBean) {
                    // A reply without data or profile leaves the screen as laid out; otherwise
                    // create_time is cached in preferences before display.
                    if (userProfileBean.data != null && userProfileBean.data.profile != null) {
                        SharedPreferenceHelper.getInstance().put("key_create_time",userProfileBean.data.profile.create_time);
                        showProfile(userProfileBean.data.profile);
                    }
                }
            });
        } else {
            showUnloginState();
        }

    }

    private void showUnloginState() {
        // The session id and face_scan flag are wiped as soon as this state is shown, before the
        // user taps anything.
        clearSession();
        findViewById(R.id.btn_bottom).setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.unlogin_avatar);
        nameView.setText("点击登录");
        nameView.setClickable(true);
        avatarView.setClickable(true);
        nameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    private void showProfile(Profile profile) {
        // Name and avatar stop responding in the logged-in view; the bottom button stays visible
        // and leads to the same session reset.
        nameView.setClickable(false);
        avatarView.setClickable(false);
        // The avatar URL comes from preferences rather than the profile and is loaded at 100dp
        // square; the description also reads the photo and cluster counts from preferences, with 0
        // as the default.
        ImageLoadHelper.load(this,SharedPreferenceHelper.getInstance().getString("user_avatar",""),avatarView,ScreenUtil.dp2px
                (100.0F),ScreenUtil.dp2px(100.0F));
        nameView.setText(profile.name);
        descView.setText(SharedPreferenceHelper.getInstance().getInt("key_photo_count",0) +"照片，共出现" + SharedPreferenceHelper.getInstance().getInt("key_cluster_count",0) +"个人物");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload:
                startActivity(new Intent(this, MyUploadActivity.class));
                break;
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.name:
            case R.id.btn_bottom:
            case R.id.avatar:
                // The session is cleared before leaving, so WelcomeActivity starts without the old
                // session id.
                clearSession();
                Intent intent = new Intent(ContextHolder.getContext(), WelcomeActivity.class);
                // CLEAR_TASK works only together with NEW_TASK; the two flags finish the existing
                // task, so Back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ContextHolder.getContext().startActivity(intent);
                break;
        }
    }

    private void clearSession() {
        // Both keys are reset in one place, so the logged-out screen and the login path leave the
        // same stored state.
        SharedPreferenceHelper.getInstance().put("SESSION_ID", "");
        SharedPreferenceHelper.getInstance().put("face_scan", false);
    }

    private void refreshUploadStatus() {
        // Shows status 2 as soon as any history row has uploadStatus 2 and fewer successes than
        // its total, for example success_num 3 of total 5. A row at 5 of 5, an empty table or a
        // null list ends in status 0.
        List<UploadHistoryBean> beanList = UploadHistoryDao.getInstance().getDao().loadAll();
        if (beanList != null) {
            for (UploadHistoryBean bean : beanList) {
                if (bean.uploadStatus == 2 && bean.success_num < bean.total) {
                    uploadAnimatorView.setStatus(2);
                    return;
                }
            }
        }
        uploadAnimatorView.setStatus(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the dispatcher stops calling into this
        // destroyed activity's views.
        EventDispatcher.unregister(uploadEventListener);
    }

}
