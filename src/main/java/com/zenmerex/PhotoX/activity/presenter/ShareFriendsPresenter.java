/*
 * Lists the user's stored relations as selectable items and adds the chosen ones to a group.
 * refreshGrid reads RelationDB on the main thread and builds one item per relation: people already
 * in the group, per view.getMembers, get state 4, and everyone else starts unselected in state 3.
 * A tap toggles an item between 3 and 2. onQueryChanged treats its text as a group id, collects
 * the uids in state 2 and posts one join request for each; when as many replies as requests have
 * come back, the activity finishes with RESULT_OK, and with nothing selected it finishes with
 * RESULT_CANCELED.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.PreferenceHelper;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.adaptermodel.ShareFriendsItemModel;
import com.zenmerex.PhotoX.bean.GroupMemberJoinBean;
import com.zenmerex.PhotoX.bean.ShareFriendBean;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.callbacks.AdapterRefreshView;
import com.zenmerex.PhotoX.callbacks.GroupMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFriendsPresenter implements AdapterRefreshView {

    private GroupMemberView view;
    /**
     * Both this list and pendingCount are reset at the start of every onQueryChanged; pendingCount
     * counts join replies received so far.
     */
    private List<String> selectedIds = new ArrayList<>();
    private int pendingCount;
    private ArrayList<CementModel<?>> friendItems;
    private SimpleCementAdapter adapter;

    public ShareFriendsPresenter(GroupMemberView view) {
        this.view = view;
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new SimpleCementAdapter();
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View itemView, @NonNull CementViewHolder holder, int layoutPosition, @NonNull CementModel<?> model) {
                // The model is looked up by layout position in friendItems, so the adapter's order
                // must match that list. Items in state 4 fall through both branches, so existing
                // group members cannot be selected.
                ShareFriendsItemModel itemModel = (ShareFriendsItemModel) friendItems.get(layoutPosition);
                if (itemModel.item.selectState == 2) {
                    itemModel.item.selectState = 3;
                    itemModel.updateIcon();
                } else if (itemModel.item.selectState == 3) {
                    itemModel.item.selectState = 2;
                    itemModel.updateIcon();
                }
            }
        });
    }

    @Override
    public SimpleCementAdapter getGridAdapter() {
        return adapter;
    }

    @Override
    public void refreshGrid() {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                // Rebuilt from the database on every refresh, so earlier selections are lost and
                // every non-member item returns to state 3.
                friendItems = buildItems(RelationDB.query());
                adapter.updateDataList(friendItems);
                adapter.checkEmptyView();
            }
        });
    }

    @Override
    public void onQueryChanged(String text) {
        // If the list was never built, the screen finishes without setting any result.
        if (friendItems == null) {
            view.finish();
            return;
        }
        selectedIds.clear();
        pendingCount = 0;
        for (CementModel<?> model : friendItems) {
            ShareFriendsItemModel itemModel = (ShareFriendsItemModel) model;
            if (itemModel.item.selectState == 2) {
                selectedIds.add(itemModel.item.uid);
            }
        }
        if (selectedIds.size() > 0) {
            joinGroup(text);
        } else {
            view.getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
            view.finish();
        }
    }

    /**
     * Each selected uid gets its own request, all sent without waiting for each other. The reply
     * code and body are not inspected, so every reply, whatever its outcome, counts toward
     * completion.
     */
    private void joinGroup(String groupId) {
        for (String ids : selectedIds) {
            Map<String, String> map = new HashMap<>();
            map.put("groupid", groupId);
            map.put("remoteid", ids);
            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/user/join"), map
                    , new ResultCallback<Integer, GroupMemberJoinBean>() {
                        @Override
                        public void result(Integer s, GroupMemberJoinBean bean) {
                            onJoinFinished();
                        }
                    });
        }
    }


    private void onJoinFinished() {
        pendingCount++;
        // Finishes once the replies reach the number of selected ids. For example, with 3 ids
        // selected, the third reply sets RESULT_OK and finishes.
        if (pendingCount >= selectedIds.size()) {
            view.getActivity().setResult(Activity.RESULT_OK, new Intent());
            view.finish();
        }
    }

    private ArrayList<CementModel<?>> buildItems(List<RelationDB> friends) {
        ArrayList<CementModel<?>> friendItems = new ArrayList<>();
        if (friends != null) {

            GroupMemberApi.MemberData.Member[] inMembers = view.getMembers();
            // The user's own id, or an empty string if none is stored. It keeps the user's own
            // node from being used as the item's uid.
            String uid = PreferenceHelper.getInstance().getString("USER_ID", "");
            for (int i = 0; i < friends.size(); i++) {
                ShareFriendBean item = new ShareFriendBean();
                RelationNode node = friends.get(i).parse();
                item.name = node.user.nickname;
                item.avatar = node.user.avatar;
                // State 3 (unselected) is the default, and it stays that way unless a member match
                // below sets 4.
                item.selectState = 3;
                RelationNode.Node[] nodes = node.node;
                if (inMembers != null) {
                    // Walks the relation's nodes: each node other than the user's own sets
                    // item.uid, so the last such node wins unless a member match stops the search
                    // first. For example, with nodes [self, A, B] and A a member, uid becomes A
                    // with state 4 and B is never checked. When getMembers returns null, this loop
                    // is skipped and item.uid is never set.
                    outer:
                    for (RelationNode.Node chlidNode : nodes) {
                        if (!TextUtils.equals(chlidNode.uid, uid)) {
                            item.uid = chlidNode.uid;
                            for (GroupMemberApi.MemberData.Member inMember : inMembers) {
                                if (TextUtils.equals(chlidNode.uid, inMember.uid)) {
                                    item.selectState = 4;
                                    break outer;
                                }
                            }
                        }
                    }
                }
                friendItems.add(new ShareFriendsItemModel(item));
            }
        }
        return friendItems;
    }

}
