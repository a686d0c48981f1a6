package com.talvetra.im;

import org.json.JSONException;

/**
 * The login fields, sent as the first packet of each connection ("_":"auth").
 */
public class AuthInfo {
    private String appKey;
    private int version;
    private String cflag;
    private String uid;
    private String ct;
    private String extraData;
    private String username;
    private String token;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCflag(String cflag) {
        this.cflag = cflag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    IMJPacket toPacket(String id) throws JSONException {
        IMJPacket packet = new IMJPacket();
        packet.setId(id);
        packet.put("_", "auth");
        packet.put("appkey", appKey);
        packet.put("version", version);
        packet.put("cflag", cflag);
        packet.put("uid", uid);
        packet.put("ct", ct);
        packet.put("username", username);
        packet.put("token", token);
        if (extraData != null) {
            packet.put("extra", extraData);
        }
        return packet;
    }
}
