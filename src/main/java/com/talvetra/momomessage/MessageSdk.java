/*
 * Process-wide entry point: a lazily created singleton that keeps the application context, opens
 * file logging and builds the message service. init must run before getMessageService, which
 * returns null until then, and before anything that calls getAppContext.
 */
package com.talvetra.momomessage;

import android.content.Context;

import com.talvetra.mdlog.MDLog;
import com.talvetra.mdlog.XLogImpl;

public class MessageSdk {

    private static Context appContext;
    private static MessageSdk instance;
    private MessageServiceImpl messageService;

    public static MessageSdk getInstance() {
        if (instance == null) {
            synchronized (MessageSdk.class) {
                if (instance == null) {
                    instance = new MessageSdk();
                }
            }
        }
        return instance;
    }

    private MessageSdk() {
    }

    public void init(Context context,ConnectionConfig config) {
        // This must be set before the service is built, because the MessageServiceImpl constructor
        // reads getAppContext.
        appContext = context.getApplicationContext();
        // Log files go under the app's files directory, using the mdlog name and prefix.
        XLogImpl.open(true, 0, context.getFilesDir().getAbsolutePath(), "mdlog", "mdlog_");
        MDLog.setLogImp(new XLogImpl());
        MDLog.setConsoleLogOpen(false);
        MDLog.setLevel(7);
        messageService = new MessageServiceImpl(config);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public MessageService getMessageService() {
        return messageService;
    }

}
