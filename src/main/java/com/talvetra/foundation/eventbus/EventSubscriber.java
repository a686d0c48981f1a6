/*
 * Registers and unregisters itself with the default EventBus, checking the current registration
 * first so that repeated register or unregister calls do nothing instead of raising EventBus
 * errors.
 */
package com.talvetra.foundation.eventbus;

import org.greenrobot.eventbus.EventBus;

public abstract class EventSubscriber {

    public void register() {
        if (!isRegister()) EventBus.getDefault().register(this);
    }

    public boolean isRegister() {
        return EventBus.getDefault().isRegistered(this);
    }

    public void unregister() {
        if (isRegister()) EventBus.getDefault().unregister(this);
    }


}
