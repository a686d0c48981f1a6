/*
 * Hands out per-user chat message components and opens one-to-one or group chat screens. Each
 * getter reads the user id stored in preferences and lazily creates a ChatMesSource for it in a
 * shared static map. Components therefore last for the whole process, and a change of stored user
 * switches to another source. fetchUserAndGreet loads the friend's user info and resolves a
 * cluster id. It may then register a drifting-bottle tip or sender with TipsManager, and finally
 * opens the chat with the greet status and greet id.
 */
package com.business.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.business.chat.activity.ImDetailActivity;
import com.business.chat.activity.ImGroupDetailActivity;
import com.business.chat.api.UserInfoApi;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.presenter.DriftingBottleTips;
import com.business.chat.presenter.FaceVerifiedBottleSender;
import com.business.chat.presenter.TipsManager;
import com.business.chat.data.ChatMesSource;
import com.business.chat.data.ConnectHandler;
import com.business.chat.data.MesDispatcher;
import com.business.chat.data.MesHandler2;
import com.business.chat.data.MesProvider;
import com.business.chat.data.MesUnreadProvider2;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.protocol.ClusterIdProvider;
import com.business.router.protocol.ImPersionProvider;
import com.component.network.callback.ResultCallback;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChatMesManager {

    /**
     * Keyed by the stored user id. Entries are created on demand and never removed in this class,
     * and the plain HashMap has no synchronization.
     */
    private static Map<String, ChatMesSource> sources = new HashMap<>();

    public static MesDispatcher getMesDispatcher() {
        return getChatMesSource().mesDispacther;
    }

    public static MesProvider getMesProvider() {
        return getChatMesSource().mesProvider;
    }

    public static ConnectHandler getConnectHandler() {
        return getChatMesSource().connectHandler;
    }

    public static MesHandler2 getMesHandler() {
        return getChatMesSource().mesHandle;
    }

    public static MesUnreadProvider2 getMesUnreadProvider() {
        return getChatMesSource().mesUnreadProvider;
    }

    private static ChatMesSource getChatMesSource() {
        String userId = PreferenceHelper.getInstance().getString("USER_ID");
        // The first access for a user id creates its source; later calls with the same id return
        // that same instance.
        if (sources.get(userId) == null) {
            sources.put(userId, new ChatMesSource());
        }
        return sources.get(userId);
    }

    public static void startChatDetail(String friendUid, boolean isGroup) {
        try {
            // An empty or null id returns without opening anything. Any exception while building
            // or launching the intent is printed and swallowed.
            if (TextUtils.isEmpty(friendUid)) {
                return;
            }
            if (isGroup) {
                // Group chats key the conversation by the group id alone. One-to-one chats below
                // combine the current user's uid with the friend's uid.
                String conversationKey = MessageHelper.groupConversationKey(friendUid);
                Intent intent = ImGroupDetailActivity.createGroupIntent(friendUid, conversationKey);
                ActivityStarter.startActivity(intent);
            } else {

                String mineUid = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid;
                String conversationKey = MessageHelper.pairConversationKey(mineUid, friendUid);
                Intent intent = ImDetailActivity.createIntent(friendUid, conversationKey);
                ActivityStarter.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when fuid is empty. The caller's callback is held weakly, so it is notified
     * only if it has not been collected by the time the user info arrives.
     */
    public static void fetchUserAndGreet(final String fuid, String clusteridOrUuid, final DriftingBottleMesIM mediumData, final WeakReference<ResultCallback> callbackWeakReference) {
        try {
            if (TextUtils.isEmpty(fuid)) {
                return;
            }
            UserInfoApi.fetchNetData(fuid, new ResultCallback<Integer, UserInfoApi>() {
                @Override
                public void result(Integer status, UserInfoApi data) {
                    UserInfoApi userInfoApi = (UserInfoApi) data;
                    if (callbackWeakReference != null && callbackWeakReference.get() != null) {
                        callbackWeakReference.get().result(status, data);
                    }
                    // The cluster argument may be empty, a numeric cluster id or a uuid. An empty
                    // value is looked up by fuid, and a value that parses as a long, such as
                    // "1024", is kept. Anything else, such as "ab-12", is looked up as a uuid.
                    String clusterId = clusteridOrUuid;
                    if (TextUtils.isEmpty(clusterId)) {
                        clusterId = MeetRouter.fetchRouter(ClusterIdProvider.class).provideClusteridByUid(fuid);
                    } else {
                        try {
                            Long.parseLong(clusterId);
                            //do nothing
                        } catch (Exception e) {
                            //parse false clusteridOrUuid = uuid
                            clusterId = MeetRouter.fetchRouter(ClusterIdProvider.class).provideClusteridByUuid(clusterId);
                        }
                    }
                    //首次聊天等
                    if (mediumData != null) {
                        // A subType of 0 registers a plain drifting-bottle tip whatever the user's
                        // status is. Other subtypes go on only when the fetched status is
                        // non-zero.
                        if (mediumData.subType == 0) {
                            TipsManager.getInstance().register(new DriftingBottleTips(fuid, mediumData));
                        } else {
                            if (userInfoApi.data.getStatus() != 0) {
                                mediumData.imageURL = userInfoApi.data.getAvatar();
                                // The cover image and face rectangle are taken from the cluster
                                // only when mediumData has no image of its own and a cluster id is
                                // known. A null pair leaves both fields untouched.
                                if (TextUtils.isEmpty(mediumData.myImageURL) && !TextUtils.isEmpty(clusterId)) {
                                    Pair<String, float[]> coverPair = MeetRouter.fetchRouter(ClusterIdProvider.class).provideClusterCover(clusterId);
                                    if (coverPair != null) {
                                        mediumData.myImageURL = coverPair.first;
                                        mediumData.myFaceRect = coverPair.second;
                                    }
                                }

                                mediumData.gender = userInfoApi.data.getGender();

                                // The face-verified sender is registered only when an image is
                                // present after the cover lookup above.
                                if (!TextUtils.isEmpty(mediumData.myImageURL)) {
                                    TipsManager.getInstance().register(new FaceVerifiedBottleSender(fuid, mediumData, clusterId));
                                }
                            }
                        }
                    }
                    // This runs in every branch, including when mediumData is null, so the chat
                    // opens even when no tip is registered.
                    startChatDetailWithGreet(fuid, userInfoApi.data.getStatus(), userInfoApi.data.getGreet_id(), clusterId);
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the one-to-one chat with the greet status, greet id and cluster id. An empty friend
     * uid opens nothing, and exceptions are printed and swallowed.
     */
    private static void startChatDetailWithGreet(String friendUid, int greetStatus, String greetId, String clusterid) {
        try {
            if (TextUtils.isEmpty(friendUid)) {
                return;
            }
            // Applies the same empty, numeric or uuid resolution as fetchUserAndGreet, so a
            // numeric id passed from there is kept as it is.
            String clusterId = clusterid;
            if (TextUtils.isEmpty(clusterId)) {
                clusterId = MeetRouter.fetchRouter(ClusterIdProvider.class).provideClusteridByUid(friendUid);
            } else {
                try {
                    Long.parseLong(clusterId);
                    //do nothing
                } catch (Exception e) {
                    //parse false clusteridOrUuid = uuid
                    clusterId = MeetRouter.fetchRouter(ClusterIdProvider.class).provideClusteridByUuid(clusterId);
                }
            }

            String mineUid = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid;
            // Uses the same pair key as startChatDetail, so both entry points open the same
            // conversation for a given friend.
            String conversationKey = MessageHelper.pairConversationKey(mineUid, friendUid);
            Intent intent = ImDetailActivity.createIntentWithStatus(friendUid, conversationKey, greetStatus, greetId, clusterId);
            ActivityStarter.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
