package com.zenmerex.PhotoX.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The app as Robolectric runs it (it picks Test + the manifest's application class by name): AppManager
 * whole, with one difference. Robolectric creates no service on bindService, so a service the app binds is
 * created here in this JVM, as the system would create it, and its own binder is handed to the connection.
 * A service declared in a process of its own (the :cluster one) runs as that process: the process is listed
 * among the running ones with a pid of its own, and the service's creation and every call through its
 * binders run under that pid, so the service's own process check answers as it does on a device.
 */
public class TestAppManager extends AppManager {
    @Override
    public boolean bindService(final Intent intent, ServiceConnection connection, int flags) {
        if (intent.getComponent() != null) {
            try {
                final Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                int pid = pidOf(getPackageManager().getServiceInfo(intent.getComponent(), 0).processName);
                IBinder binder = (IBinder) runAs(pid, () -> Robolectric.buildService(type, intent).create().get().onBind(intent));
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, type),
                        inProcess(pid, binder));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return super.bindService(intent, connection, flags);
    }

    /** The pid of the app's process of that name; a process not running yet is listed with a pid of its own. */
    private int pidOf(String process) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(manager.getRunningAppProcesses());
        for (ActivityManager.RunningAppProcessInfo info : running) {
            if (info.processName.equals(process)) {
                return info.pid;
            }
        }
        int pid = Process.myPid() + running.size();
        running.add(new ActivityManager.RunningAppProcessInfo(process, pid, null));
        shadowOf(manager).setProcesses(running);
        return pid;
    }

    /** The binder as the app holds it: a call through it, or through a binder it hands out, runs as process pid. */
    private static IBinder inProcess(final int pid, final IBinder binder) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                final IInterface local = binder.queryLocalInterface(descriptor);
                if (local == null) {
                    return null;
                }
                Set<Class<?>> types = new LinkedHashSet<>();
                for (Class<?> c = local.getClass(); c != null; c = c.getSuperclass()) {
                    for (Class<?> i : c.getInterfaces()) {
                        if (IInterface.class.isAssignableFrom(i)) {
                            types.add(i);
                        }
                    }
                }
                return (IInterface) Proxy.newProxyInstance(local.getClass().getClassLoader(), types.toArray(new Class<?>[0]),
                        (proxy, method, args) -> {
                            Object result;
                            try {
                                result = runAs(pid, () -> method.invoke(local, args));
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            return result instanceof IBinder ? inProcess(pid, (IBinder) result) : result;
                        });
            }
        };
    }

    private static Object runAs(int pid, Callable<?> call) throws Exception {
        int caller = Process.myPid();
        ShadowProcess.setPid(pid);
        try {
            return call.call();
        } finally {
            ShadowProcess.setPid(caller);
        }
    }
}
