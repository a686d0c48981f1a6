/*
 * Maps chat messages to list item models by message type code and by whether the current user sent
 * them. Each model is created by reflection from a class name held in an enum. fetItem searches
 * ChatItemType for conversation rows and falls back to a placeholder text message for any code it
 * cannot handle. fetCvtItem builds conversation-list rows and returns a group row, an
 * ExtraItemType match or a default single row. initMessEvent registers a group-deletion observer
 * and re-dispatches stored messages while sync is incomplete. It then refreshes the unread count
 * on the main thread once the messages are fetched.
 */
package com.business.chat;

import com.business.chat.adaptermodel.BaseChatItem;
import com.business.chat.adaptermodel.ImItemTypeGroupCvt;
import com.business.chat.adaptermodel.ImItemTypeSingleCvt;
import com.business.chat.bean.sendbean.TxtIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.Result;
import com.business.router.MeetRouter;
import com.business.router.protocol.GroupDeleteObserver;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImUnReadObserver;
import com.component.localwork.DbTableHelper;
import com.component.util.ObserverFacade;
import com.component.util.MainThreadTasks;
import com.component.util.SyncHelper;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImConfig {

    public static final String TAG = "ImConfig";
    /**
     * Filled once at class load with the code of every ChatItemType. A code shared by a self entry
     * and an other entry, such as 10002, appears only once because this is a set.
     */
    private static Set<String> IMTYPES = new HashSet<>();

    static {
        ChatItemType[] types = ChatItemType.values();
        for (ChatItemType type : types) {
            IMTYPES.add(type.type);
        }
    }

    /**
     * Each entry pairs a message type code and a sender flag with the fully qualified name of the
     * item class to build. Entries are searched in declaration order and the first match wins.
     */
    public enum ChatItemType {
        //图片
        PICSELF("10002", true, "com.business.chat.adaptermodel.ImItemTypePhotoSelf"),
        PICOTHER("10002", false, "com.business.chat.adaptermodel.ImItemTypePhotoOther"),
        //文本
        TEXTSELF("10001", true, "com.business.chat.adaptermodel.ImItemTypeTxtSelf"),
        TEXTOTHER("10001", false, "com.business.chat.adaptermodel.ImItemTypeTxtOther"),
        //touch
        TOUCHSELF("10005", true, "com.business.chat.adaptermodel.ImItemTypeTouchSelf"),
        TOUCHOTHER("10005", false, "com.business.chat.adaptermodel.ImItemTypeTouchOther"),

        COMMENTSELF("10004", true, "com.business.chat.adaptermodel.ImItemTypeCommentSelf"),
        COMMENTOTHER("10004", false, "com.business.chat.adaptermodel.ImItemTypeCommentOther"),
        //赞美
        PRIASESELF("10006", true, "com.business.chat.adaptermodel.ImItemTypeLikeSelf"),
        PRIASEOTHER("10006", false, "com.business.chat.adaptermodel.ImItemTypeLikeOther"),
        //cluster
        CLUSTEROTHER("8001", false, "com.business.chat.adaptermodel.ImItemTypeCluster"),
        //通知
        NOTIFYADDGROUPOTHER("10003", false, "com.business.chat.adaptermodel.ImItemTypeNotify"),
        /**
         * Some codes, such as 10003, 8002 and 8003, map both self and other messages to a single
         * class. Other codes have only one side, so a 10007 message sent by the current user finds
         * no entry here.
         */
        NOTIFYADDGROUPSELF("10003", true, "com.business.chat.adaptermodel.ImItemTypeNotify"),

        CLUSTERFRIENDSELF("8002", true, "com.business.chat.adaptermodel.ImItemTypeCard"),
        CLUSTERFRIENDOTHER("8002", false, "com.business.chat.adaptermodel.ImItemTypeCard"),

        //回忆
        RETROSPECTOTHER("8003", false, "com.business.chat.adaptermodel.ImItemTypeRetrospectOther"),
        RETROSPECTOSELF("8003", true, "com.business.chat.adaptermodel.ImItemTypeRetrospectOther"),
        //可能感兴趣的人
        POSSIBLEPEOPLE("10007", false, "com.business.chat.adaptermodel.ImItemTypeSingleCvt"),
        //官方消息
        OFFICIALMES("10008", false, "com.business.chat.adaptermodel.ImItemTypeOfficialMes"),
        //漂流瓶
        DRIFTINGBOTTLESELF("10009", true, "com.business.chat.adaptermodel.ImItemTypeDriftingBottleSelf"),
        DRIFTINGBOTTLEOTHER("10009", false, "com.business.chat.adaptermodel.ImItemTypeDriftingBottleOther"),
        //聊一聊评论、喜欢
        SINGLELIKESELF("10010", true, "com.business.chat.adaptermodel.ImItemTypeSignalCommentLikeSelf"),
        SINGLELIKEOTHER("10010", false, "com.business.chat.adaptermodel.ImItemTypeSignalComemtLikeOther"),
        //聊一聊匹配
        SIGNALMATCHSELF("10011", true, "com.business.chat.adaptermodel.ImItemTypeSignalMatchSelf"),
        SIGNALMATCHOTHER("10011", false, "com.business.chat.adaptermodel.ImItemTypeSignalMatchOther"),
        //聊一聊首次
        SIGNALFRISTTIPS("8006", true, "com.business.chat.adaptermodel.ImItemTypeSignalFirstTipsSelf"),
        //聊一聊评论
        SIGNALCOMMENTSELF("10012", true, "com.business.chat.adaptermodel.ImItemTypeSingleCommentSelf"),
        SIGNALCOMMENTOTHER("10012", false, "com.business.chat.adaptermodel.ImItemTypeSingleCommentOther");
        /**
         * type   消息的类型
         * self   消息来自自己还是别人
         * item   消息的元素
         */
        private String type;
        private boolean self;
        private String item;

        ChatItemType(String type, boolean self, String item) {
            this.type = type;
            this.self = self;
            this.item = item;
        }
    }

    /**
     * Conversation-list counterparts, looked up only by fetCvtItem, using the same layout of code,
     * sender flag and class name as ChatItemType.
     */
    public enum ExtraItemType {
        NEWPHOTORECOMMEND("8005", false, "com.business.chat.adaptermodel.ImItemTypeNewPhotosCvt");

        private String type;
        private boolean self;
        private String item;

        ExtraItemType(String type, boolean self, String item) {
            this.type = type;
            this.self = self;
            this.item = item;
        }
    }

    /**
     * Builds a new item for the first entry whose code equals the message type as a string and
     * whose self flag matches whether the sender equals currentUid. For example, type 10001 from
     * currentUid selects TEXTSELF, and the same type from anyone else selects TEXTOTHER.
     * currentUid must be non-null, since equals is called on it.
     */
    public static BaseChatItem<?, ?> fetItem(ChatMessage mes, String currentUid) {
        for (ChatItemType type : ChatItemType.values()) {
            if (type.type.equals(String.valueOf(mes.getType())) && type.self == currentUid.equals(mes.getFrom())) {
                //反射生成chatItem

                try {
                    // The class must declare a constructor taking exactly one ChatMessage;
                    // setAccessible lets a non-public constructor be used.
                    Class<?> itemClass = Class.forName(type.item);
                    Constructor<?> itemconstructor = itemClass.getDeclaredConstructor(ChatMessage.class);
                    itemconstructor.setAccessible(true);
                    BaseChatItem<?, ?> item = (BaseChatItem<?, ?>) itemconstructor.newInstance(mes);
                    return item;
                } catch (ClassNotFoundException e) {
                    // A reflection failure is printed and the loop moves on to later entries. If
                    // none of them succeeds, the fallback below is used.
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        //暂时不支持出现的消息，由于版本特征，会出现版本之间无法处理的消息
        //增加兼容处理

        TxtIM unsupport = new TxtIM("当前版本暂不支持查看此消息，请升级到最新版本");
        // 10001 is the code of the TEXTSELF and TEXTOTHER entries, so the placeholder resolves to
        // a text item.
        int unsupportedtype = Integer.valueOf("10001");

        // Sender and receiver are copied from the original message, so the rebuilt message keeps
        // the same self or other side. Its body is the placeholder serialized with Gson.
        ChatMessage chatMessage = new ChatMessage(mes.getFrom(), mes.getTo(), new Gson().toJson(unsupport), unsupportedtype);

        return fetItem(chatMessage, currentUid);
    }

    /**
     * Group messages always get a group conversation row before any type lookup. Otherwise an 8005
     * message from someone else becomes ImItemTypeNewPhotosCvt. Every other combination, including
     * an 8005 message sent by currentUid, ends at ImItemTypeSingleCvt.
     */
    public static BaseChatItem<?, ?> fetCvtItem(ChatMessage mes, String currentUid) {
        boolean group = mes.isGroupMes();
        if (group) {
            return new ImItemTypeGroupCvt(mes);
        }

        for (ExtraItemType type : ExtraItemType.values()) {
            if (type.type.equals(String.valueOf(mes.getType())) && type.self == currentUid.equals(mes.getFrom())) {
                //反射生成chatItem
                try {
                    Class<?> itemClass = Class.forName(type.item);
                    Constructor<?> itemconstructor = itemClass.getDeclaredConstructor(ChatMessage.class);
                    itemconstructor.setAccessible(true);
                    BaseChatItem<?, ?> item = (BaseChatItem<?, ?>) itemconstructor.newInstance(mes);
                    return item;
                } catch (ClassNotFoundException e) {
                    // Failures are printed and fall through to the default single conversation
                    // row.
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ImItemTypeSingleCvt(mes);
    }

    public static void initMessEvent() {
        ImPersionProvider userProvider = MeetRouter.fetchRouter(ImPersionProvider.class);
        // Does nothing when the router provides no user id.
        if (userProvider.provideUserId(null) == null) {
            return;
        }

        //清除event
        ObserverFacade.getNamed(ImConfig.TAG).clear();
        // Clearing the named observers first keeps repeated calls from stacking duplicate
        // group-deletion handlers. When a group is deleted, its conversation messages are removed
        // through the current user's message handler.
        ObserverFacade.getNamed(ImConfig.TAG).register(new GroupDeleteObserver() {
            @Override
            public void deleteGroup(String uid) {
                ChatMesManager.getMesHandler().deleteCvtMes(uid);
            }
        });


        //如果是非同步阶段
        //1.把数据库中未发送成功的消息置为未发送
        if (!SyncHelper.isSynced()) {
            // Runs only before sync has completed. Every stored message is passed to the
            // dispatcher, and a send state of 1 is rewritten to 3 first.
            List<ChatMessage> messageList = DbTableHelper.query(ChatMessage.class);
            for (ChatMessage message : messageList) {
                if (message.getSendState() == 1) {
                    message.setSendState(3);
                }
                ChatMesManager.getMesDispatcher().mesDispatch(message);
            }
        }
        //2.刷新消息列表
        ChatMesManager.getMesProvider().fetchMes(null, 1, new Result() {
            @Override
            public void result(Object data) {
                // The result arrives as an Object and is cast, unchecked, to a list of
                // ChatMessage.
                handleMessages((List<ChatMessage>) data);
            }

            public void handleMessages(List<ChatMessage> messages) {
                // The unread count is read on the main thread from the unread provider rather than
                // from the fetched list. If no ImUnReadObserver is available, the update is
                // skipped.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        ImUnReadObserver imUnReadObserver = MeetRouter.fetchRouter(ImUnReadObserver.class);
                        if (imUnReadObserver == null) {
                            return;
                        }
                        int unReadCount =  ChatMesManager.getMesUnreadProvider().unreadCount("");
                        MeetRouter.fetchRouter(ImUnReadObserver.class).unReadChange(unReadCount);
                    }
                });

            }
        });
    }
}
