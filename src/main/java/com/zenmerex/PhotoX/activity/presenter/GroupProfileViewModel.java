/*
 * Holds a group's member list, its name and a left-group flag as LiveData for a profile screen.
 * Each action posts one request to a group endpoint and updates the matching LiveData from the
 * result callback. removeMember edits the list loaded by loadMembers in place. addMembers sends
 * one join request per id and reloads the list only after every join has succeeded.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.business.chat.helper.MessageHelper;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.GroupDeleteObserver;
import com.component.localwork.TableCondition;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.toast.SafeCalls;
import com.component.util.ObserverFacade;
import com.zenmerex.PhotoX.bean.GroupEditResultBean;
import com.zenmerex.PhotoX.bean.GroupLeaveDateBean;
import com.zenmerex.PhotoX.bean.GroupMemberJoinBean;
import com.zenmerex.PhotoX.bean.GroupMemberRemoveBean;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.dao.GroupDB;

import java.util.HashMap;
import java.util.List;

public class GroupProfileViewModel extends ViewModel {

    /**
     * Replaced entirely by loadMembers and edited in place by removeMember.
     */
    public MutableLiveData<List<GroupMemberApi.MemberData.Member>> members = new MutableLiveData<>();
    public MutableLiveData<String> groupName = new MutableLiveData<>();
    public MutableLiveData<Boolean> leftGroup = new MutableLiveData<>();


    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void loadMembers(final String groupId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        // postValue can be called from any thread, unlike the setValue used in the other
        // callbacks.
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/user/member"), param, new ResultCallback<Integer, GroupMemberApi>() {
            @Override
            public void result(Integer code, GroupMemberApi o) {
                members.postValue(o.data.members);
            }
        });
    }

    public void updateGroupName(final String name, String groupId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        param.put("name", name);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/edit/update"), param, new ResultCallback<Integer, GroupEditResultBean>() {
            @Override
            public void result(Integer code, GroupEditResultBean o) {
                // Publishes the name that was sent, not anything read from the response.
                groupName.setValue(name);
            }
        });
    }

    public void removeMember(final String remoteId, String groupId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        param.put("remoteid", remoteId);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/user/remove"), param, new ResultCallback<Integer, GroupMemberRemoveBean>() {
            @Override
            public void result(Integer code, GroupMemberRemoveBean o) {
                List<GroupMemberApi.MemberData.Member> currentList = members.getValue();
                GroupMemberApi.MemberData.Member willRemove = null;
                // If ids repeat, the last match wins. If none match, willRemove stays null, and
                // remove(null) leaves a list without nulls unchanged.
                for (GroupMemberApi.MemberData.Member member : currentList) {
                    if (member.uid.equals(remoteId)) {
                        willRemove = member;
                    }
                }
                currentList.remove(willRemove);
                // The same list instance is set back, and LiveData still notifies observers on
                // every setValue.
                members.setValue(currentList);
            }
        });
    }

    public void addMembers(List<String> remoteIds, String groupId) {
        MemberJoiner joiner = new MemberJoiner(remoteIds, groupId);
        joiner.joinAll();
    }

    public void leaveGroup(final String groupId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/user/leave"), param, new ResultCallback<Integer, GroupLeaveDateBean>() {
            @Override
            public void result(Integer code, GroupLeaveDateBean o) {
                // Matches local rows whose group_id equals groupId. The chat conversation is
                // deleted only if the group is stored locally.
                if (GroupDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{"group_id="};
                    }

                    @Override
                    public String[] values() {
                        return new String[]{groupId};
                    }
                }).size() > 0) {
                    ObserverFacade.getNamed("ImConfig").get(GroupDeleteObserver.class).deleteGroup(MessageHelper.groupConversationKey(groupId));
                }
                // Set after any local cleanup, so observers see true only once the conversation
                // delete has been requested.
                leftGroup.setValue(true);
            }
        });
    }

    /**
     * One instance per addMembers call, so its counter covers only that batch of ids.
     */
    class MemberJoiner {
        List<String> remoteIds;
        String groupId;
        /**
         * Only the success callback increments this. Example: three ids, two succeed and one
         * fails; completed stops at 2, below 3, so loadMembers is never called. With an empty
         * list, no request is sent and nothing is reloaded.
         */
        int completed;

        MemberJoiner(List<String> list, String id) {
            remoteIds = list;
            groupId = id;
            completed = 0;
        }

        public void joinAll() {
            for (String remoteId : remoteIds) {
                HashMap<String, String> param = new HashMap<>();
                param.put("groupid", groupId);
                param.put("remoteid", remoteId);
                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/group/user/join"), param, new ResultCallback<Integer, GroupMemberJoinBean>() {
                            @Override
                            public void result(Integer code, GroupMemberJoinBean o) {
                                completed++;
                                if (completed >= remoteIds.size()) {
                                    loadMembers(groupId);
                                }
                            }
                        }, new ResultCallback<Integer, String>() {
                            @Override
                            public void result(Integer code, String message) {
                                SafeCalls.logMessage(message);
                                // Sets the unchanged value again so observers are notified after a
                                // failed join.
                                members.setValue(members.getValue());
                            }
                        }
                );
            }
        }

    }

}
