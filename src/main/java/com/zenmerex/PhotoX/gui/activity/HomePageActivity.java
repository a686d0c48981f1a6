package com.zenmerex.PhotoX.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.protocol.ImUnReadObserver;
import com.business.router.protocol.ToChatRoomObserver;
import com.component.ui.fragment.BaseFragment;
import com.component.ui.webview.ScreenUtil;
import com.component.util.AppExitHelper;
import com.component.util.ObserverFacade;
import com.component.util.PermissionResultCallback;
import com.component.util.PermissionUtil;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jalritec.bugly.BuglyInitializer;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.AlbumManager;
import com.zenmerex.PhotoX.album.fragment.HomePhotoFragment;
import com.zenmerex.PhotoX.album.fragment.IMessageFragment;
import com.zenmerex.PhotoX.common.AppConstants;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.base.observer.PermissionCallback;
import com.zenmerex.PhotoX.analytics.EventTracker;
import com.zenmerex.PhotoX.sharephotos.service.UploadPhotoService;
import com.zenmerex.PhotoX.userProfile.fragment.UserProfileFragment;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.StoragePermissionView;
import com.zenmerex.PhotoX.weights.popup.DeletePopup;
import com.zenmerex.PhotoX.weights.popup.SharePopup2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageActivity extends BaseStatusActivity implements View.OnClickListener, PermissionResultCallback {

    private TextView chatNumSmall, chatNumLarge;
    private View chatDot;
    private HomePhotoFragment photoFragment;
    private IMessageFragment messageFragment;
    private BaseFragment[] fragments = new BaseFragment[3];
    private int currentTab = -1;
    private BaseFragment currentFragment;
    private boolean exitPending;
    private SharePopup2 sharePopup;
    private HomeAlbumTitleView titleView;
    private DeletePopup invitePopup;
    private StoragePermissionView permissionView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        initViews();
        bindListeners();
        loadPhotosIfPermitted();
        new BuglyInitializer().init();
    }

    public void initViews() {
        if (getIntent().getBooleanExtra(AppConstants.EXTRA_OPEN_CHAT, false)) {
            selectTabIcon(1);
            switchTab(1, true);
        } else {
            switchTab(0, false);
            findViewById(R.id.tab_item_photo).setSelected(true);
        }
        chatNumSmall = findViewById(R.id.chat_num_small);
        chatNumLarge = findViewById(R.id.chat_num_large);
        chatDot = findViewById(R.id.chat_dot);
        titleView = findViewById(R.id.home_title_view);
        permissionView = findViewById(R.id.permission_view);
    }

    public void bindListeners() {
        findViewById(R.id.main_tab_layout_photo).setOnClickListener(this);
        findViewById(R.id.main_tab_layout_chat).setOnClickListener(this);
        findViewById(R.id.main_tab_layout_profile).setOnClickListener(this);
        findViewById(R.id.content).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        permissionView.setOnStoragePermissionViewListen(new StoragePermissionView.PermissionListener() {
            @Override
            public void onRequestPermissions(int requestCode, String... permissions) {
                PermissionUtil.requestPermissions(HomePageActivity.this, requestCode, HomePageActivity.this, permissions);
            }
        });
        titleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.HomeAlbumTitleListener() {
            @Override
            public void onCancelClick() {
                setSelectionMode(false);
            }

            @Override
            public void onInviteClick() {
                if (photoFragment.getSelectedPhotos().size() > 0) {
                    if (invitePopup == null) {
                        invitePopup = new DeletePopup(HomePageActivity.this);
                        invitePopup.setOnInvitePopListener(new DeletePopup.InvitePopupListener() {
                            @Override
                            public void onPositiveClick() {
                                photoFragment.setSelectionMode(true);
                                setSelectionMode(false);
                            }

                            @Override
                            public void onNegativeClick() {
                                photoFragment.setSelectionMode(false);
                                setSelectionMode(false);
                            }

                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                    }
                    invitePopup.setPhotos(new ArrayList<String>(photoFragment.getSelectedPhotos()));
                    invitePopup.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }

            @Override
            public void onShareClick() {
                if (photoFragment.getSelectedPhotos().size() > 0) {
                    if (sharePopup == null) {
                        sharePopup = new SharePopup2(HomePageActivity.this);
                        sharePopup.setOnPopupWindowListener(new SharePopup2.PopupWindowListener() {
                            @Override
                            public void onSelected(ArrayList<String> selectedUsersList, ArrayList<String> selectedGroupsList) {
                                UploadPhotoService.startUploadSet(HomePageActivity.this, selectedUsersList, selectedGroupsList, photoFragment.getSelectedPhotos(), true);
                                setSelectionMode(false);
                            }
                        });
                    }
                    sharePopup.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }
        });
        registerUnreadObserver();
        ObserverFacade.register(chatRoomObserver);
    }


    private void registerUnreadObserver() {
        MeetRouter.addRouter(new ImUnReadObserver() {
            @Override
            public void unReadChange(int unReadNum) {
                refreshUnread();
            }
        });
        refreshUnread();
    }

    private void refreshUnread() {
        Pair<Integer, Integer> unreadInfo = com.business.chat.helper.UnreadHelper.getUnreadCount();
        showUnreadCount(unreadInfo.first - unreadInfo.second);
        chatDot.setVisibility(unreadInfo.second > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.main_tab_layout_photo:
                selectTabIcon(0);
                switchTab(0, false);
                photoFragment.onTabClick();
                break;
            case R.id.main_tab_layout_chat:
                selectTabIcon(1);
                switchTab(1, false);
                messageFragment.onTabClick();
                break;
            case R.id.main_tab_layout_profile:
                selectTabIcon(2);
                switchTab(2, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    public void switchTab(int index, boolean chatTab) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    photoFragment = (HomePhotoFragment) Fragment.instantiate(this, HomePhotoFragment.class.getName());
                    fragments[0] = photoFragment;
                    break;

                case 1:
                    messageFragment = (IMessageFragment) Fragment.instantiate(this, IMessageFragment.class.getName());
                    fragments[1] = messageFragment;
                    break;

                case 2:
                    fragments[2] = (BaseFragment) Fragment.instantiate(this, UserProfileFragment.class.getName());
                    break;
            }
        }
        if (fragments[index] != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            BaseFragment fromFragment = currentFragment;
            currentFragment = fragments[index];
            if (!currentFragment.isAdded()) {
                VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, currentFragment, transaction.add(R.id.content, currentFragment));
            }
            if (fromFragment != null) {
                transaction.hide(fromFragment);
            }
            if (chatTab && currentFragment instanceof IMessageFragment) {
                ((IMessageFragment) currentFragment).showMessageTab();
            }
            VdsAgent.onFragmentShow(transaction, currentFragment, transaction.show(currentFragment));
            transaction.commitAllowingStateLoss();
        }
    }

    private void selectTabIcon(int index) {
        findViewById(R.id.tab_item_photo).setSelected(index == 0);
        findViewById(R.id.tab_item_chat).setSelected(index == 1);
        findViewById(R.id.tab_item_group).setSelected(index == 2);
    }

    public void showUnreadCount(int num) {
        if (num >= 100) {
            chatNumLarge.setText("99+");
            chatNumLarge.setVisibility(View.VISIBLE);
            chatNumSmall.setVisibility(View.GONE);
        } else if (num >= 10) {
            chatNumLarge.setText(String.valueOf(num));
            chatNumLarge.setVisibility(View.VISIBLE);
            chatNumSmall.setVisibility(View.GONE);
        } else if (num > 0) {
            chatNumSmall.setText(String.valueOf(num));
            chatNumLarge.setVisibility(View.GONE);
            chatNumSmall.setVisibility(View.VISIBLE);
        } else if (num == -1) {
            chatNumLarge.setVisibility(View.GONE);
            chatNumSmall.setVisibility(View.GONE);
        } else {
            chatNumLarge.setVisibility(View.GONE);
            chatNumSmall.setVisibility(View.GONE);
        }
    }

    private ToChatRoomObserver chatRoomObserver = new ToChatRoomObserver() {
        @Override
        public void ToChatRoom(String id) {
            if (TextUtils.equals(id, "10001")) {
                EventTracker.track("meetIM_intimat_ent_show");
            }
        }
    };

    private void loadPhotosIfPermitted() {
        com.talvetra.mmutil.c.a_2.a(new Runnable() {
            @Override
            public void run() {
                if(permissionView.checkPermissions(permissionView.storagePermissions)) {
                    //已获取相册权限
                    AlbumManager.getInstance().getAlbumLoader().loadAlbums();
                }
            }
        });
    }

    @Override
    public void showPermissionView(int permissionType) {
        permissionView.updateState(true,permissionType);
        AlbumManager.getInstance().getAlbumLoader().loadAlbums();
        ObserverFacade.get(PermissionCallback.class).onPermissionResult(true);
    }

    @Override
    public void hidePermissionView(int permissionType) {
        permissionView.updateState(false,permissionType);
    }

    @Override
    public void onPermissionsRefused(int requestCode, List<String> deniedPermissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.handlePermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    public void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            titleView.showSelectMode();
            photoFragment.setScrollEnabled(selectionMode);
        } else {
            titleView.hideSelectMode();
            photoFragment.setScrollEnabled(selectionMode);
        }
    }

    public void setTitleCount(int count) {
        titleView.setTitle(count + "");
    }

    @Override
    public void onBackPressed() {
        if (photoFragment != null && photoFragment.hasSelection()) {
            setSelectionMode(false);
        } else if (!exitPending) {
            ToastUtils.show("再按一次退出应用");
            exitPending = true;
            a.a.d_2.a(3L, TimeUnit.SECONDS).b(new a.a.d.e<Long>() {
                @Override
                public void accept(Long aLong) {
                    exitPending = false;
                }
            });
        } else {
            AppExitHelper.onAppExit();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPhotoBackIntercept(int position) {
        return false;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(AppConstants.EXTRA_OPEN_CHAT, false)) {
            if (photoFragment != null && photoFragment.hasSelection()) {
                setSelectionMode(false);
            }
            selectTabIcon(1);
            switchTab(1, true);
        }
    }

    @Override
    protected void onDestroy() {
        ObserverFacade.unregister(chatRoomObserver);
        super.onDestroy();
    }
}
