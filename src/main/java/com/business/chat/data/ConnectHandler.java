package com.business.chat.data;

import android.content.Context;

import com.business.chat.ImConfig;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImNotifyObserver;
import com.business.router.protocol.SkipToLoginProvider;
import com.component.util.ObserverFacade;
import com.talvetra.momomessage.ConnectionConfig;
import com.talvetra.momomessage.ConnectionStateListener;
import com.talvetra.momomessage.MessageSdk;
import com.talvetra.momomessage.MessageService;

/**
 * Logs the user in to the IM host and hands the messages that come in to the chat data.
 */
public class ConnectHandler {
    private ChatMesSource source;
    private MessageService messageService;

    ConnectHandler(ChatMesSource source) {
        this.source = source;
    }

    public MessageSdk connect(Context context, String host, String port, String appKey, String uid, String imToken) {
        disconnect();
        MessageSdk sdk = MessageSdk.getInstance();
        sdk.init(context, new ConnectionConfig(host, Integer.parseInt(port), appKey));
        messageService = sdk.getMessageService();
        messageService.registerHandler(source, source);
        messageService.setConnectionListener(new ConnectionStateListener() {
            @Override
            public void onStateChange(int state, int reason) {
                // Reason 6: the server closed the session because the account logged in elsewhere.
                if (state == 0 && reason == 6) {
                    SkipToLoginProvider provider = MeetRouter.fetchRouter(SkipToLoginProvider.class);
                    if (provider != null) {
                        provider.toLogin();
                    }
                } else if (state == 2) {
                    // Logged in: the user's join (not by invite) has the relations fetched again.
                    ObserverFacade.get(ImNotifyObserver.class).join(null, uid, false);
                }
            }
        });
        messageService.login(uid, imToken);
        ImConfig.initMessEvent();
        return sdk;
    }

    public void disconnect() {
        if (messageService != null) {
            messageService.stop();
            messageService = null;
        }
    }

    MessageService getMessageService() {
        return messageService;
    }
}
