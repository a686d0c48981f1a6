/*
 * Backs the list of the current user's groups. It fetches them from the server, wraps each in a
 * GroupItemModel and feeds them to a SimpleCementAdapter. The list reloads on start, on a
 * lifecycle resume callback, and on join or quit notices about the current user; photo-change
 * notices reorder the cached array in place. Tapping a group opens its timeline, and tapping the
 * empty item opens an invite popup that creates a group and then shares an invite. Long-pressing a
 * group offers to leave it, and on success removes it from the list, the local table and the
 * conversations. The groups array and groupModels list are shared state that each reload replaces.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.GroupDeleteObserver;
import com.business.router.protocol.GroupPhotoChangeObserver;
import com.business.router.protocol.ImNotifyObserver;
import com.business.router.protocol.ImPersionProvider;
import com.business.chat.helper.MessageHelper;
import com.component.localwork.TableCondition;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.GroupTimelineActivity;
import com.zenmerex.PhotoX.adaptermodel.GroupEmptyModel;
import com.zenmerex.PhotoX.adaptermodel.GroupItemModel;
import com.zenmerex.PhotoX.base.callback.VoidCallback;
import com.zenmerex.PhotoX.bean.CreatGroupBean;
import com.zenmerex.PhotoX.bean.GroupDateBean;
import com.zenmerex.PhotoX.bean.GroupInfo;
import com.zenmerex.PhotoX.bean.GroupLeaveDateBean;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.callbacks.AdapterListView;
import com.zenmerex.PhotoX.callbacks.ContextHolder;
import com.zenmerex.PhotoX.dao.GroupDB;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.popupwindow.InvitePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListPresenter implements AdapterListView {
    private ContextHolder host;
    /**
     * Last array returned by the server; null until the first load, and reordered in place by
     * photoChangeObserver.
     */
    private GroupInfo[] groups;
    private SimpleCementAdapter adapter;
    /**
     * Models built from groups in the same order; leaveGroup removes from it by adapter position.
     */
    private ArrayList<CementModel<?>> groupModels;
    /**
     * Added to the adapter before any group is loaded.
     */
    private GroupEmptyModel emptyModel;
    private InvitePopupWindow invitePopup;

    /**
     * Builds the adapter and registers every listener at once, so host.getContext() must already
     * be a BaseActivity when this runs.
     */
    public GroupListPresenter(ContextHolder host) {
        this.host = host;
        initView();
    }

    private void initView() {
        createAdapter();
        bindListeners();
    }

    private void createAdapter() {
        adapter = new SimpleCementAdapter();
        emptyModel = new GroupEmptyModel();
        adapter.addModel(emptyModel);
    }

    private VoidCallback resumeListener = new VoidCallback() {
        @Override
        public void call() {
            loadGroups();
        }
    };
    /**
     * Moves the changed group to the front and keeps the order of the rest. For example, [A, B, C]
     * with C changed becomes [C, A, B]. An unknown id, or a group already at index 0, changes
     * nothing. A known group without a cover triggers a full reload instead. Before groups are
     * loaded, nothing changes.
     */
    private GroupPhotoChangeObserver photoChangeObserver = new GroupPhotoChangeObserver() {
        @Override
        public synchronized void onPhotoChange(String groupId) {
            GroupInfo changedGroup = null;
            int index = -1;
            // The loop does not stop at a match, so if an id appears twice the last one is used.
            for (int i = 0; groups != null && i < groups.length; i++) {
                if (TextUtils.equals(groups[i].groupid, groupId)) {
                    changedGroup = groups[i];
                    index = i;
                }
            }
            if (changedGroup == null || !TextUtils.isEmpty(changedGroup.cover)) {
                if (index > 0) {
                    for (int i = index; i > 0; i--) {
                        groups[i] = groups[i - 1];
                    }
                    groups[0] = changedGroup;
                    // The whole model list is rebuilt from the reordered array instead of moving
                    // one model.
                    groupModels = buildModels(groups);
                    adapter.setModels(groupModels);
                }
            } else {
                loadGroups();
            }
        }
    };

    /**
     * Registers item click and long-click handlers, then three observers tied to the host
     * activity's lifecycle.
     */
    private void bindListeners() {
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View itemView, @NonNull CementViewHolder vh, int position, @NonNull CementModel<?> model) {
                if (model instanceof GroupItemModel) {
                    GroupInfo info = ((GroupItemModel) model).getGroup();

                    GroupTimelineActivity.start(itemView.getContext(), info.groupid, info.cover, info.name);
                } else if (model instanceof GroupEmptyModel) {
                    // The empty item opens the invite popup through onDestroyView, which in this
                    // class creates and shows it.
                    GroupListPresenter.this.onDestroyView();
                }

            }
        });
        adapter.setOnItemLongClickListener(new CementAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull View itemView, @NonNull CementViewHolder vh, final int position, @NonNull CementModel<?> model) {
                if (model instanceof GroupItemModel) {

                    final GroupInfo item = ((GroupItemModel) model).getGroup();

                    HalfAlertDialog dialog = HalfAlertDialog.showAlert(host.getContext(), "确定要退出圈子吗？", "",
                            "确认", "取消", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Confirm leaves the group; the cancel handler only reports the click
                            // to VdsAgent.
                            leaveGroup(item.groupid, position);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    dialog.show();
                    return true;
                }
                return false;
            }
        });
        // The cast throws ClassCastException if the host context is not a BaseActivity.
        ObserverFacade.registerWithLifecycle((BaseActivity) host.getContext(), resumeListener);
        ObserverFacade.registerWithLifecycle((BaseActivity) host.getContext(), photoChangeObserver);
        ObserverFacade.registerWithLifecycle((BaseActivity) host.getContext(), new ImNotifyObserver() {

                    @Override
                    public void join(final String friendId, final String groupId, final boolean isme) {
                        // Reloads only when the notice is about the current user: isme must be
                        // true and friendId must equal the uid from ImPersionProvider.
                        if (isme && TextUtils.equals(friendId, MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                            loadGroups();
                        }
                    }

                    @Override
                    public void strangeApply(final String fromId, final String withId) {
                    }

                    @Override
                    public void quit(final String friendId, final String groupId, final boolean isme) {
                        if (isme && TextUtils.equals(friendId, MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                            loadGroups();
                        }
                    }
                }
        );
    }

    @Override
    public void onStart() {
        loadGroups();
    }


    /**
     * Sends an empty parameter map. An empty result clears the adapter and returns early;
     * otherwise groups and groupModels are replaced and pushed to the adapter.
     */
    private void loadGroups() {
        Map<String, String> params = new HashMap<>();

        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/user/groups"), params, new ResultCallback<Integer, GroupDateBean>() {
            @Override
            public void result(Integer where, GroupDateBean result) {
                groups = result.data.groups;
                if (groups.length == 0) {
                    adapter.clearData();
                    return;
                }
                groupModels = buildModels(groups);
                adapter.setModels(groupModels);
            }
        });
    }

    /**
     * Makes one GroupItemModel per group in array order; a null or empty array gives an empty
     * list, e.g. three groups give three models.
     */
    private ArrayList<CementModel<?>> buildModels(GroupInfo[] groups) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        if (groups != null) {
            int n = groups.length;
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    GroupItemModel pm = new GroupItemModel(groups[i]);
                    models.add(pm);
                }
            }
        }
        return models;
    }


    /**
     * After the server replies, looks up the local GroupDB row for this id, and acts only if one
     * exists. The model at position and the row are removed only when position is inside
     * groupModels. The conversation delete is sent whenever a row exists, even if the position is
     * out of range.
     */
    private void leaveGroup(final String groupId, final int position) {
        String url = APIConfigForMeet.getUrl("/group/user/leave");
        Map<String, String> params = new HashMap<>();
        params.put("groupid", groupId);
        NetworkHelper.postSimple(url, params, new ResultCallback<Integer, GroupLeaveDateBean>() {
            @Override
            public void result(Integer integer, GroupLeaveDateBean result) {
                List<GroupDB> groupDBList = GroupDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        // Field and value arrays pair by index, so "group_id=" is matched with
                        // groupId.
                        return new String[]{"group_id="};
                    }

                    @Override
                    public String[] values() {
                        return new String[]{groupId};
                    }
                });
                if (groupDBList.size() > 0) {
                    if (position >= 0 && position < groupModels.size()) {
                        // The model is removed from both the list and the adapter, and the adapter
                        // is then reset to the shortened list.
                        CementModel model = groupModels.remove(position);
                        adapter.removeModel(model);
                        adapter.setModels(groupModels);
                        groupDBList.get(0).remove();
                    }
                    ObserverFacade.getNamed("ImConfig").get(GroupDeleteObserver.class).deleteGroup(MessageHelper.groupConversationKey(groupId));
                }
            }
        });
    }

    @Override
    public SimpleCementAdapter getListAdapter() {
        return adapter;
    }

    /**
     * The popup is created once and reused on later taps; its listener chains group creation and
     * then the invite share.
     */
    @Override
    public void onDestroyView() {
        ProfileTrackUtil.trackUserProfile("group_create_action_click");
        if (invitePopup == null) {
            invitePopup = new InvitePopupWindow((Activity) host.getContext());
            invitePopup.setOnInvitePopListener(new InvitePopupWindow.OnInviteListener() {
                @Override
                public void onInviteSent(String content) {
                    ProfileTrackUtil.trackUserProfile("group_share_action_click");
                    final Map<String, String> params = new HashMap<>();
                    // A blank name sends the create request with no name parameter.
                    if (!TextUtils.isEmpty(content)) {
                        params.put("name", content);
                    }
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/edit/create"), params, new ResultCallback<Integer, CreatGroupBean>() {
                        @Override
                        public void result(Integer integer, CreatGroupBean result) {
                            loadGroups();
                            // The same map is reused, and clearing it drops name so the share
                            // request carries only the new groupid.
                            params.clear();
                            params.put("groupid", result.getData().getGroup().getGroupid());
                            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/invite/group"), params, new ResultCallback<Integer, ShareWXMiniProgramBean>() {
                                @Override
                                public void result(Integer integer, ShareWXMiniProgramBean data) {
                                    // Reloads again after the share reply. It then opens the
                                    // mini-program share with the returned token in the path and
                                    // the stored nickname at the front of the title.
                                    loadGroups();
                                    MiniProgramUtil.shareMiniProgram("/pages/invite/group?token=" + data.data.token,
                                            PreferenceHelper.getInstance().getString("user_nickname", "") + "邀请你加入圈子",
                                            null, R.drawable.bg_mini_invite_group);
                                }
                            });
                        }
                    });
                }
            });
        }
        invitePopup.show();
    }

    /**
     * Nothing is released on stop; the observers are tied to the activity lifecycle when
     * registered.
     */
    @Override
    public void onStop() {

    }
}
