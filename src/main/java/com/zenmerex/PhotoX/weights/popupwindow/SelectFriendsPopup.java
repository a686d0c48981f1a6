/*
 * Lets the user pick friends from a slide-up list and hands their uids to a SelectFriendsListener.
 * Construction wires the back and send buttons and calls loadFriends. loadFriends builds one
 * ShareFriendsItemModel per RelationDB row inside a Flowable, then puts the result in the adapter
 * and in allItems. Tapping a row toggles it between states 2 and 3, keeps selectedItems in step
 * and rewrites the names line; rows in state 4 do not toggle. Sending reports the uids of the
 * selected rows, and dismissing turns every state 2 back to 3, so the next show starts with
 * nothing selected.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.ShareFriendsItemModel;
import com.zenmerex.PhotoX.bean.ShareFriendBean;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendsPopup extends BasePopup implements View.OnClickListener {

    private SimpleCementAdapter adapter;
    private SelectFriendsListener listener;
    /**
     * Holds models in tap order, and that order sets both the order of names in namesView and the
     * order of uids sent.
     */
    private List<CementModel<?>> selectedItems = new ArrayList<>();
    /**
     * Every model from the last load, kept so onPopDismiss can reset their states; it stays null
     * until the first load delivers.
     */
    private ArrayList<CementModel<?>> allItems;
    private UpDownBaseView upDownView;
    private TextView namesView;
    private RecyclerView recyclerView;

    public SelectFriendsPopup(Activity activity, List<GroupMemberApi.MemberData.Member> members) {
        super(activity);

        upDownView = contentView.findViewById(R.id.updownview);
        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        contentView.findViewById(R.id.tv_send).setOnClickListener(this);
        namesView = contentView.findViewById(R.id.tv_names);
        recyclerView = contentView.findViewById(R.id.recycler_view);

        // The list is loaded once here; calling loadFriends again rebuilds allItems and the
        // adapter, while selectedItems is left as it is.
        setupList(activity, members);
    }

    private void setupList(Activity activity, List<GroupMemberApi.MemberData.Member> members) {
        adapter = new SimpleCementAdapter();
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                // buildItems only produces ShareFriendsItemModel instances, so this cast holds for
                // every row in the adapter.
                ShareFriendsItemModel item = (ShareFriendsItemModel) model;
                ShareFriendBean bean = item.item;
                // state 2: selected, 3: not selected, 4: already in the group
                if (bean.selectState == 2) {
                    bean.selectState = 3;
                    selectedItems.remove(item);
                    item.updateIcon();
                } else if (bean.selectState == 3) {
                    bean.selectState = 2;
                    selectedItems.add(item);
                    item.updateIcon();
                }
                // Also runs for rows in any other state, where it leaves the names unchanged.
                refreshNames();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        loadFriends(members);
    }

    private void refreshNames() {
        // Joins the selected names with the single character 、, so names A then B give "A、B".
        StringBuffer buffer = new StringBuffer();
        for (CementModel<?> item : selectedItems) {
            ShareFriendsItemModel model = (ShareFriendsItemModel) item;
            buffer.append(model.item.name).append("、");
        }
        if (buffer.length() > 0) {
            // The separator is one character long, so removing the last character drops only the
            // trailing one.
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        namesView.setText(buffer.toString());
    }

    public void loadFriends(List<GroupMemberApi.MemberData.Member> members) {
        // Build the friend list off the main thread, then show it
        Flowable.just(0)
                .map(new Function<Integer, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                        // Both inputs are read when the Flowable runs on subscription, not when
                        // the chain is built.
                        return buildItems(RelationDB.query(), members);
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
                        // allItems is replaced only when results arrive; a dismissal before that
                        // finds it null and skips the state reset.
                        allItems = cementModels;
                        adapter.updateDataList(cementModels);
                    }
                });
    }

    private ArrayList<CementModel<?>> buildItems(List<RelationDB> relationDBs, List<GroupMemberApi.MemberData.Member> members) {
        ArrayList<CementModel<?>> temp = new ArrayList<>();
        if (relationDBs != null) {
            // The current user's id, used to skip the user's own entry among a relation's nodes.
            String uid = PreferenceHelper.getInstance().getString("USER_ID", "");
            for (int i = 0; i < relationDBs.size(); i++) {
                ShareFriendBean item = new ShareFriendBean();
                // Only the first row carries the section title.
                if (i == 0) {
                    item.title = "Meet好友";
                }
                RelationNode node = relationDBs.get(i).parse();
                item.name = node.user.nickname;
                item.type = 1;
                item.avatar = node.user.avatar;
                // Every row starts at 3 and becomes 4 only if one of its nodes is a group member;
                // with members null, no node is read and uid stays unset.
                item.selectState = 3;
                if (members != null) {
                    // Each node other than the current user overwrites uid. At the first node
                    // already in the group, the row becomes 4 and both loops stop, so uid keeps
                    // that member's uid. With no match, uid ends as the last such node's uid.
                    l1:
                    for (RelationNode.Node n : node.node) {
                        if (!TextUtils.equals(n.uid, uid)) {
                            item.uid = n.uid;
                            for (GroupMemberApi.MemberData.Member member : members) {
                                if (TextUtils.equals(n.uid, member.uid)) {
                                    item.selectState = 4;
                                    break l1;
                                }
                            }
                        }
                    }
                }

                temp.add(new ShareFriendsItemModel(item));
            }
        } else {
            // When RelationDB.query returns null, a single row of type 3 with a tip is shown
            // instead, and it has no uid.
            ShareFriendBean item = new ShareFriendBean();
            item.title = "Meet好友";
            item.type = 3;
            item.tip = "你还没有Meet好友";
            temp.add(new ShareFriendsItemModel(item));
        }

        return temp;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_invite_users, null);
    }

    @Override
    public void onPopDismiss() {
        // Snaps the list hidden, then returns rows in state 2 to 3, keeps every other state and
        // redraws the adapter.
        upDownView.hideImmediately();
        if (allItems != null) {
            for (CementModel<?> item : allItems) {
                ShareFriendBean bean = ((ShareFriendsItemModel) item).item;
                if (bean.selectState == 2) {
                    bean.selectState = 3;
                }
            }
        }
        adapter.notifyDataSetChanged();
        // selectedItems and the names line are emptied to match the reset rows.
        selectedItems.clear();
        refreshNames();
    }

    public void setOnPopupWindowListener(SelectFriendsListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                upDownView.hide();
                break;
            case R.id.tv_send:
                // With nothing selected, nothing is sent and the popup stays open behind a toast.
                if (selectedItems.size() > 0) {
                    // Without a listener, a send tap does nothing and the popup stays open.
                    if (listener != null) {
                        ArrayList<String> uids = new ArrayList<>();
                        for (CementModel<?> item : selectedItems) {
                            ShareFriendsItemModel model = (ShareFriendsItemModel) item;
                            // Only type 1 rows add a uid; selected rows of other types are
                            // skipped.
                            if (model.item.type == 1) {
                                uids.add(model.item.uid);
                            }
                        }
                        listener.onShare(uids);
                        // Closes at once rather than animating, and onPopDismiss then clears the
                        // selection.
                        dismiss();
                    }
                } else {
                    ToastUtils.show("请选择好友");
                }
                break;
        }
    }

    public interface SelectFriendsListener {
        void onShare(ArrayList<String> uids);
    }
}
