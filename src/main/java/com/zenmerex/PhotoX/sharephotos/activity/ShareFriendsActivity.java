/*
 * Shows a list of recipients to share photos with. onCreate sets the layout, a close icon and the
 * title, then builds ShareFriendsPresenterImpl, attaches its adapter and calls loadData. The
 * photos to share arrive in the Intent under key_share_photos and are returned by getSharePhotos,
 * which the ShareFriendsView interface declares.
 */
package com.zenmerex.PhotoX.sharephotos.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.sharephotos.presenter.ShareFriendsPresenter;
import com.zenmerex.PhotoX.sharephotos.presenter.ShareFriendsPresenterImpl;
import com.zenmerex.PhotoX.sharephotos.view.ShareFriendsView;

import java.util.LinkedHashSet;

public class ShareFriendsActivity extends BaseStatusActivity implements ShareFriendsView{

    /**
     * Public and static, so other classes can read it as ShareFriendsActivity.defaultId.
     */
    public static String defaultId = "999999";
    private RecyclerView recyclerView;
    private ShareFriendsPresenter presenter;

    @Override
    public void finish() {
        super.finish();
        // Slides the screen down on close; this call must follow super.finish to apply.
        overridePendingTransition(0, R.anim.anim_acitivity_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friends);
        initStatusBar();
        initViews();
        initListeners();
        // Runs last because it needs the recyclerView found in initViews.
        initPresenter();
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_bar_close_black);
        ((TextView)findViewById(R.id.bar_tv_title)).setText("分享给");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    private void initPresenter(){
        presenter = new ShareFriendsPresenterImpl(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());
        // The adapter is attached before loading starts.
        presenter.loadData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LinkedHashSet<UploadPhotoBean> getSharePhotos() {
        // Returns null when the extra is absent; if the sender stored a Serializable of another
        // type, this cast throws ClassCastException.
        return (LinkedHashSet<UploadPhotoBean>) getIntent().getSerializableExtra("key_share_photos");
    }
}
