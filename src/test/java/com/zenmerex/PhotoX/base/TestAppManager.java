package com.zenmerex.PhotoX.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric runs it (it picks Test + the manifest's application class by name): AppManager
 * whole, with one difference. Robolectric creates no service on bindService, so a service the app binds is
 * created here in this process, as the system would create it (the :cluster process is dropped), and its
 * own binder is handed to the connection.
 */
public class TestAppManager extends AppManager {
    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (intent.getComponent() != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, type),
                        Robolectric.buildService(type, intent).create().get().onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.bindService(intent, connection, flags);
    }
}
