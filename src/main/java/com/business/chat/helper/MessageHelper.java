package com.business.chat.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.widget.ImageView;

import com.business.chat.ChatMesManager;
import com.business.chat.ImConfig;
import com.business.chat.adaptermodel.BaseChatItem;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.data.MesFilter;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.component.network.ImageLoader;
import com.component.util.UiUtils;

/**
 * Conversation keys, row titles, avatars and the unread totals of the chat part.
 */
public class MessageHelper {

    /**
     * The same key for both directions: the two ids in order, e.g. ("9", "10") and ("10", "9")
     * give "10_9".
     */
    public static String pairConversationKey(String uid1, String uid2) {
        return uid1.compareTo(uid2) <= 0 ? uid1 + "_" + uid2 : uid2 + "_" + uid1;
    }

    public static String groupConversationKey(String groupId) {
        return "group_" + groupId;
    }

    /**
     * The message's own conversation (its group, or its pair of users), whatever its greeting.
     */
    public static String getConversationKeyIgnoreGreeting(ChatMessage message) {
        if (message.isGroupMes()) {
            return groupConversationKey(message.getTo());
        }
        return pairConversationKey(message.getFrom(), message.getTo());
    }

    /**
     * The line a conversation row shows for its newest message, given by that message's row model.
     */
    public static String getTitle(ChatMessage message) {
        ImUser self = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        BaseChatItem<?, ?> item = ImConfig.fetItem(message, self.uid);
        if (item instanceof CvtContentProvider) {
            return ((CvtContentProvider) item).titleCvt(message);
        }
        return "";
    }

    public static void loadAvatar(ImUser user, ImageView imageView) {
        if (user == null || imageView == null) {
            return;
        }
        if (user.avatar != null && user.avatar.startsWith("location//:")) {
            // the app's own senders name a drawable of the app
            Context context = imageView.getContext();
            ImageLoader.loadResource(context.getResources().getIdentifier(user.avatar.substring(11), "drawable", context.getPackageName()), imageView);
            return;
        }
        ImageLoader.loadUrl(user.avatar, imageView);
    }

    public static void showConfirmDialog(String text, DialogInterface.OnClickListener onConfirm) {
        Activity activity = UiUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * first: all unread messages; second: the unread notices (type 10003) among them.
     */
    public static Pair<Integer, Integer> getUnreadCounts() {
        int all = ChatMesManager.getMesUnreadProvider().unreadCount("");
        int notices = ChatMesManager.getMesUnreadProvider().unreadCount(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage chatMessage) {
                return chatMessage.getType() == 10003;
            }
        });
        return new Pair<>(all, notices);
    }
}
