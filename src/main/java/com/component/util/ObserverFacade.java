package com.component.util;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide observers keyed by interface. get(Iface.class) returns a proxy whose every call
 * goes, on the calling thread and in registration order, to each registered object that
 * implements Iface. An observer registered with an owner is dropped when the owner is destroyed.
 */
public class ObserverFacade {

    private static final Registry DEFAULT = new Registry();
    private static final Map<String, Registry> NAMED = new ConcurrentHashMap<>();

    /** A registry of its own under the name, apart from the default one and from other names. */
    public static Registry getNamed(String name) {
        Registry registry = NAMED.get(name);
        if (registry == null) {
            NAMED.putIfAbsent(name, new Registry());
            registry = NAMED.get(name);
        }
        return registry;
    }

    public static <T> T get(Class<T> iface) {
        return DEFAULT.get(iface);
    }

    public static void register(Object observer) {
        DEFAULT.register(observer);
    }

    public static void registerAll(Object... list) {
        if (list == null) {
            return;
        }
        for (Object observer : list) {
            register(observer);
        }
    }

    /**
     * owner is a LifecycleOwner or an Activity; its destruction unregisters the observers. An
     * owner already destroyed registers nothing.
     */
    public static void registerWithLifecycle(Object owner, Object... list) {
        if (list == null) {
            return;
        }
        final Object[] registered = list.clone();
        if (owner instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            registerAll(registered);
            lifecycle.addObserver(new DestroyObserver(registered));
        } else if (owner instanceof Activity) {
            final Activity activity = (Activity) owner;
            if (activity.isDestroyed()) {
                return;
            }
            registerAll(registered);
            final Application application = activity.getApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new DestroyCallbacks(activity, registered));
            }
        } else {
            registerAll(registered);
        }
    }

    public static void unregister(Object observer) {
        DEFAULT.unregister(observer);
    }

    public static void unregisterAll(Object... list) {
        if (list == null) {
            return;
        }
        for (Object observer : list) {
            unregister(observer);
        }
    }

    /** Drops every observer that implements iface. */
    public static void removeGroup(Class<?> iface) {
        DEFAULT.removeGroup(iface);
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /**
     * Observers keyed by the interfaces they implement: get(Iface.class) returns a proxy whose
     * every call goes, on the calling thread and in registration order, to each registered
     * object that implements Iface.
     */
    public static class Registry {

        private final List<Object> observers = new CopyOnWriteArrayList<>();

        @SuppressWarnings("unchecked")
        public <T> T get(final Class<T> iface) {
            return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "ObserverFacade proxy of " + iface.getName();
                        }
                    }
                    Object result = null;
                    boolean answered = false;
                    // Observer interfaces may be private to the class that declares them.
                    method.setAccessible(true);
                    for (Object observer : observers) {
                        if (!iface.isInstance(observer)) {
                            continue;
                        }
                        Object value;
                        try {
                            value = method.invoke(observer, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        if (!answered) {
                            result = value;
                            answered = true;
                        }
                    }
                    return answered ? result : defaultValue(method.getReturnType());
                }
            });
        }

        public void register(Object observer) {
            if (observer != null && !contains(observer)) {
                observers.add(observer);
            }
        }

        public void unregister(Object observer) {
            observers.removeIf(registered -> registered == observer);
        }

        public void removeGroup(Class<?> iface) {
            observers.removeIf(iface::isInstance);
        }

        public void clear() {
            observers.clear();
        }

        private boolean contains(Object observer) {
            for (Object registered : observers) {
                if (registered == observer) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class DestroyObserver implements LifecycleObserver {
        private final Object[] registered;

        DestroyObserver(Object[] registered) {
            this.registered = registered;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            owner.getLifecycle().removeObserver(this);
            unregisterAll(registered);
        }
    }

    private static class DestroyCallbacks implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final Object[] registered;

        DestroyCallbacks(Activity activity, Object[] registered) {
            this.activity = activity;
            this.registered = registered;
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                unregisterAll(registered);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
