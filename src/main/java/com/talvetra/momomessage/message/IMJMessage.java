package com.talvetra.momomessage.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.im.IMJPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message packet as the SDK passes it between threads and tasks: the packet JSON with typed
 * getters for the fields the dispatcher sorts and acks by.
 */
public class IMJMessage implements Parcelable, Cloneable {
    private JSONObject json;

    public IMJMessage() {
        json = new JSONObject();
    }

    public IMJMessage(JSONObject packet) throws JSONException {
        json = new JSONObject(packet.toString());
    }

    public void setPacket(IMJPacket packet) throws JSONException {
        json = new JSONObject(packet.toJson());
    }

    public String getId() {
        return json.optString("id");
    }

    public int getType() {
        return json.optInt("type");
    }

    public long getTime() {
        return json.optLong("mt");
    }

    public String getLt() {
        return json.optString("lt");
    }

    public long getLv() {
        return json.optLong("lv");
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public IMJMessage clone() throws CloneNotSupportedException {
        IMJMessage copy = (IMJMessage) super.clone();
        try {
            copy.json = new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new CloneNotSupportedException(e.getMessage());
        }
        return copy;
    }

    public void readFromParcel(Parcel source) {
        try {
            json = new JSONObject(source.readString());
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Parcelable.Creator<IMJMessage> CREATOR = new Parcelable.Creator<IMJMessage>() {
        @Override
        public IMJMessage createFromParcel(Parcel source) {
            IMJMessage message = new IMJMessage();
            message.readFromParcel(source);
            return message;
        }

        @Override
        public IMJMessage[] newArray(int size) {
            return new IMJMessage[size];
        }
    };
}
