/*
 * Full-screen picker for inviting friends to a group. A presenter supplies the list adapter and
 * loads the data, and the done button asks it to invite into the group whose id arrived in the
 * key_groupid extra. The presenter reads the current members back from this activity through
 * getMembers, which takes them from the launching intent.
 */
package com.zenmerex.PhotoX.group.activity;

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
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.group.presenter.InviteUsersPresenter;
import com.zenmerex.PhotoX.group.presenter.InviteUsersPresenterImpl;
import com.zenmerex.PhotoX.group.api.beans.GroupMemberApi;

public class InviteUsersActivity extends BaseStatusActivity implements InviteUsersView {
    private RecyclerView recyclerView;
    private InviteUsersPresenter inviteAdapter;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_acitivity_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_users);

        // The status bar is set up before any views are looked up.
        initStatusBar();

        initViews();
        initListeners();
        initAdapter();
    }


    private void initViews() {
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_bar_close_black);
        ((TextView) findViewById(R.id.bar_tv_title)).setText("邀请好友");
        ((TextView) findViewById(R.id.bar_tv_right_title)).setText("完成");

        recyclerView = findViewById(R.id.recycler_view);
    }

    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                InviteUsersActivity.this.finish();
            }
        });
        findViewById(R.id.bar_flayout_right_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // inviteAdapter is assigned in initAdapter during onCreate, before any click can
                // arrive, so it is already set here; the group id is read from the intent at the
                // time of the click.
                inviteAdapter.invite(getIntent().getStringExtra("key_groupid"));
            }
        });
    }


    private void initAdapter() {
        inviteAdapter = new InviteUsersPresenterImpl(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(inviteAdapter.getAdapter());
        inviteAdapter.loadData();
    }

    @Override
    public GroupMemberApi.DataBean.Member[] getMembers() {
        // Returns null when the intent has no key_members extra; otherwise the extra must have
        // been stored as a Member array, or the cast fails.
        GroupMemberApi.DataBean.Member[] members =
                (GroupMemberApi.DataBean.Member[]) getIntent().getSerializableExtra("key_members");
        return members;
    }

    @Override
    public Activity getActivity() {
        return InviteUsersActivity.this;
    }
}
