/*
 * Sends one IMJMessage as a MessagePacket and waits for the server's reply. process builds the
 * packet, adding an id if the message has none, and lets the subclass adjust it through
 * prepareMessage. It then sends synchronously, retrying on a null reply until notResend is set or
 * the retry count runs out. The reply is kept in response for subclasses to read, and the message
 * and notResend flag travel through a Parcel.
 */
package com.talvetra.momomessage.protocol.taxkx;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvetra.im.IMJPacket;
import com.talvetra.im.SendTask;
import com.talvetra.im.TaskSender;
import com.talvetra.mdlog.MDLog;
import com.talvetra.momomessage.imjson.client.a.IdGenerator;
import com.talvetra.momomessage.imjson.client.packet.WaitResultPacket;
import com.talvetra.momomessage.message.IMJMessage;
import com.talvetra.momomessage.protocol.packet.MessagePacket;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public abstract class MessageTaskX extends SendTask implements Parcelable {
	private long firstSendTime = 0;
	protected int type;
	protected IMJMessage message = null;
	protected int failedCount;
	protected IMJPacket response;
	/**
	 * When true, a null reply ends process after the first attempt instead of retrying.
	 */
	boolean notResend = false;

	public MessageTaskX(int taskType, IMJMessage message) {
		super(taskType);
		this.type = taskType;
		this.message = message;
	}

	public void setNotResend(boolean notResend) {
		this.notResend = notResend;
	}

	public int getFailedCount() {
		return failedCount;
	}

	/**
	 * Reads the message and then the flag, in the same order that writeToParcel writes them.
	 */
	protected MessageTaskX(Parcel in) {
		super(0, null);

		this.message = in.readParcelable(getClass().getClassLoader());
		this.notResend = in.readInt() == 1;
	}

	@Override
	public String getId() {
		return "MessageTaskX:" + message.getId();
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean process(TaskSender sender) {
		MessagePacket packet = null;
		try {
			packet = buildPacket();
		} catch (JSONException e) {
			MDLog.printErrStackTrace("TMSG", e);
		}

		// The packet is null only after a JSONException in buildPacket, and such a task is flagged
		// not to be resent.
		if (packet == null) {
			notResend = true;
			return false;
		}

		// A failing prepareMessage is only logged, and the packet is still sent as built.
		try {
			prepareMessage(message, packet);
		} catch (Exception ex) {
			MDLog.printErrStackTrace("TMSG", ex);
		}

		if (!packet.hasBody()) {
			MDLog.w("TMSG", "packet not found 'body' field. --> " + packet.toJson());
		}

		if (firstSendTime == 0) {
			firstSendTime = System.currentTimeMillis();
		}
		// An exception from the send ends the task at once, with no retry. If failedCount starts
		// at 0 and every reply is null, the check passes at 0, 1 and 2 and fails at 3, so up to
		// four sends are made. Each null reply is followed by a five-second sleep, and failedCount
		// is not reset between calls.
		do {
			try {
				response = sender.sendPacketSync(packet);
			} catch (Throwable e) {
				MDLog.printErrStackTrace("TMSG", e);
				return false;
			}

			if (response == null) {
				MDLog.i("TMSG", "MessageTaskX message (%s) failed retry notResend=%b failedCount=%d", message.getId(), notResend, failedCount);
				try {
					// sleep（5S）
					TimeUnit.SECONDS.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		} while (response == null && !notResend && failedCount++ < 3);
		return response != null;
	}

	private MessagePacket buildPacket() throws JSONException {
		String msgId = message.getId();
		// A generated id is stored on the message too, so message.getId(), used in logs and
		// getId(), matches the packet.
		if (TextUtils.isEmpty(msgId)) {
			msgId = IdGenerator.generateId();
			message.getJSONObject().put("id", msgId);
		}
		return new MessagePacket(msgId, message.toJson());
	}

	/**
	 * Lets subclasses adjust the message or packet before it is sent.
	 */
	protected abstract void prepareMessage(IMJMessage message, WaitResultPacket packet) throws Exception;

	@Override
	public void success() {
		MDLog.d("TMSG", "MessageTask message (%s) success", message.getId());
	}

	public void failedNotResend() {
		notResend = true;
		failed();
	}

	@Override
	public void failed() {
		MDLog.d("TMSG", "MessageTask message (%s) failed indeed", message.getId());
	}

	public IMJMessage getMessage() {
		return message;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(message, 0);
		dest.writeInt(notResend ? 1 : 0);
	}

	public void readFromParcel(Parcel source) {
		message.readFromParcel(source);
		notResend = source.readInt() == 1;
	}

}
