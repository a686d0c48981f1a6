/*
 * Builds and maintains the friend list shown in a SimpleCementAdapter. loadFriends shows the items
 * already held, then asks a ClusterRelationSync for data, and onDataChanged turns relation nodes
 * and cluster nodes into item models and replaces the list. Relation items come first, then
 * cluster nodes with a nickname, then those without, and the user's own cluster is left out. An IM
 * observer registered at construction removes a relation item when a quit event arrives, until
 * unregisterObserver drops it. Tapping any item opens one shared invite popup, which requests an
 * invite token and shares it as a mini program.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.app.Activity;
import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.ImNotifyObserver;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanPrivacyDetailAc;
import com.zenmerex.PhotoX.adaptermodel.AlbumNoScanningEmptyModel;
import com.zenmerex.PhotoX.adaptermodel.ImFriendFragmentItemModel;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.callbacks.LifecycleHost;
import com.zenmerex.PhotoX.globalbusiness.ClusterRelationSync;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.popupwindow.InvitePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImFriendPresenter implements AlbumNoScanningEmptyModel.ScanCallback, ClusterRelationSync.SyncListener {

    private SimpleCementAdapter adapter;
    private LifecycleHost view;
    private EmptyViewItemModel emptyModel;
    /**
     * Holds the last list handed to the adapter. It starts empty so loadFriends can show an empty
     * list before data arrives, and removeFriendItem searches it.
     */
    private ArrayList<CementModel<?>> friendItems = new ArrayList<>();
    private InvitePopup invitePopup;
    /**
     * Only quit is acted on; strangeApply and join do nothing here.
     */
    private ImNotifyObserver imNotifyObserver = new ImNotifyObserver() {
        @Override
        public void strangeApply(String fromUid, String toUid) {
        }

        @Override
        public void join(String fromUid, String toUid, boolean isGroup) {
        }

        @Override
        public void quit(String fromUid, String toUid, boolean isGroup) {
            MDLog.i("ImFriendPresenter", "convert to friend, fromUid:" + fromUid + ",toUid:" + toUid + ",isGroup:" + isGroup);
            // A quit event without a sender uid has nothing to match, so no item is removed.
            if (StringUtils.isEmpty(fromUid)) {
                return;
            }
            // The removal is posted to the main thread, so the adapter is changed there whatever
            // thread delivered the event.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    removeFriendItem(fromUid);
                }
            });
        }
    };

    public ImFriendPresenter(LifecycleHost view) {
        this.view = view;
        setup();
    }

    private void setup() {
        adapter = new SimpleCementAdapter();
        initEmptyView();
        // Stays registered for the life of the presenter; the owner must call unregisterObserver
        // to stop the quit handling.
        ObserverFacade.register(imNotifyObserver);
    }

    private void initEmptyView() {
        emptyModel = new EmptyViewItemModel();
        emptyModel.setDescription("暂无好友～");
        emptyModel.setIconRes(R.drawable.icon_empty);
        adapter.setEmptyViewModel(emptyModel);
        // The empty view starts in the loading state, and onDataChanged switches that off once
        // data arrives.
        emptyModel.setLoading(true);
    }

    public SimpleCementAdapter getAdapter() {
        return adapter;
    }

    public void loadFriends() {
        // Shows the items already held before the sync answers; on the first call this list is
        // empty.
        adapter.updateDataList(friendItems);
        // A new sync object is created on every call, tied to the host's lifecycle owner, and its
        // result comes back through onDataChanged.
        ClusterRelationSync clusterRelationSync = new ClusterRelationSync(view.getLifecycleOwner());
        clusterRelationSync.loadData(this::onDataChanged);
    }

    public void unregisterObserver() {
        ObserverFacade.unregister(imNotifyObserver);
    }

    public void onInviteClick(ClusterNode node) {
        ProfileTrackUtil.trackUserProfile("friend_invite_action_click");
        // The popup and its listener are built once and reused for later taps; only the node
        // passed to showCluster changes.
        if (invitePopup == null) {
            invitePopup = new InvitePopup((Activity) view.getContext());
            invitePopup.setOnInvitePopListener(new InvitePopup.InviteListener() {
                @Override
                public void onInvite() {
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/invite/user"), new HashMap<String, String>(), new ResultCallback<Integer, ShareWXMiniProgramBean>() {

                        @Override
                        public void result(Integer code, ShareWXMiniProgramBean bean) {
                            ProfileTrackUtil.trackUserProfile("invite_share_action_click");
                            invitePopup.dismiss();
                            // When the reply has no body or no data, the popup is still dismissed
                            // but nothing is shared.
                            if (bean == null || bean.data == null) {
                                return;
                            }
                            // The share path carries the returned token, and the title starts with
                            // the cached nickname, or with nothing if no nickname was stored.
                            MiniProgramUtil.shareMiniProgram("/pages/invite/index?token=" + bean.data.token,
                                    PreferenceHelper.getInstance().getString("user_nickname", "") + "邀请你加入MEET", null, R.drawable.bg_mini_invite_friend);

                        }
                    });
                }
            });
        }

        invitePopup.showCluster(node);
        invitePopup.show();
    }

    @Override
    public void onDataChanged(List<ClusterNode> clusterNodes, List<RelationNode> relationNodes) {
        // Nodes are split only on whether nickName is null, so an empty nickname counts as having
        // one.
        List<ClusterNode> noNickName = new ArrayList<>();
        List<ClusterNode> hadNickName = new ArrayList<>();
        for (ClusterNode clusterNode : clusterNodes) {
            if (clusterNode.nickName == null) {
                noNickName.add(clusterNode);
            } else {
                hadNickName.add(clusterNode);
            }
        }
        // Each group is sorted by ClusterNode's own natural ordering, and named nodes are always
        // placed ahead of unnamed ones whatever that ordering is.
        Collections.sort(noNickName);
        Collections.sort(hadNickName);
        ArrayList<CementModel<?>> items = new ArrayList<>();
        // selfUid stays 0 when there is no self node, so in that case only a cluster whose id is 0
        // is skipped.
        int selfUid = 0;
        if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null) {
            selfUid = HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId();
        }
        // Relation nodes are neither sorted nor filtered; they keep the order the sync delivered.
        for (RelationNode relationNode : relationNodes) {
            addRelationItem(items, relationNode);
        }
        for (ClusterNode hadNickNameNode : hadNickName) {
            if (hadNickNameNode.getClusterId() == selfUid) {
                continue;
            }
            addClusterItem(items, hadNickNameNode);
        }

        for (ClusterNode noNickNameNode : noNickName) {
            if (noNickNameNode.getClusterId() == selfUid) {
                continue;
            }
            addClusterItem(items, noNickNameNode);
        }

        // The field gets a new list instead of being cleared, so removeFriendItem always searches
        // the latest data.
        friendItems = items;
        Log.e("ImFriendPresenter", "dataCallBack: " + friendItems.size() + "  " + clusterNodes.size());
        if (emptyModel != null) {
            emptyModel.setLoading(false);
        }
        adapter.updateDataList(friendItems);
    }

    /**
     * Cluster items and relation items get the same listener, and a click opens the invite popup
     * for the node the item passes back.
     */
    private void addClusterItem(ArrayList<CementModel<?>> items, ClusterNode item) {
        ImFriendFragmentItemModel friendItem = new ImFriendFragmentItemModel(item);
        friendItem.setOnImFriendListener(new ImFriendFragmentItemModel.OnImFriendListener() {

            @Override
            public void onClusterNodeClick(ClusterNode node) {
                onInviteClick(node);
            }
        });
        items.add(friendItem);
    }

    private void addRelationItem(ArrayList<CementModel<?>> items, RelationNode item) {
        ImFriendFragmentItemModel friendItem = new ImFriendFragmentItemModel(item);
        friendItem.setOnImFriendListener(new ImFriendFragmentItemModel.OnImFriendListener() {

            @Override
            public void onClusterNodeClick(ClusterNode node) {
                onInviteClick(node);
            }
        });
        items.add(friendItem);
    }

    /**
     * Compares uid case-insensitively with each item's relation user uid, skipping items whose
     * relationNode, user or uid is missing or empty. Only the first match is removed, and only
     * through the adapter.
     */
    public void removeFriendItem(String uid) {
        if (friendItems == null || friendItems.size() == 0) {
            return;
        }
        ImFriendFragmentItemModel deletedItem = null;
        int size = friendItems.size();
        for (int i = 0; i < size; i++) {
            CementModel<?> item = friendItems.get(i);
            if (item instanceof ImFriendFragmentItemModel) {
                ImFriendFragmentItemModel friendItem = (ImFriendFragmentItemModel) item;
                if (friendItem.relationNode == null || friendItem.relationNode.user == null
                        || StringUtils.isEmpty(friendItem.relationNode.user.uid)) {
                    continue;
                }
                if (uid.equalsIgnoreCase(friendItem.relationNode.user.uid)) {
                    deletedItem = friendItem;
                    break;
                }
            }
        }
        if (deletedItem != null)
            adapter.removeModel(deletedItem);
    }

    @Override
    public void onScanRequested() {
        // Starts the scan screen, then rebuilds the empty model so the empty view goes back to
        // loading before the list is fetched again.
        ActivityStarter.start(ScanPrivacyDetailAc.newIntent());
        initEmptyView();
        loadFriends();
    }
}
