/*
 * Screen for managing a group: it shows members in two six-column grids and lets the user rename
 * the group. GroupProfilePresenterImpl is built with this view and the group id. It supplies both
 * grid adapters, loads the data and sends the rename, and it can call back through
 * GroupProfileView methods such as setMiniLayoutVisible and updateGroupName. A successful rename
 * is returned to the caller as an activity result, written to GroupNameCache and the stored
 * GroupDB row, and announced through a GroupEvent refresh before the screen closes.
 */
package com.zenmerex.PhotoX.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.localwork.TableCondition;
import com.component.util.EventBus;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.cache.GroupNameCache;
import com.zenmerex.PhotoX.cluster.db.dao.GroupDB;
import com.zenmerex.PhotoX.group.presenter.GroupProfilePresenter;
import com.zenmerex.PhotoX.group.presenter.GroupProfilePresenterImpl;

import java.util.List;

public class GroupProfileActivity extends BaseStatusActivity implements View.OnClickListener, GroupProfileView {
    private RecyclerView recyclerView;
    private RecyclerView miniRecyclerView;
    private LinearLayout miniLayout;
    /**
     * Request code used by start; callers match it in onActivityResult and read the new name under
     * resultKeyName.
     */
    public static int requestCode = 11;
    public static String resultKeyName = "result_key_name";
    private String groupId;
    private String groupName;

    private GroupProfilePresenter presenter;

    private TextView titleView;
    private ImageView leftIcon;
    private TextView rightTitleView;
    private EditText nameEdit;

    /**
     * Launches for a result so the caller can pick up a renamed group; the id and name travel as
     * extras and are read back in initData.
     */
    public static void start(Activity activity, String groupId, String groupName) {
        Intent intent = new Intent(activity, GroupProfileActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_name", groupName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views must be found first, because the listeners need nameEdit and
        // initData needs the recycler views in order to attach adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        initTitleBar();
        nameEdit = findViewById(R.id.edit_text);
        recyclerView = findViewById(R.id.recycler_view);
        miniRecyclerView = findViewById(R.id.recycler_view_mini);
        miniLayout = findViewById(R.id.llayout_mini);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        miniRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
    }

    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(this);
        findViewById(R.id.bar_flayout_right_click).setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 16 characters, so pasting 20 characters removes the last 4. The
                // delete fires this watcher again, but the length is then 16, so it stops there.
                if (s.length() > 16) {
                    s.delete(16, s.length());
                }
            }
        });
    }

    private void initData() {
        groupId = getIntent().getStringExtra("key_group_id");
        groupName = getIntent().getStringExtra("key_group_name");
        presenter = new GroupProfilePresenterImpl(this, groupId);
        recyclerView.setAdapter(presenter.getAdapter());
        miniRecyclerView.setAdapter(presenter.getMiniAdapter());

        presenter.loadData();
        // The watcher is already attached at this point, so the starting name is held to 16
        // characters as well.
        nameEdit.setText(groupName);
    }

    private void initTitleBar() {
        titleView = findViewById(R.id.bar_tv_title);
        titleView.setText("管理圈子");
        leftIcon = findViewById(R.id.bar_iv_left_icon);
        leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
        rightTitleView = findViewById(R.id.bar_tv_right_title);
        rightTitleView.setText("完成");
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;

            case R.id.bar_flayout_right_click:
                // Compares the trimmed text with the name the screen opened with. An unchanged
                // name closes the screen without a request, a blank one shows a prompt, and any
                // other name goes to presenter.rename.
                if (!TextUtils.equals(groupName, nameEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                        presenter.rename(nameEdit.getText().toString().trim());
                    } else {
                        ToastUtils.show("请输入群昵称");
                    }
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the presenter after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void setMiniLayoutVisible(boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so the hidden mini grid takes up no space.
        miniLayout.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    @Override
    public void updateGroupName(final String name) {
        // The result is set before finish so the caller receives the new name together with
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra(resultKeyName, name);
        setResult(Activity.RESULT_OK, intent);
        GroupNameCache.put(groupId,name);
        //更新组名称
        EventBus.get(com.zenmerex.PhotoX.base.event.GroupEvent.class).refresh();

        // Only the first GroupDB row with this group_id is renamed; if no row matches, the local
        // data stays as it was.
        List<GroupDB> groupDBS = GroupDB.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "group_id="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        groupId
                };
            }
        });

        if(groupDBS!=null&&groupDBS.size()>0){
            GroupDB db = groupDBS.get(0);
            db.name = name;
            db.save();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK makes the member lists reload; the request code
        // is not checked.
        if (resultCode == RESULT_OK) {
            presenter.loadData();
        }
    }

    @Override
    public Activity getActivity() {
        return GroupProfileActivity.this;
    }
}
