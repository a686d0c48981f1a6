/*
 * Subscriber whose handler EventBus runs on the thread that posted the event; subclasses override
 * onEventPostingThread.
 */
package com.talvetra.foundation.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PostingThreadSubscriber<T extends EventMessage> extends EventSubscriber {

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventPostingThread(T event) {

    }

}
