/*
 * Posts an event to the default EventBus and silently drops any exception the post throws.
 */
package com.talvetra.foundation.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {
    public static void post(EventMessage event) {
        try {
            EventBus.getDefault().post(event);
        }catch (Exception e){}
    }
}
