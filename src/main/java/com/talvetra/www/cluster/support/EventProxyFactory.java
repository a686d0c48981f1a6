/*
 * Returns an implementation of a listener interface: on tablets the ObserverFacade instance for
 * it, elsewhere a JDK dynamic proxy. The proxy hands each call, with the interface class, Method
 * and arguments, to MultiProgressScanTransfer.sendEventMessageToClient, prints and swallows any
 * exception, and returns null.
 */
package com.talvetra.www.cluster.support;

import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.MultiProgressScanTransfer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class EventProxyFactory {

    public static <T> T createEventProxy(Class<T> cls) {
        if (AppUtils.isTablet()){
            return ObserverFacade.get(cls);
        }

        EventHandler<T> handler = new EventHandler<>(cls);

        return (T) Proxy.newProxyInstance(
                cls.getClassLoader(),
                new Class<?>[]{cls},
                handler
        );
    }

    private static class EventHandler<T> implements InvocationHandler {

        private Class<T> serviceClass;

        private EventHandler(Class<T> serviceClass) {
            this.serviceClass = serviceClass;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            try {
                MultiProgressScanTransfer.sendEventMessageToClient(serviceClass, method, args);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Because null is returned, a listener method with a primitive return type makes the
            // proxy throw NullPointerException; only void or object-returning methods fit.
            return null;
        }


    }

}
