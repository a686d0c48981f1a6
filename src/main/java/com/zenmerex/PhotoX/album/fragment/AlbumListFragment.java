/*
 * Shows the album list in a RecyclerView once storage read and write permissions are held;
 * AlbumListPresenter supplies the adapter and the data. If permissions are missing, initData
 * registers permissionCallback on EventBus instead of loading. When a grant arrives,
 * onPermissionGranted sends onResult(true) through EventBus and the callback loads the content. On
 * a false result the callback checks the permissions again and, if they are still missing,
 * inflates a prompt whose button requests them again. The callback is unregistered in onDestroy.
 */
package com.zenmerex.PhotoX.album.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.component.ui.fragment.BaseFragment;
import com.component.util.EventBus;
import com.component.util.PermissionUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.AlbumListPresenter;
import com.zenmerex.PhotoX.album.presenter.AlbumPresenter;
import com.zenmerex.PhotoX.base.listener.PermissionCallback;

public class AlbumListFragment extends BaseFragment implements AlbumListView {
    private RecyclerView recyclerView;

    private AlbumPresenter presenter;

    private View permissionView;

    /**
     * Request code handed to PermissionUtil to tag this fragment's permission request.
     */
    private static int PERMISSION_REQUEST_CODE = 10;

    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Registered on EventBus by initData only when permissions are missing at start.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onResult(boolean isGranted) {
            if (isGranted) {
                refreshContent();
            } else {
                // A false result is checked against the actual permission state, and the content
                // still loads if the permissions turn out to be held.
                if (hasPermissions(PERMISSIONS)) {
                    refreshContent();
                } else {
                    // Without a fragment view there is nowhere to show the prompt, so the callback
                    // does nothing.
                    if (getView() == null) {
                        return;
                    }
                    // 显示权限申请视图
                    permissionView = ((ViewStub) getView().findViewById(R.id.stub_permission)).inflate();
                    getView().findViewById(R.id.btn_apply_permission).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            PermissionUtil.requestPermissions(AlbumListFragment.this, PERMISSION_REQUEST_CODE, AlbumListFragment.this, PERMISSIONS);
                        }
                    });
                }
            }
        }
    };


    private View.OnClickListener applyPermissionClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            PermissionUtil.requestPermissions(AlbumListFragment.this, PERMISSION_REQUEST_CODE, AlbumListFragment.this, PERMISSIONS);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_list;
    }

    @Override
    public void initData() {
        presenter = new AlbumListPresenter(this);
        // If the permissions are already held, the list loads at once; otherwise loading waits for
        // a PermissionCallback result.
        if (hasPermissions(PERMISSIONS)) {
            refreshContent();
        } else {
            EventBus.register(permissionCallback);
        }
    }

    @Override
    public void initView() {
        // refreshContent and scrollToTop use recyclerView without a null check, so it must be set
        // here first.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
    }

    public boolean hasPermissions(String... permissions) {
        // Below API 23 permissions are granted at install time, so the loop is skipped and true is
        // returned; an empty argument list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to PermissionUtil, passing this fragment as the listener to notify.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int permissionRequestCode) {
        super.onPermissionGranted(permissionRequestCode);
        // Sends the grant through EventBus's PermissionCallback proxy, so permissionCallback,
        // while registered, loads the content.
        EventBus.getProxy(PermissionCallback.class).onResult(true);
    }

    /**
     * Can run more than once, for example after a later grant. Each call hides any prompt, sets a
     * new layout manager and the presenter's adapter, and asks the presenter to load.
     */
    private void refreshContent() {
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        // presenter stays null if initData never ran.
        if (presenter != null) {
            presenter.destroy();
        }
        if (permissionCallback != null) {
            EventBus.unregister(permissionCallback);
        }
        super.onDestroy();
    }

    @Override
    public void scrollToTop() {
        // Jumps to the first item without an animated scroll.
        recyclerView.scrollToPosition(0);
    }
}
