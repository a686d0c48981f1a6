package com.talvetra.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One JSON packet of the IM connection; on the wire it is one line.
 */
public class IMJPacket extends JSONObject implements Parcelable {

    public IMJPacket() {
    }

    public IMJPacket(String text) throws JSONException {
        super(text);
    }

    protected IMJPacket(Parcel parcel) {
        try {
            read(new IMJPacket(parcel.readString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return optString("id");
    }

    public void setId(String id) {
        try {
            put("id", id);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getAction() {
        return optString("_");
    }

    public String toJson() {
        return toString();
    }

    /**
     * Copies every field of the given packet into this one.
     */
    public void read(IMJPacket packet) throws JSONException {
        Iterator<String> keys = packet.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, packet.get(key));
        }
    }

    public boolean hasBody() {
        return has("body");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    public static final Parcelable.Creator<IMJPacket> CREATOR = new Parcelable.Creator<IMJPacket>() {
        @Override
        public IMJPacket createFromParcel(Parcel source) {
            return new IMJPacket(source);
        }

        @Override
        public IMJPacket[] newArray(int size) {
            return new IMJPacket[size];
        }
    };
}
