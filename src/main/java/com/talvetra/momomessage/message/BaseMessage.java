/*
 * Abstract chat message. Subclasses supply storage for id, sender, recipient, data, time, action,
 * type and send state, while the base class keeps lt and lv itself. getPacket and setMessage map
 * these fields to and from the same wire JSON keys, so the two methods must change together.
 */
package com.talvetra.momomessage.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessage {
    /**
     * Action values carried under the "_" key; NewMessageHandler routes on them to the group or
     * single-chat callback.
     */
    public static final String MESSAGE_GROUP = "gmsg";
    public static final String MESSAGE_SINGLE_CHAT = "msg";

    /**
     * Values for getSendState and setSendState.
     */
    public static final int MESSAGE_STATE_DEFAULT = 0;
    public static final int MESSAGE_STATE_SENDING = 1;
    public static final int MESSAGE_STATE_SENT = 2;
    public static final int MESSAGE_STATE_FAILED = 3;

    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
    public static final int MESSAGE_CONTENT_TYPE_IMAGE = 2;

    private String lastTime;
    private long lastVersion;

    public abstract String getId();

    public abstract void setId(String id);

    public abstract String getTo();

    public abstract void setTo(String to);

    public abstract String getFrom();

    public abstract void setFrom(String from);

    public abstract long getTime();

    public abstract void setTime(long sent);

    public abstract String getData();

    public abstract void setData(String data);

    public abstract String getAction();

    public abstract void setAction(String action);

    public abstract int getType();

    public abstract void setType(int type);

    public abstract int getSendState();

    public abstract void setSendState(int state);


    public String getLt() {
        return lastTime;
    }

    public long getLv() {
        return lastVersion;
    }

    public void setLt(String lt) {
        lastTime = lt;
    }

    public void setLv(long lv) {
        lastVersion = lv;
    }

    /**
     * 生成用于发送到网络上的数据包的json对象
     */
    public JSONObject getPacket() throws JSONException {
        // JSONObject.put with a null value removes the key, so a null id, lt or other string field
        // is simply absent from the packet.
        JSONObject obj = new JSONObject();

        obj.put("id", getId());
        obj.put("_", getAction());
        obj.put("type", getType());
        obj.put("fr", getFrom());
        obj.put("to", getTo());
        obj.put("data", getData());
        obj.put("mt", getTime());
        obj.put("lt", getLt());
        obj.put("lv", getLv());

        return obj;
    }

    public void setMessage(JSONObject packet) throws JSONException {
        // Absent keys fall back to "" for strings and 0 for numbers, so a round trip through
        // getPacket turns null strings into empty ones.
        setAction(packet.optString("_"));
        setId(packet.optString("id"));
        setType(packet.optInt("type"));
        setFrom(packet.optString("fr"));
        setTo(packet.optString("to"));
        setData(packet.optString("data"));
        setTime(packet.optLong("mt"));
        setLt(packet.optString("lt"));
        setLv(packet.optLong("lv"));
    }


}
