/*
 * Lets the user manage one group: rename it, browse its members in two grids, open a spec panel,
 * open the group's photo timeline, or leave the group. A caller launches it through start(), which
 * puts the group id and name in extras and requests a result under requestCode. A lifecycle
 * callback then hands that caller to the new instance as returnActivity. onCreate binds the views,
 * then the listeners, then builds a GroupProfilePresenter with this activity as its ActivityView,
 * and that presenter supplies both grid adapters. showName returns a saved name to the caller as a
 * RESULT_OK intent under resultKeyName, after updating UserInfoLoader and the stored GroupDB row.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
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
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.GroupProfilePresenter;
import com.zenmerex.PhotoX.activity.presenter.GroupProfileViewModel;
import com.zenmerex.PhotoX.base.callback.VoidCallback;
import com.zenmerex.PhotoX.callbacks.ActivityView;
import com.zenmerex.PhotoX.callbacks.DualAdapterView;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.dao.GroupDB;
import com.zenmerex.PhotoX.fragment.GroupProfileSpecFragment;
import com.zenmerex.PhotoX.util.UserInfoLoader;

import java.util.List;

public class GroupProfileActivity extends BaseStatusActivity implements View.OnClickListener, ActivityView{

    /**
     * The activity that launched this screen, filled in by watchActivityCreated. It is finished
     * along with this one when the group has been left, and onDestroy clears it so this instance
     * stops holding it.
     */
    public Activity returnActivity;
    /**
     * Read from the key_group_id extra in loadGroupData. The click handlers read it when clicked,
     * so they see the value that onCreate stored.
     */
    public String groupId;

    private TextView titleView;
    private ImageView leftIcon;
    private TextView rightTitleView;

    private EditText nameEditText;
    private RecyclerView memberRecycler;
    private RecyclerView miniRecycler;
    private LinearLayout miniContainer;

    /**
     * Name passed in by the caller. The done button compares the trimmed field text with it to
     * decide whether anything changed.
     */
    private String groupName;

    /**
     * Built in loadGroupData. onActivityResult and onDestroy also call it, so it must exist before
     * either of them runs.
     */
    private DualAdapterView presenter;

    private View specFragmentRoot;
    private GroupProfileSpecFragment specFragment;

    /**
     * Request code used by start(). A caller can match it in onActivityResult and read the new
     * name under resultKeyName.
     */
    public static int requestCode = 11;
    public static String resultKeyName = "result_key_name";

    public static void start(Activity activity, String groupId, String groupName){
        Intent intent = new Intent(activity, GroupProfileActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_name", groupName);
        activity.startActivityForResult(intent, requestCode);
        // The new activity is created only after this method returns, so registering the callback
        // here still catches its onActivityCreated.
        watchActivityCreated(activity);
    }

    // Hands the calling activity to the new instance once it has been created
    private static void watchActivityCreated(final Activity returnActivity){
        UiUtils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first GroupProfileActivity created after registration receives the
                // caller. The callback then unregisters itself so later instances are unaffected.
                if(activity instanceof GroupProfileActivity){
                    ((GroupProfileActivity) activity).returnActivity = returnActivity;
                    UiUtils.getApp().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile);
        // initViews must run first: initListeners attaches to nameEditText, and loadGroupData sets
        // adapters on the recyclers found there.
        initViews();
        initListeners();
        loadGroupData();
    }

    private void initViews(){
        initTitleBar();
        nameEditText = findViewById(R.id.edit_text);
        memberRecycler = findViewById(R.id.recycler_view);
        miniRecycler = findViewById(R.id.recycler_view_mini);
        miniContainer = findViewById(R.id.llayout_mini);
        memberRecycler.setItemAnimator(null);
        // Both grids lay out five items per row.
        memberRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        miniRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        specFragmentRoot = findViewById(R.id.spec_fragment_root_fl);
        findViewById(R.id.examine_more_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSpecFragment();
            }
        });
        // The ViewModel is scoped to this activity, so the leave click and the leftGroup observer
        // below share one instance.
        final GroupProfileViewModel viewModel = ViewModelProviders.of(this).get(GroupProfileViewModel.class);
        findViewById(R.id.exit_group_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 退群
                viewModel.leaveGroup(groupId);
            }
        });
        viewModel.leftGroup.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {  // 已经退群了
                // Once leaving succeeds, the launching activity is finished as well as this one.
                if(aBoolean){
                    if(returnActivity != null){
                        returnActivity.finish();
                    }
                    finish();
                }
            }
        });
        findViewById(R.id.group_member_count_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the group timeline with an empty cover url and the name this screen was
                // started with.
                GroupTimelineActivity.start(GroupProfileActivity.this, groupId, "", groupName);
            }
        });
    }

    /**
     * On first use the fragment is added to the container, and afterwards it is only shown, so
     * repeated opens reuse one instance. The done button is hidden while the panel is open.
     */
    private void showSpecFragment(){
        specFragmentRoot.setVisibility(View.VISIBLE);
        rightTitleView.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(specFragment == null){
            specFragment = new GroupProfileSpecFragment();
            // ft.add runs inside the argument list, so the fragment is in the transaction before
            // the show call below.
            VdsAgent.onFragmentTransactionAdd(ft, R.id.spec_fragment_root_fl, specFragment,
                    ft.add(R.id.spec_fragment_root_fl, specFragment));
        }
        VdsAgent.onFragmentShow(ft, specFragment, ft.show(specFragment));
        ft.commit();
    }

    /**
     * Restores the done button and hides the container. The fragment itself is hidden only if it
     * was ever created.
     */
    private void hideSpecFragment(){
        rightTitleView.setVisibility(View.VISIBLE);
        specFragmentRoot.setVisibility(View.GONE);
        if(specFragment == null){
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(specFragment).commit();
    }


    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(this);
        findViewById(R.id.bar_flayout_right_click).setOnClickListener(this);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 16 characters by cutting the tail: pasting 20 characters leaves
                // the first 16. The delete triggers this watcher again, but the length is then 16
                // and nothing more happens.
                if(s.length() > 16) s.delete(16, s.length());
            }
        });
    }

    private void loadGroupData() {
        groupId = getIntent().getStringExtra("key_group_id");
        groupName = getIntent().getStringExtra("key_group_name");
        // Built only after the extras are read, because the presenter takes the group id.
        presenter = new GroupProfilePresenter(this, groupId);
        memberRecycler.setAdapter(presenter.getPrimaryAdapter());
        miniRecycler.setAdapter(presenter.getSecondaryAdapter());
        // First load of the grids. onActivityResult calls it again when a child screen returns
        // RESULT_OK.
        presenter.onFirstLoad();
        // Set after the TextWatcher is attached, so a stored name longer than 16 characters is cut
        // too.
        nameEditText.setText(groupName);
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
    public void onBackPressed() {
        // Back first closes the spec panel when it is visible, and leaves the screen only when it
        // is not.
        if(specFragmentRoot.isShown()){
            hideSpecFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.bar_flayout_right_click:
                // Example: with groupName "Trip" and the field holding " Trip ", trimming makes
                // them equal and the screen just closes. A field of only spaces trims to empty and
                // shows the prompt instead.
                if (!TextUtils.equals(groupName, nameEditText.getText().toString().trim())) {
                    if(!TextUtils.isEmpty(nameEditText.getText().toString().trim()))
                        presenter.setHint(nameEditText.getText().toString().trim());
                    else
                        ToastUtils.show("请输入群昵称");
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the caller so this destroyed instance does not keep it, then
        // calls onDualReady on the presenter.
        returnActivity = null;
        presenter.onDualReady();
    }

    @Override
    public void setLoading(boolean loading) {
        // The mini container is visible only while loading is true.
        miniContainer.setVisibility(loading? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the new name in a RESULT_OK result and updates UserInfoLoader. It then calls the
     * VoidCallback from ObserverFacade, renames the stored group row and closes.
     */
    @Override
    public void showName(final String name) {
        Intent data = new Intent();
        data.putExtra(resultKeyName, name);
        setResult(RESULT_OK, data);
        UserInfoLoader.updateGroupName(groupId, name);
        ObserverFacade.get(VoidCallback.class).call();
        List<GroupDB> groupDBS = GroupDB.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "group_id=",
                };
            }

            @Override
            public String[] values() {
                return new String[] {
                        groupId
                };
            }
        });
        // A null or empty query result leaves the database untouched. Otherwise only the first
        // matching row is renamed and saved.
        if(groupDBS != null && groupDBS.size() > 0){
            GroupDB groupDB = groupDBS.get(0);
            groupDB.name = name;
            groupDB.save();
        }
        // Finishing here delivers the result set above to the caller.
        finish();
    }

    /**
     * Writes the count into the timeline entry's label: for example, 12 gives 群相册（12）.
     */
    @Override
    public void showCount(int count) {
        ((TextView)findViewById(R.id.group_member_count_tv)).setText("群相册（" + count + "）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK reloads the grids, whatever its request code.
        if(resultCode == RESULT_OK){
            presenter.onFirstLoad();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
