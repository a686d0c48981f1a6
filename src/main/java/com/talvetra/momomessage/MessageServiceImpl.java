/*
 * Connects to the IM server through an IMJConnectionManager and turns its events and actions into
 * the SDK's listener callbacks. The constructor sets up an address provider that prefers a
 * server-supplied direct address over the configured host and port. It also maps raw connection
 * events to state and reason codes on the main thread, and prepares AuthInfo with the app key, a
 * device hash and a derived flag. login adds the user credentials and starts the connection.
 * sendMessage and sendRawPacket queue tasks on the same manager, and registerHandler routes
 * incoming msg and gmsg actions to the MessageListener.
 */
package com.talvetra.momomessage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvetra.im.Address;
import com.talvetra.im.AuthInfo;
import com.talvetra.im.IMJConnectionAddressProvider;
import com.talvetra.im.IMJConnectionManager;
import com.talvetra.im.IMJEventListener;
import com.talvetra.im.IMJPacket;
import com.talvetra.mdlog.MDLog;
import com.talvetra.momomessage.a.MessageBuilder;
import com.talvetra.momomessage.b.DeviceIdDigest;
import com.talvetra.momomessage.b.DeviceInfo;
import com.talvetra.momomessage.b.HashUtils;
import com.talvetra.momomessage.imjson.client.IMessageHandler;
import com.talvetra.momomessage.imjson.client.a.IdGenerator;
import com.talvetra.momomessage.message.BaseMessage;
import com.talvetra.momomessage.message.IMJMessage;
import com.talvetra.momomessage.protocol.NewMessageHandler;
import com.talvetra.momomessage.protocol.taxkx.SendRawPacketTask;
import com.talvetra.momomessage.protocol.taxkx.TextMessageTaskX;

import java.util.List;

import org.json.JSONException;

public class MessageServiceImpl implements MessageService {
    private ConnectionStateListener connectionListener;
    private SyncMessageListener syncListener;
    private MessageListener messageListener;
    private MessageBuilder messageBuilder;
    private ConnectionConfig config;
    private String username;
    private Handler handler;
    private IMJConnectionManager connectionManager;
    private AuthInfo authInfo;
    private boolean started = false;
    /**
     * Follows the ConnectionStateListener codes (0 idle, 1 connecting, 2 connected); it is written
     * only on the main thread and only while a listener is set.
     */
    private int connectionState = 0;
    /**
     * A server-supplied address that takes priority over the configured one until a connection to
     * its host fails.
     */
    Address directAddress = null;

    /**
     * Created on the first registerHandler call with both arguments non-null, and shared by the
     * msg and gmsg actions.
     */
    private NewMessageHandler messageHandler;

