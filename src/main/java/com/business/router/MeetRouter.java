/*
 * Single shared registry that maps an interface's class name to the object implementing it, so
 * callers look up a service by interface through fetchRouter. addRouter files an object under
 * every interface its class declares. addRetainRouter does the same and also marks those names so
 * that clearAll keeps them. A later registration under the same name replaces the earlier one, and
 * looking up an unregistered name returns null.
 */
package com.business.router;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MeetRouter {

    private static final String TAG = "MeetRouter";

    private static MeetRouter instance;
    private HashMap<String, Object> protocols = new HashMap<>();
    private Set<String> retainGroup = new HashSet<>();

    public static MeetRouter getInstance() {
        if (instance == null) {
            instance = new MeetRouter();
        }
        return instance;
    }

    @Deprecated
    public Object getRouter(Class forProtocol) {
        return protocols.get(forProtocol.getName());
    }

    public void registerRouter(Class forProtocol, Object impl) {
        protocols.put(forProtocol.getName(), impl);
    }

    private void registerRouterInner(Object impl) {
        // getInterfaces lists only interfaces declared on the object's own class, not those
        // inherited from superclasses, so such inherited interfaces are not registered.
        for (Class aClass : impl.getClass().getInterfaces()) {
            protocols.put(aClass.getName(), impl);
        }
    }

    private void registerRouterRetainInner(Object impl) {
        registerRouterInner(impl);

        for (Class aClass : impl.getClass().getInterfaces()) {
            retainGroup.add(aClass.getName());
        }
    }

    private <T> T fetchRouterInner(Class<T> forProtocol) {
        return (T) protocols.get(forProtocol.getName());
    }

    public static <T> T fetchRouter(Class<T> forProtocol) {
        return getInstance().fetchRouterInner(forProtocol);
    }

    public static void addRouter(Object impl) {
        getInstance().registerRouterInner(impl);
    }

    public static void addRetainRouter(Object impl) {
        getInstance().registerRouterRetainInner(impl);
    }

    /**
     * The retained mark stays, so a name once added through addRetainRouter is still kept by
     * clearAll after it is registered again.
     */
    public void unRegisterRouter(Class forProtocol) {
        protocols.remove(forProtocol.getName());
    }

    public boolean isEmpty() {
        return protocols.isEmpty();
    }

    public void clearAll() {
        // Iterates over a copy of the keys because removing from the map while iterating its own
        // key set would throw ConcurrentModificationException.
        Set<String> set = new HashSet<>(protocols.keySet());
        for (String key : set) {
            if (retainGroup.contains(key)) {
                continue;
            }
            protocols.remove(key);
        }
    }
}
