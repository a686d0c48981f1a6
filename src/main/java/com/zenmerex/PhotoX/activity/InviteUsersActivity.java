/*
 * Shows the list of people who can be invited to a group, with a close button on the left of the
 * bar and a "完成" (done) button on the right. onCreate fills the bar, binds both buttons, then
 * builds a ShareFriendsPresenter from this activity and shows the presenter's adapter in the
 * RecyclerView before asking it to refresh. The members and the group id both come from the
 * launching intent. Members are handed out through getMembers, and the group id goes to the
 * presenter when done is tapped.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.ShareFriendsPresenter;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.callbacks.AdapterRefreshView;
import com.zenmerex.PhotoX.callbacks.GroupMemberView;

public class InviteUsersActivity extends BaseStatusActivity implements GroupMemberView {
    private RecyclerView recyclerView;
    private AdapterRefreshView presenter;

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from the close button, plays a slide-down exit with no
        // enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.anim_acitivity_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_users);
        initStatusBar();
        initBar();
        bindClickListeners();
        // Must run after initBar, which assigns recyclerView. The done listener bound just before
        // only reads presenter when tapped, by which time this call has set it.
        initPresenterAndList();
    }

    private void initBar() {
        ImageView imageView = findViewById(R.id.bar_iv_left_icon);
        imageView.setImageResource(R.drawable.ic_bar_close_black);
        TextView t = findViewById(R.id.bar_tv_title);
        t.setText("邀请好友");

        TextView tvRight = findViewById(R.id.bar_tv_right_title);
        tvRight.setText("完成");

        recyclerView = findViewById(R.id.recycler_view);
    }

    private void bindClickListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.bar_flayout_right_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the "key_groupid" extra of the launching intent. This is null when the
                // intent carries no such extra.
                presenter.onQueryChanged(getIntent().getStringExtra("key_groupid"));
            }
        });
    }

    private void initPresenterAndList() {
        presenter = new ShareFriendsPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter belongs to the presenter, so it is attached before refreshGrid asks the
        // presenter to fill it.
        recyclerView.setAdapter(presenter.getGridAdapter());
        presenter.refreshGrid();
    }

    @Override
    public GroupMemberApi.MemberData.Member[] getMembers() {
        // Cast from the serializable "key_members" extra. It returns null when the intent has no
        // such extra.
        return (GroupMemberApi.MemberData.Member[]) getIntent().getSerializableExtra("key_members");
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
