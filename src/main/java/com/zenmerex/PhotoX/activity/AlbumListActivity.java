/*
 * Hosts one AlbumListFragment under a title bar whose left button closes the screen. On creation
 * it first looks up any fragment reference saved in the bundle. It then adds a fresh fragment only
 * when no reference was found. This way a recreated activity keeps the fragment the framework
 * re-attached instead of stacking a second one on top. The reference is written back to the bundle
 * on every save.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.AcAlbumListBinding;
import com.zenmerex.PhotoX.fragment.AlbumListFragment;

public class AlbumListActivity extends BaseBindActivity<AcAlbumListBinding> {
    /**相册列表*/
    private AlbumListFragment albumListFragment;

    /**
     * Built from the shared context that UiUtils returns, so callers do not need an activity of
     * their own to create it.
     */
    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), AlbumListActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pushes the content view down by the status bar height, so the title bar starts below the
        // status bar.
        findViewById(R.id.content).setPadding(0,ScreenUtils.getStatusBarHeight(),0,0);
        binding.baseBar.barTvTitle.setText("人物");
        binding.baseBar.barIvLeftIcon.setImageResource(R.drawable.ic_toolbar_back);
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // On recreation this fills the field from the saved bundle, so addFragment below sees a
        // non-null field and adds nothing.
        if(savedInstanceState != null) {
            albumListFragment = (AlbumListFragment)getSupportFragmentManager()
                    .getFragment(savedInstanceState, KEY_ALBUM_LIST_FRAGMENT);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        addFragment(ft);
        // Allows the commit even when the activity's state has already been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds only while the field is null. The add call runs inside the argument list, and VdsAgent
     * receives its result.
     */
    private void addFragment(FragmentTransaction ft) {
        if(albumListFragment == null ) {
            albumListFragment = new AlbumListFragment();
            VdsAgent.onFragmentTransactionAdd(ft, R.id.frame_container, albumListFragment,
                    ft.add(R.id.frame_container,albumListFragment));
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_album_list;
    }


    /**
     * Bundle key shared by the save and both restore paths.
     */
    private static final String KEY_ALBUM_LIST_FRAGMENT = "KEY_ALBUM_LIST_FRAGMENT";
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field is set in initData before any save, so the reference stored here is the
        // fragment that initData restored or created.
        getSupportFragmentManager()
                .putFragment(outState, KEY_ALBUM_LIST_FRAGMENT, albumListFragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats the lookup made in initData, keeping the field in step with the restored bundle.
        if(savedInstanceState != null) {
            albumListFragment = (AlbumListFragment)getSupportFragmentManager()
                    .getFragment(savedInstanceState, KEY_ALBUM_LIST_FRAGMENT);
        }

    }
}
