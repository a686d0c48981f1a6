/*
 * Subscriber whose handler EventBus runs on the Android main thread; subclasses override
 * onEventMainThread and must call register.
 */
package com.talvetra.foundation.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MainThreadSubscriber<T extends EventMessage> extends EventSubscriber {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(T event) {

    }

}
