/*
 * A message packet that waits for a matching reply through WaitResultPacket. When a reply is
 * checked, its "t" value is kept as the return time. The class can be passed between processes
 * through its Parcelable CREATOR.
 */
package com.talvetra.momomessage.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.im.IMJPacket;
import com.talvetra.momomessage.imjson.client.packet.WaitResultPacket;

import org.json.JSONException;

public class MessagePacket extends WaitResultPacket {

	/**
	 * Zero until matchReceive runs. After that it holds the reply's "t" value, or the clock time
	 * when "t" is absent.
	 */
	long retTime = 0l;

	public MessagePacket() {
	}

	protected MessagePacket(Parcel in) {
		super(in);
	}

	public MessagePacket(String to) {
		super(to);
	}

	public MessagePacket(String id, String json) throws JSONException {
		super(id, json);
	}

	@Override
	public boolean matchReceive(IMJPacket packet) throws Exception {
		// This is set on each call, before the parent's match check, so a packet that does not
		// match also overwrites it.
		retTime = packet.optLong("t", System.currentTimeMillis());
		return super.matchReceive(packet);
	}

	public long getRetTime() {
		return retTime;
	}

	@Override
	public boolean hasBody() {
		return has("data");
	}

	public static final Parcelable.Creator<MessagePacket> CREATOR = new Parcelable.Creator<MessagePacket>() {
		public MessagePacket[] newPacketArray(int size) {
			return new MessagePacket[size];
		}

		public MessagePacket parcelToPacket(Parcel in) {
			return new MessagePacket(in);
		}

		@Override
		public MessagePacket createFromParcel(Parcel source) {
			return parcelToPacket(source);
		}

		@Override
		public MessagePacket[] newArray(int size) {
			return newPacketArray(size);
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

}
