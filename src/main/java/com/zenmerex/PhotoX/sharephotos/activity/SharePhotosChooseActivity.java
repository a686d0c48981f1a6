/*
 * Runs a photo picker for sharing, opened either for face nodes with a relation id or for a group
 * id, and both modes end in a call to the presenter's share. onCreate must bind views first,
 * because parseIntent already touches the top bar and the bottom button. The presenter and adapter
 * are created last in initList, so every click listener reads them only when it fires, never while
 * it is being set up. From then on the adapter reports selection changes, and the activity mirrors
 * them in the title, the share button and the sticky date header.
 */
package com.zenmerex.PhotoX.sharephotos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mmutil.task.ThreadUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;
import com.zenmerex.PhotoX.sharephotos.adapter.SharePhotosChooseAdapter;
import com.zenmerex.PhotoX.sharephotos.presenter.SharePhotosChoosePresenter;
import com.zenmerex.PhotoX.sharephotos.presenter.SharePhotosPresenter;
import com.zenmerex.PhotoX.sharephotos.view.SharePhotosView;
import com.component.ui.weights.StickyView;

import java.util.ArrayList;
import java.util.List;

public class SharePhotosChooseActivity extends BaseStatusActivity implements SharePhotosView {
    private TextView titleText;
    private ImageView rightIcon;
    private FrameLayout rightClickLayout;
    private ImageView selectAllView;

    private RecyclerView recyclerView;
    private SharePhotosPresenter presenter;
    private SharePhotosChooseAdapter adapter;

    private TextView dateText;
    private StickyView stickyView;

    private ArrayList<FaceNode> faceNodes;
    private String relationId;
    private String groupId;
    private int type;//0为关联关系图，1为群组图

    /**
     * Stores extras under the keys that parseIntent reads back and sets type 0. When
     * noRelatoinShip is true, parseIntent hides the bar's share area and shows a bottom button
     * instead.
     */
    public static void startForFaceNodes(Activity activity, ArrayList<FaceNode> faceNodes, String relationId, boolean noRelatoinShip) {
        Intent intent = new Intent(activity, SharePhotosChooseActivity.class);
        intent.putParcelableArrayListExtra("key_face_node", faceNodes);
        intent.putExtra("key_relation_id", relationId);
        intent.putExtra("key_type", 0);
        intent.putExtra("key_no_relation",noRelatoinShip);
        activity.startActivity(intent);
        // The slide-up entry animation is paired with the slide-down exit that finish applies.
        activity.overridePendingTransition(R.anim.anim_acitivity_up, 0);
    }