    /**
     * Needs MessageSdk.init to have run first, since it reads the application context; config must
     * not be null.
     */
    public MessageServiceImpl(ConnectionConfig config) {
        this.config = config;
        this.handler = new Handler(Looper.getMainLooper());
        this.connectionManager = new IMJConnectionManager(MessageSdk.getAppContext().getApplicationContext());
        final Address defaultAddress = new Address(config.getHost(), config.getPort());

        connectionManager.setAddressProvider(new IMJConnectionAddressProvider() {
            @Override
            public Address getAddress() {
                // Example: after saveDirectAddress(h2:9000), connections go to h2:9000; once
                // connectFailed reports host h2, they fall back to the config host and port.
                if (directAddress != null) {
                    return directAddress;
                }
                return defaultAddress;
            }

            // Address lists and success reports are ignored; only one direct address is
            // remembered.
            @Override
            public void saveDirectAddressList(List<Address> list) {
            }

            @Override
            public void saveDirectAddress(Address address) {
                // Copies the host and port into a new Address instead of keeping the caller's
                // object.
                directAddress = new Address(address.getHost(), address.getPort());
            }

            @Override
            public void connectFailed(Address address) {
                // Matches on host only, so a failure on any port of the direct host drops it.
                if (directAddress != null && TextUtils.equals(directAddress.getHost(), address.getHost())) {
                    directAddress = null;
                }
            }

            @Override
            public void connectSuccess(Address address) {
            }
        });

        this.connectionManager.setIMJEventListener(new IMJEventListener() {
            @Override
            public void onEvent(final int eventType, final String message) {
                // Moves to the main thread, so connectionState updates and listener calls run
                // there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 将连接事件映射为连接状态与原因码
                        switch (eventType) {
                            // Event types outside 0 to 4 are ignored, and with no listener set the
                            // state is left unchanged. Example: event 1 sets state 2 and reports
                            // reason 0.
                            case 0:
                                if (connectionListener != null) {
                                    connectionState = 1;
                                    connectionListener.onStateChange(connectionState, -1);
                                }
                                break;
                            case 1:
                                if (connectionListener != null) {
                                    connectionState = 2;
                                    connectionListener.onStateChange(connectionState, 0);
                                }
                                break;
                            // Events 2, 3 and 4 all return to idle and differ only in the reason
                            // passed: 4, 6 and 2.
                            case 2:
                                if (connectionListener != null) {
                                    connectionState = 0;
                                    connectionListener.onStateChange(connectionState, 4);
                                }
                                break;
                            case 3:
                                if (connectionListener != null) {
                                    connectionState = 0;
                                    connectionListener.onStateChange(connectionState, 6);
                                }
                                break;
                            case 4:
                                if (connectionListener != null) {
                                    connectionState = 0;
                                    connectionListener.onStateChange(connectionState, 2);
                                }
                                break;
                        }
                    }
                });
            }
        });
        this.authInfo = new AuthInfo();
        authInfo.setAppKey(config.getAppKey());
        authInfo.setVersion(config.getVersion());
        // The flag is the MD5 of the package name, hashed device id, SDK version and a fixed
        // platform suffix, cut to its first three characters.
        String sign = HashUtils.md5(MessageSdk.getAppContext().getPackageName() + DeviceIdDigest.getHashedDeviceId() + DeviceInfo.getSdkVersion() + "android:" + "1");
        sign = sign.substring(0, 3);
        authInfo.setCflag(sign);
        // Replaces the version copied from config earlier, so AuthInfo always carries version 1.
        authInfo.setVersion(1);
        // The hashed device id also serves as the uid.
        authInfo.setUid(DeviceIdDigest.getHashedDeviceId());
        authInfo.setCt("android@" + Build.MODEL.toLowerCase());
        // Extra data is attached only when it is non-empty.
        if (!TextUtils.isEmpty(config.getExtraData())) {
            authInfo.setExtraData(config.getExtraData());
        }
        // Without a configured app key, falls back to the MOM_APPKEY manifest meta-data and writes
        // it into both config and AuthInfo. If the meta-data is absent, the key stays empty.
        if (TextUtils.isEmpty(config.getAppKey())) {
            try {
                ApplicationInfo appInfo = MessageSdk.getAppContext().getPackageManager().getApplicationInfo(MessageSdk.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    config.setAppKey(appInfo.metaData.getString("MOM_APPKEY"));
                    authInfo.setAppKey(appInfo.metaData.getString("MOM_APPKEY"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                MDLog.w("auth_login", "call connect and login error , not read appkey");
                // A missing package is only logged, and the object is still built without an app
                // key.
                return;
            }
        }
    }

    @Override
    public void login(String userName, String password) {
        // AuthInfo is completed and handed to the manager before startIMJ; the password is kept
        // only as its SHA-1 hash in the token.
        this.username = userName;
        authInfo.setUsername(username);
        authInfo.setToken(HashUtils.sha1(password));
        connectionManager.setAuthInfo(authInfo);
        connectionManager.startIMJ();
    }

    @Override
    public void stop() {
        // AuthInfo and listeners are left as they are.
        connectionManager.stopIMJ();
    }

    @Override
    public synchronized void setConnectionListener(ConnectionStateListener p) {
        MDLog.i("global_tag", "addConnectionListener is called");
        // Holds a single listener; each call replaces the previous one.
        this.connectionListener = p;
    }

    @Override
    public void sendMessage(BaseMessage message, SendStateListener sl) {
        MDLog.i("global_tag", "sendMessage is called");
        // A missing id is generated from the message action before the packet is converted, so the
        // same id is available for the failure report. message must not be null.
        if (TextUtils.isEmpty(message.getId())) {
            message.setId(IdGenerator.generateId(message.getAction()));
        }
        IMJMessage innerMessage;
        try {
            // If packet conversion throws JSONException, sl is told directly with state 3, type
            // 10001 and a failure text, and nothing is queued; on that path sl must not be null.
            innerMessage = new IMJMessage(message.getPacket());
            MDLog.d("TMSG", "MsgSendBinder sendMessage message (%s)", innerMessage.getId());
            TextMessageTaskX tmt = new TextMessageTaskX(innerMessage, sl);
            connectionManager.send(tmt);
        } catch (JSONException e) {
            sl.sendMessageState(message.getId(), 3, 10001, "发送失败");
        }

    }

    @Override
    public void sendRawPacket(IMJPacket requestPacket, final SendCallback sendCallback) {
        if (connectionManager != null) {
            // The callback is optional; on success it receives the task's response as a string, or
            // null if there is none.
            connectionManager.send(new SendRawPacketTask(2, requestPacket) {
                @Override
                public void success() {
                    if (sendCallback != null) {
                        sendCallback.onSuccess(response == null ? null : response.toString());
                    }
                }

                @Override
                public void failed() {
                    if (sendCallback != null) {
                        sendCallback.onFailed();
                    }
                }
            });
        }
    }


    @Override
    public void registerHandler(MessageListener listener, MessageBuilder builder) {
        MDLog.i("global_tag", "registerHandler is called");
        // Both fields are overwritten even when null. A null listener or builder still returns
        // before the handler is touched, so an existing handler keeps its previous pair.
        this.messageListener = listener;
        this.messageBuilder = builder;
        if (this.messageListener == null || this.messageBuilder == null) {
            return;
        }
        // The handler is built and registered only once; later calls just swap its listener and
        // builder.
        if (messageHandler == null) {
            messageHandler = new NewMessageHandler(new IMessageHandler.AckListener() {
                @Override
                public void onAck(String cmd, long cutoff) {
                    if (connectionManager != null) {
                        connectionManager.notifySyncMsgSaved(cmd, cutoff);
                    }
                }
            });
            connectionManager.registerActionHandler("msg", messageHandler);
            connectionManager.registerActionHandler("gmsg", messageHandler);
        }
        messageHandler.setOnMOMessageReceiveListener(messageListener);
        messageHandler.setMessageBuilder(messageBuilder);
    }

    @Override
    public void setOnSyncMessageListener(SyncMessageListener listener) {
        MDLog.i("global_tag", "setOnSyncMessageListener is called");
        // SyncMessageListener declares no methods, so this only keeps the reference.
        this.syncListener = listener;
    }
}
