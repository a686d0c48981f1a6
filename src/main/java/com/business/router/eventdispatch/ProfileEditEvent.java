/*
 * Declares a callback that receives a Profile when it changes.
 */
package com.business.router.eventdispatch;

import com.business.router.bean.Profile;

public interface ProfileEditEvent {
    void profileChanged(Profile profile);
}
