/*
 * Declares one call that checks the app version from a given Activity.
 */
package com.business.router.protocol;

import android.app.Activity;

public interface GotoActionProvider {
    void checkAppVersion(Activity activity);
}
