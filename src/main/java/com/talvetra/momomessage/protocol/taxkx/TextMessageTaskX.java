/*
 * Sends a text message through MessageTaskX and reports the outcome to a SendStateListener on the
 * app's main thread. success and failed post message 1 or 2 to a Handler bound to the main looper.
 * The handler then reads response to choose the state, code and text passed to the listener.
 * Nothing is added in prepareMessage, and only what the parent writes is parcelled.
 */
package com.talvetra.momomessage.protocol.taxkx;

import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.momomessage.MessageSdk;
import com.talvetra.momomessage.SendStateListener;
import com.talvetra.momomessage.imjson.client.packet.WaitResultPacket;
import com.talvetra.momomessage.message.IMJMessage;

import org.json.JSONException;

public class TextMessageTaskX extends MessageTaskX {

    private SendStateListener stateListener;
    private Handler handler;

    /**
     * Posts to the handler instead of calling the listener directly, so the listener is called on
     * the main looper's thread.
     */
    @Override
    public void success() {
        super.success();
        // handler is set only by the public constructor, so a task rebuilt from a Parcel reports
        // nothing.
        if (handler == null) {
            return;
        }
        try {
            // ec 200 or 0 means success. If "ec" is missing, getInt throws and a failure is
            // reported.
            if (response.getInt("ec") == 200 || response.getInt("ec") == 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException ignored) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void failed() {
        super.failed();
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    public TextMessageTaskX(IMJMessage message, SendStateListener stateListener) {
        super(0, message);
        this.stateListener = stateListener;
        // A message with what 1 reports state 2 with code 0. A message with what 2 reports state 3
        // with an error code and text.
        handler = new Handler(MessageSdk.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        TextMessageTaskX.this.stateListener.sendMessageState(message.getId(), 2, 0, "");
                        break;
                    case 2:
                        try {
                            // The format-error text stays only when a reply exists without an em
                            // field. The code is always replaced below.
                            int errorCode = 10101;
                            String errorMsg = "消息格式错误";
                            // A null reply gives 10101 with the connection-dropped text. A reply
                            // without ec gives 10001.
                            if (response == null) {
                                errorCode = 10101;
                                errorMsg = "连接断开";
                            } else {
                                if (response.has("ec")) {
                                    errorCode = response.getInt("ec");
                                } else {
                                    errorCode = 10001;
                                }
                                if (response.has("em")) {
                                    errorMsg = response.getString("em");
                                }
                            }
                            TextMessageTaskX.this.stateListener.sendMessageState(message.getId(), 3, errorCode, errorMsg);
                        } catch (JSONException e) {
                            // A JSONException while reading the reply lands here and is reported
                            // as 10001 with the format-error text.
                            TextMessageTaskX.this.stateListener.sendMessageState(message.getId(), 3, 10001, "消息格式错误");
                        }
                        break;
                }
            }
        };
    }

    /**
     * Text messages are sent as built, with nothing changed.
     */
    @Override
    protected void prepareMessage(IMJMessage message, WaitResultPacket packet) throws Exception {


    }

    protected TextMessageTaskX(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public void readFromParcel(Parcel source) {

    }

    public static final Parcelable.Creator<TextMessageTaskX> CREATOR = new Parcelable.Creator<TextMessageTaskX>() {
        public TextMessageTaskX[] newTaskArray(int size) {
            return new TextMessageTaskX[size];
        }

        public TextMessageTaskX parcelToTask(Parcel in) {
            return new TextMessageTaskX(in);
        }

        @Override
        public TextMessageTaskX createFromParcel(Parcel source) {
            return parcelToTask(source);
        }

        @Override
        public TextMessageTaskX[] newArray(int size) {
            return newTaskArray(size);
        }

    };
}
