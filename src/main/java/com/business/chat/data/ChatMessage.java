package com.business.chat.data;

import android.text.TextUtils;

import com.business.chat.helper.MessageHelper;
import com.component.localwork.DbTable;
import com.talvetra.momomessage.imjson.client.a.IdGenerator;
import com.talvetra.momomessage.message.BaseMessage;

/**
 * One chat message, as the IM SDK fills it (MessageBuilder) and as it is stored, one row a message
 * in the user's table (DbTableHelper; the columns are the field names, so none is an SQL word). A
 * type of 20000 and more (the group chat's type plus 10000) makes a group message of that type
 * less 10000.
 */
public class ChatMessage extends BaseMessage implements DbTable {
    public String mainId;
    public String id;
    public String action;
    public int type;
    public String fromId;
    public String toId;
    public String message;
    public long time;
    public int sendState;
    public int isRead;
    public int isLocaMes;
    public int greeting;
    public String conversationId;
    public String viceCvtId;

    public ChatMessage() {
    }

    public ChatMessage(String from, String to, String data, int type) {
        this.fromId = from;
        this.toId = to;
        this.message = data;
        if (type >= 20000) {
            this.type = type - 10000;
            this.action = MESSAGE_GROUP;
        } else {
            this.type = type;
            this.action = MESSAGE_SINGLE_CHAT;
        }
        this.id = IdGenerator.generateId(action);
        this.time = System.currentTimeMillis();
    }

    @Override
    public String primaryField() {
        return "mainId";
    }

    @Override
    public String primaryValue() {
        return mainId;
    }

    public boolean isGroupMes() {
        return MESSAGE_GROUP.equals(action);
    }

    /**
     * The conversation the list shows it in: the group, the pair of users, or for a greeting
     * (greeting 1) the strangers' box.
     */
    public String getConversationId() {
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = greeting == 1 ? MessageHelper.pairConversationKey("-10004", "-10004")
                    : MessageHelper.getConversationKeyIgnoreGreeting(this);
        }
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getViceConversationId() {
        return viceCvtId;
    }

    public void read() {
        isRead = 1;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTo() {
        return toId;
    }

    @Override
    public void setTo(String to) {
        this.toId = to;
    }

    @Override
    public String getFrom() {
        return fromId;
    }

    @Override
    public void setFrom(String from) {
        this.fromId = from;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long sent) {
        this.time = sent;
    }

    @Override
    public String getData() {
        return message;
    }

    @Override
    public void setData(String data) {
        this.message = data;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getSendState() {
        return sendState;
    }

    @Override
    public void setSendState(int state) {
        this.sendState = state;
    }
}
