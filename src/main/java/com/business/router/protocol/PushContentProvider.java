/*
 * Declares push hooks for token registration and for handling a clicked push.
 */
package com.business.router.protocol;

import android.content.Context;

public interface PushContentProvider {

    void onPushRegister(int type, String token);

    void onPushClicked(Context context, String type, boolean isTest);
}
