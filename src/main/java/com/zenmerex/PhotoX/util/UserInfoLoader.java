/*
 * Resolves display info (name, avatar, id) for chat users, group members and groups by running a
 * chain of lookup steps from in-memory maps through local database tables to network APIs. A step
 * returns true from handle to stop the chain and false, through the base LoadStep.handle, to pass
 * the lookup on; loadUser and loadGroup build and start these chains. Steps that find a value
 * store it in one of the static caches, so later lookups stop at a memory step. Memory and
 * database hits answer the Result callback during execute, while network steps answer from the API
 * callbacks. loadUserInfo takes a separate path through DataKeeper with special-id, database and
 * network transforms.
 */
package com.zenmerex.PhotoX.util;

import android.util.Log;
import android.util.Pair;

import com.business.chat.callback.UserInfoListener;
import com.business.router.bean.ImUser;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.Result;
import com.component.localwork.DataKeeper;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.bean.GroupInfo;
import com.zenmerex.PhotoX.bean.api.GroupInfoApi;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.dao.GroupDB;
import com.zenmerex.PhotoX.dao.GroupMemberDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoLoader {
    /**
     * Keyed by groupId, then "#", then userId, e.g. "g1" and "u2" give "g1#u2". Every member
     * step must build the key the same way.
     */
    private static final Map<String, ImUser> groupMemberCache = new HashMap<>();
    /**
     * Keyed by groupId; the pair is the group itself as an ImUser and its members. DbGroupLoadStep
     * and NetGroupLoadStep fill it, MemoryGroupLoadStep reads it and updateGroupName edits the
     * cached group in place.
     */
    public static Map<String,Pair<ImUser,ImUser[]>> groupCache = new HashMap<>();
    /**
     * Keyed by user id; the current user is also stored under the null key (HashMap allows it), so
     * a later lookup with a null userId hits the cache.
     */
    public static Map<String,ImUser> userCache =new HashMap<>();

    /**
     * Base for steps that look a user up by id alone, without a group.
     */
    static class UserLoadStep  extends LoadStep{
        protected String userId;
        protected Result<ImUser> callback;

        public UserLoadStep(String id, Result<ImUser> ret) {
            userId=id;
            callback=ret;
        }
    }

    static class MemoryFriendLoadStep extends UserLoadStep {

        public MemoryFriendLoadStep(String id, Result<ImUser> ret) {
            super(id, ret);
        }

        /**
         * Order matters: a cache hit stops the chain even when callback is null, and only a miss
         * falls back to the current user from preferences, then the fixed entry for id "10001",
         * and otherwise to the next step.
         */
        @Override
        boolean handle() {
            logFetchStart(" 内存 - friend","无",userId);
            ImUser imUser=userCache.get(userId);
            if (imUser!=null&&callback!=null){
                logFetchResult("内存 - friend ","无",userId,imUser);
                callback.result(imUser);
            }
            if (imUser!=null){
                return true;
            } else {
                String uid = PreferenceHelper.getInstance().getString("USER_ID");
                // A null userId is treated as the current user, and the entry is built from the
                // stored nickname and avatar.
                if (userId == null || userId.equals(uid)) {
                    String avatar = PreferenceHelper.getInstance().getString("user_avatar");
                    String name = PreferenceHelper.getInstance().getString("user_nickname");
                    imUser = new ImUser(name, avatar, uid);
                    userCache.put(null,imUser);
                    userCache.put(uid,imUser);
                    logFetchResult("内存 - friend ","无",userId,imUser);
                    if (callback!=null){
                        callback.result(imUser);
                    }
                    return true;
                } else if (userId.equals("10001")){
                    imUser = new ImUser("MEET", "ic_app", userId);
                    userCache.put(userId,imUser);
                    logFetchResult("内存 - friend","无",userId,imUser);
                    if (callback!=null){
                        callback.result(imUser);
                    }
                    return true;
                }else {
                    logFetchResult("内存 - friend","无",userId,null);
                    return super.handle();
                }
            }

        }
    }

    /**
     * Looks the user up in RelationDB, takes only the first matching row and caches the result
     * under the requested userId rather than under u.uid.
     */
    static class DbRelationLoadStep extends UserLoadStep {

        public DbRelationLoadStep(String id, Result<ImUser> ret) {
            super(id, ret);
        }

        @Override
        boolean handle() {
            logFetchStart("数据库 - RelationDB ","无",userId);
            List<RelationDB> relationDB;
            ImUser imUser = null;
            relationDB = RelationDB.query(new TableCondition() {
                @Override
                public String[] fields() {
                    return new String[]{
                            "user_id="
                    };
                }

                @Override
                public String[] values() {
                    return new String[]{userId};
                }
            });
            if (relationDB != null&&relationDB.size()>0) {
                RelationNode relationNode = relationDB.get(0).parse();
                RelationNode.User u = relationNode.user;
                // The avatar goes through AvatarUrlBuilder with largeFlag false, so a bare key
                // becomes the small "_S" CDN URL.
                imUser = new ImUser(u.nickname, AvatarUrlBuilder.getAvatarUrl(u.avatar, false), u.uid);
                userCache.put(userId,imUser);
                if (u != null && callback != null) {
                    callback.result(imUser);
                }
                return true;
            } else {
                logFetchResult("数据库 - RelationDB ","无",userId,null);
                return super.handle();
            }

        }
    }

    /**
     * Chain link: each step holds at most one successor, and a step with no successor ends the
     * chain without calling the callback.
     */
    static abstract class LoadStep {
        private LoadStep next;

        public void setNext(LoadStep ret) {
            next = ret;
        }

        final void execute() {
            // The next step runs only when handle returns false, so a subclass reports "not found
            // here" by returning super.handle().
            if (!handle() && next != null) {
                next.execute();
            }
        }

        boolean handle() {
            return false;
        }
    }

    /**
     * Base for steps that load a whole group, answering with the group and its member array.
     */
    static class GroupLoadStep extends LoadStep {
        protected String groupId;
        protected Result<Pair<ImUser,ImUser[]>> callback;

        public GroupLoadStep(String id, Result<Pair<ImUser, ImUser[]>> ret) {
            groupId=id;

            callback=ret;
        }
    }

    static class NetGroupLoadStep extends GroupLoadStep {

        public NetGroupLoadStep(String id, Result<Pair<ImUser, ImUser[]>> ret) {
            super(id, ret);
        }

        /**
         * Starts an asynchronous fetch and then returns false; in loadGroup this is the last step,
         * so the chain ends and only the API callbacks can answer.
         */
        @Override
        boolean handle() {
            logFetchStart("网络 /group/edit/profile ",groupId,"无");

            GroupInfoApi.fetchNetData(groupId, new ResultCallback<Integer, GroupInfoApi>() {
                @Override
                public void result(Integer code, GroupInfoApi groupInfoApi) {
                    final List<GroupInfoApi.Data.MemberList.Member> members = groupInfoApi.data.getMember().getMember();
                    final ImUser[] imus = new ImUser[members.size()];
                    for (int i = 0; i < members.size(); i++) {
                        imus[i] = new ImUser(members.get(i).getName(), members.get(i).getCover(), members.get(i).getUid());
                    }
                    GroupInfoApi.Data.Info info = groupInfoApi.data.getInfo();
                    ImUser group = new ImUser(info.getName(), info.getCover(), info.getGroupid());
                    // The result is cached only when a callback was given; with a null callback
                    // the fetched data is dropped.
                    if (callback != null) {
                        Pair<ImUser,ImUser[]> p=new Pair<>(group, imus);
                        logFetchResult("网络 /group/edit/profile ",groupId,"无",p);
                        groupCache.put(groupId, p);
                        callback.result(p);

                    }
                }
            }, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer code, String s) {
                    logFetchResult("网络 /group/edit/profile ",groupId,"无",null);
                }
            });


            return  super.handle();
        }
    }

    static class DbGroupLoadStep extends GroupLoadStep {

        public DbGroupLoadStep(String id, Result<Pair<ImUser, ImUser[]>> ret) {
            super(id, ret);
        }

        /**
         * Reads the first GroupDB row for the group and builds the member array from its parsed
         * member list.
         */
        @Override
        boolean handle() {
            logFetchStart("数据库 - GroupDB",groupId,"无");
            Pair<ImUser,ImUser[]> p=null;
            List<GroupDB> groups2 = DbTableHelper.query(GroupDB.class, new String[]{"group_id="}, new String[]{groupId});
            if (groups2.size() > 0) {
                GroupDB gp=groups2.get(0);
                final GroupInfo.GroupMember[] members = gp.pares().member;
                final ImUser[] imus = new ImUser[members.length];
                int idx = 0;
                for (GroupInfo.GroupMember member : members) {
                    imus[idx] = new ImUser(member.name, member.cover, member.uid);
                    idx++;
                }
                ImUser group = new ImUser(gp.name, gp.cover, gp.group_id);
                p=new Pair<>(group, imus);

            }
            logFetchResult("数据库 - GroupDB",groupId,"无",p);
            // A found row is cached and reported only when a callback exists; with a null callback
            // the chain goes on to the network step even though the row was found.
            if (p!=null&&callback!=null){
                groupCache.put(groupId, p);
                callback.result(p);
                return true;
            }else {
                return super.handle();
            }

        }
    }

    static class MemoryGroupLoadStep extends GroupLoadStep {

        public MemoryGroupLoadStep(String id, Result<Pair<ImUser, ImUser[]>> ret) {
            super(id, ret);
        }

        @Override
        boolean handle() {
            // A cache hit stops the chain whether or not a callback was given.
            logFetchStart("内存 - GroupInfo",groupId,"无");
            Pair<ImUser, ImUser[]> p =groupCache.get(groupId);
            logFetchResult("内存 - GroupInfo",groupId,"无",p);
            if (p!=null&&callback!=null){
                callback.result(p);
            }
            if (p!=null){
                return true;
            }else {
                return  super.handle();
            }

        }
    }

    /**
     * Base for steps that look up one member of a group; they share groupMemberCache and its
     * "groupId#userId" key.
     */
    static abstract class MemberLoadStep extends LoadStep {
        protected String userId;
        protected String groupId;
        protected Result<ImUser> callback;

        protected MemberLoadStep(String groupId, String userId, Result<ImUser> ret) {

            this.userId = userId;
            this.callback = ret;
            this.groupId = groupId;
        }
    }

    static class NetGroupMemberLoadStep extends MemberLoadStep {

        protected NetGroupMemberLoadStep(String groupId, String userId, Result<ImUser> ret) {
            super(groupId, userId, ret);
        }

        /**
         * Always returns true, so it ends the chain at once; the callback fires later only if the
         * user is among the fetched members, and a failed request is ignored.
         */
        @Override
        boolean handle() {
            logFetchStart("网络 /group/user/member ",groupId,userId);
            Map<String, Object> params = new HashMap<>();
            params.put("groupid", groupId);
            GroupMemberApi.fetchNetData(groupId, new ResultCallback<Integer, GroupMemberApi>() {
                @Override
                public void result(Integer code, GroupMemberApi groupMemberRecords) {
                    ImUser imUser = null;
                    // Every fetched member is saved to GroupMemberDB, so later lookups for any
                    // member of this group can stop at the GroupMemberDB step.
                    for (GroupMemberApi.MemberData.Member m : groupMemberRecords.data.members) {
                        GroupMemberDB gmbd = new GroupMemberDB();
                        gmbd.groupid = groupId;
                        gmbd.uid = m.uid;
                        gmbd.name = m.name;
                        gmbd.cover = m.avatar;
                        //保存到本地
                        DbTableHelper.saveAsyn(gmbd);

                        if (m.uid.equals(userId)) {
                            imUser = new ImUser(m.name, m.avatar, m.uid);
                            groupMemberCache.put(groupId+"#"+userId,imUser);
                        }
                    }
                    logFetchResult("网络 /group/user/member ",groupId,userId,imUser);
                    if (imUser != null&&callback!=null) {
                        callback.result(imUser);
                    }
                }
            }, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer code, String msg) {
                }
            });
            return true;
        }
    }

    static class DbGroupMemberLoadStep extends MemberLoadStep {

        protected DbGroupMemberLoadStep(String groupId, String userId, Result<ImUser> ret) {
            super(groupId, userId, ret);
        }

        /**
         * Scans all GroupMemberDB rows for the group; if several rows share the uid, the last
         * match is the one cached and reported.
         */
        @Override
        boolean handle() {
            logFetchStart("数据库 - GroupMemberDB ",groupId,userId);
            ImUser m=null;
            List<GroupMemberDB> gm = DbTableHelper.query(GroupMemberDB.class, new String[]{"groupid="}, new String[]{groupId});
            int count = gm.size();
            if (count > 0) {
                for (GroupMemberDB g : gm) {
                    if (g.uid.equals(userId)) {
                        m=new ImUser(g.name, g.cover, g.uid);
                        groupMemberCache.put(groupId+"#"+userId,m);
                    }
                }
            }
            if (m != null&&callback!=null) {
                callback.result(m);
            }
            logFetchResult("数据库 - GroupMemberDB ",groupId,userId,m);
            if (m==null){
                return super.handle();
            }else {
                return true;
            }

        }
    }

    static class DbGroupMemberFromGroupLoadStep extends MemberLoadStep {

        protected DbGroupMemberFromGroupLoadStep(String groupId, String userId, Result<ImUser> ret) {
            super(groupId, userId, ret);
        }

        /**
         * Reads the member list stored inside the first GroupDB row, which covers groups saved by
         * group loading before their members were saved individually.
         */
        @Override
        boolean handle() {
            logFetchStart("数据库 - GroupDB ",groupId,userId);
            ImUser m = null;
            List<GroupDB> groups2 = DbTableHelper.query(GroupDB.class, new String[]{"group_id="}, new String[]{groupId});
            if (groups2 != null && groups2.size() > 0) {
                final GroupInfo.GroupMember[] members = groups2.get(0).pares().member;
                for (GroupInfo.GroupMember member : members) {
                    if (member.uid.equals(userId)) {
                        m = new ImUser(member.name, member.cover, member.uid);
                        groupMemberCache.put(groupId+"#"+userId,m);
                    }
                }
            }
            logFetchResult("数据库 - GroupDB ",groupId,userId,m);
            if (m != null&&callback!=null) {
                callback.result(m);
            }
            if (m == null) {
                return super.handle();
            } else {
                return true;
            }
        }


    }

    static class MemoryGroupMemberLoadStep extends MemberLoadStep {

        protected MemoryGroupMemberLoadStep(String groupId, String userId, Result<ImUser> ret) {
            super(groupId, userId, ret);
        }

        @Override
        boolean handle() {
            logFetchStart("内存 - groupMember ",groupId,userId);
            // Builds the key by string concatenation, so a null groupId gives "null#u2" for user
            // "u2".
            ImUser imUser=groupMemberCache.get(groupId+"#"+userId);
            logFetchResult("内存 - groupMember ",groupId,userId,imUser);
            if (imUser!=null&&callback!=null){
                callback.result(imUser);
            }
            if (imUser!=null){
                return true;
            }else {
                return super.handle();
            }
        }
    }


    /**
     * Both helpers log at error level under the tag "im_user"; "无" is passed in place of an absent
     * group or user id.
     */
    private static void logFetchStart(String tag,String groupId,String userId){
        Log.e("im_user","开始 "+tag+" 查找  群 "+groupId+" 用户 "+userId+" 的信息...");
    }
    private static void logFetchResult(String tag,String groupId,String userId,Object result){
        Log.e("im_user","结束 "+tag+" 查找  群 "+groupId+" 用户 "+userId+" 的信息  结果："+(result==null?"无":result.toString()));
    }

    /**
     * Order of the chain: group member cache, user cache plus the built-in current-user and
     * "10001" entries, RelationDB, GroupDB member list, GroupMemberDB, then network. Example with
     * "g1" and "u2" found only in GroupMemberDB: steps 1 to 4 return false, step 5 answers and
     * caches "g1#u2", so the next call stops at step 1.
     */
    public static void loadUser(String groupId,final String userId, final Result<ImUser> callback) {

        //1.memory
        LoadStep step1 =new MemoryGroupMemberLoadStep(groupId,userId,callback);
        //2.memory
        LoadStep step2 =new MemoryFriendLoadStep(userId,callback);
        //3.db
        LoadStep step3 =new DbRelationLoadStep(userId,callback);
        //4.db
        LoadStep step4 =new DbGroupMemberFromGroupLoadStep(groupId,userId,callback);
        //5.db
        LoadStep step5 =new DbGroupMemberLoadStep(groupId,userId,callback);
        //6.net
        LoadStep step6 =new NetGroupMemberLoadStep(groupId,userId,callback);

        // The links must be set before execute, because an unlinked step ends the chain there.
        step1.setNext(step2);
        step2.setNext(step3);
        step3.setNext(step4);
        step4.setNext(step5);
        step5.setNext(step6);

        step1.execute();
    }

    /**
     * Saves the new name to the first GroupDB row and edits the cached group ImUser in place; that
     * ImUser is the same object earlier callbacks received. Listeners are told only when the group
     * is cached, so a group that exists only in the database changes silently.
     */
    public static void updateGroupName(String groupId,String name){
        List<GroupDB> list = DbTableHelper.query(GroupDB.class, new String[]{"group_id="},new String[]{groupId});
        if (list.size()>0){
            list.get(0).name=name;
            list.get(0).save();
        }
        if (groupCache.get(groupId)==null){
            return;
        }
        groupCache.get(groupId).first.name=name;
        ObserverFacade.get(UserInfoListener.class).userInfoChange(groupId,true);
    }

    /**
     * Chain order: memory, then GroupDB, then the network fetch.
     */
    public static void loadGroup(String groupId, final Result<Pair<ImUser,ImUser[]>> callback) {

        //1.memory
        LoadStep step1 = new MemoryGroupLoadStep(groupId, callback);
        //2.db
        LoadStep step2 = new DbGroupLoadStep(groupId, callback);
        //3.net
        LoadStep step3 = new NetGroupLoadStep(groupId, callback);
        step1.setNext(step2);
        step2.setNext(step3);
        step1.execute();

    }
    /**
     * Configures a DataKeeper request for one user profile, giving the remote URL with "remoteid",
     * the RelationDB condition on user_id, and three transforms for special ids, database rows and
     * network responses; the result goes to ret.
     */
    public static void loadUserInfo(final String userId, final Result<ImUser> ret){
        new DataKeeper.Options<ImUser, RelationDB, UserInfoApi>().setUrl(APIConfigForMeet.getUrl("/user/profile/remote"))
                .setNetParam(new Pair<>("remoteid", userId))
                .setQueryKey(userId)
                .setCondition(new Pair<>("user_id=",userId))
                .setSpecialToTarget(new DataKeeper.EntityTransform<ImUser, String>() {

                    @Override
                    public ImUser transform(String e) {
                        // Returns fixed entries for the current user (including a null userId) and
                        // a set of reserved ids, and returns null for any other id.
                        String uid=PreferenceHelper.getInstance().getString("USER_ID");
                        if (userId == null || userId.equals(uid)) {
                            String avatar = PreferenceHelper.getInstance().getString("user_avatar");
                            String name = PreferenceHelper.getInstance().getString("user_nickname");
                            return new ImUser(name, avatar, uid);

                        } else if (userId.equals("10001")){
                           return new ImUser("MEET", "location//:ic_app", userId);

                        }else if(userId.equals("10003")){
                           return new ImUser("微信分享", "location//:icon_list_wechat",userId);
                        }else if(userId.equals("-10004")){
                           return new ImUser("来自宇宙的Hi", "location//:icon_im_hi",userId);
                        }else if (userId.equals("10005")){
                           return new ImUser("可能认识的人", "location//:icon_im_possible",userId);
                        }else if (userId.equals("-99998")){
                            return new ImUser("照片智能分享", "location//:icon_im_new_photo",userId);

                        }else {
                            return null;
                        }
                    }
                })
                .setDbToTarget(new DataKeeper.EntityTransform<ImUser, RelationDB>() {
                    @Override
                    public ImUser transform(RelationDB e) {
                        // Uses the requested userId as the id, not the uid stored in the row, and
                        // a small avatar URL.
                        RelationNode relationNode = e.parse();
                        RelationNode.User u = relationNode.user;
                        return new ImUser(u.nickname, AvatarUrlBuilder.getAvatarUrl(u.avatar, false), userId);
                    }
                })
                .setNetToTarget(new DataKeeper.EntityTransform<ImUser, UserInfoApi>() {
                    @Override
                    public ImUser transform(UserInfoApi record) {
                        return new ImUser(record.data.getName(),
                                AvatarUrlBuilder.getAvatarUrl(record.data.getAvatar(), false),
                                record.data.getUid());
                    }
                })
                .go(new DataKeeper.CallBack<ImUser>() {
                    @Override
                    public void callBack(ImUser record) {
                        onUserLoaded(record);
                    }

                    private void onUserLoaded(ImUser record) {
                        // A null ret means the loaded record is dropped.
                        if (ret == null) {
                            return;
                        }
                        ret.result(record);
                    }
                });
    }

}