    /**
     * The argument named relationId is stored under the group-id key, and type is set to 1.
     */
    public static void startForGroup(Activity activity, String relationId) {
        Intent intent = new Intent(activity, SharePhotosChooseActivity.class);
        intent.putExtra("key_group_id", relationId);
        intent.putExtra("key_type", 1);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_acitivity_up, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the enter animation and plays the slide-down exit, so every way of closing leaves
        // the same way.
        overridePendingTransition(0, R.anim.anim_acitivity_down);
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_7c4dff);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_photos_choose);
        initStatusBar();
        initViews();
        // Runs after initViews because it changes the visibility of rightClickLayout and
        // btn_bottom.
        parseIntent();
        initListeners();
        // Runs last. It creates presenter and adapter, which the earlier listeners look up only
        // when clicked.
        initList();
    }

    private void parseIntent() {
        type = getIntent().getIntExtra("key_type", 0);
        if (type == 0) {
            faceNodes = getIntent().getParcelableArrayListExtra("key_face_node");
            relationId = getIntent().getStringExtra("key_relation_id");
            // In no-relation mode the bar's share area is hidden and made unclickable, and the
            // bottom button shares instead.
            if (getIntent().getBooleanExtra("key_no_relation", false)) {
                rightClickLayout.setVisibility(View.INVISIBLE);
                rightClickLayout.setClickable(false);
                findViewById(R.id.btn_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Shares with both the relation id and the group id empty. presenter is
                        // only assigned later in initList, but no click can arrive before onCreate
                        // returns.
                        presenter.share("", "");
                    }
                });
            }
        } else {
            groupId = getIntent().getStringExtra("key_group_id");
        }
    }

    private void initList() {
        // The presenter receives this activity as its SharePhotosView and builds the adapter
        // itself.
        presenter = new SharePhotosChoosePresenter(this);
        adapter = presenter.createAdapter();

        // The groups are built inside a task handed to ThreadUtils, and handed to the list and the
        // title on the main thread. Until setData runs, the list is empty because getItemCount
        // returns 0 for null data.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    final List<PhotoNodesBean> groups = presenter.getFacePhotoGroups(faceNodes, getIntent().getBooleanExtra("key_no_relation", false));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setData(groups);
                            // Type 0 takes its starting count from the presenter, while type 1
                            // below always starts at zero, which shows the empty title and
                            // disables the share area.
                            updateTitle(presenter.getSelectedCount());
                        }
                    });
                } else if (type == 1) {
                    final List<PhotoNodesBean> groups = presenter.getGroupPhotoGroups(faceNodes);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setData(groups);
                            updateTitle(0);
                        }
                    });
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Keeps the title in step with the size of the adapter's selected set. It also keeps the
        // sticky header's select-all icon in step with its group.
        adapter.setOnItemListener(new SharePhotosChooseAdapter.OnItemListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                updateTitle(count);
            }

            @Override
            public void onGroupSelectChanged(int position) {
                // The header is redrawn only when the changed group is the one stuck at the top.
                // Other groups show their state in their own rows.
                if (position == stickyView.getStickyPostion()) {
                    selectAllView.setSelected(adapter.getGroups().get(position).isSelectAll);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        stickyView.setRecycleView(recyclerView);
        stickyView.setOnStickyViewListener(new StickyView.OnStickyPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Skips the update while the adapter holds an empty list, because get(position)
                // would otherwise throw.
                if (adapter.getGroups().size() > 0) {
                    dateText.setText(adapter.getGroups().get(position).date);
                    selectAllView.setSelected(adapter.getGroups().get(position).isSelectAll);
                }
            }
        });

    }

    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        rightClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Shares only when at least one node is selected, otherwise it shows a toast. Type
                // 0 passes the relation id, any other type passes the group id, and the unused
                // argument is empty.
                if (adapter.getSelectedNodes().size() > 0) {
                    if (type == 0) {
                        presenter.share(relationId, "");
                    } else {
                        presenter.share("", groupId);
                    }
                } else {
                    Toast toast = Toast.makeText(SharePhotosChooseActivity.this, "请选择要分享的照片", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles the group under the sticky header, then reads back its new isSelectAll
                // flag so the header icon matches the row.
                adapter.toggleGroupSelect(stickyView.getStickyPostion());
                selectAllView.setSelected(adapter.getGroups().get(stickyView.getStickyPostion()).isSelectAll);
            }
        });
    }

    private void initViews() {
        // Colors the shared top bar to match the status bar color returned by getStatusBarColor.
        findViewById(R.id.bar_llayout_root).setBackgroundColor(getResources().getColor(R.color.color_7c4dff));
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_basebar_back);
        titleText = ((TextView) findViewById(R.id.bar_tv_title));
        titleText.setTextColor(getResources().getColor(R.color.color_ffffff));
        rightIcon = (ImageView) findViewById(R.id.bar_iv_right_icon);
        rightClickLayout = ((FrameLayout) findViewById(R.id.bar_flayout_right_click));
        rightIcon.setImageResource(R.drawable.selector_share_btn);

        recyclerView = ((RecyclerView) findViewById(R.id.recycler_photos));

        stickyView = ((StickyView) findViewById(R.id.stickyview));
        dateText = ((TextView) findViewById(R.id.tv_date));
        selectAllView = ((ImageView) findViewById(R.id.iv_select_all));
    }

    /**
     * A count of zero shows the plain title, deselects the share icon and makes the share area
     * unclickable. Any positive count, for example 3, puts 3 into the title and enables the area.
     */
    private void updateTitle(int selectedCount) {
        if (selectedCount == 0) {
            titleText.setText("选择照片");
            rightIcon.setSelected(false);
            rightClickLayout.setClickable(false);
        } else {
            titleText.setText("已选择 " + selectedCount + " 张照片");
            rightIcon.setSelected(true);
            rightClickLayout.setClickable(true);
        }
    }

    /**
     * Gives the presenter access to this activity through the SharePhotosView interface.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
