/*
 * Subclass of the mcssdk PushService whose three overrides only call the superclass, so it behaves
 * as PushService does.
 */
package com.mm.push.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b_2;
import com.coloros.mcssdk.e.d_2;

public class OppoPushService extends PushService {

    @Override
    public void a(Context context, com.coloros.mcssdk.e.a_2 messageStatus) {
        super.a(context, messageStatus);
    }

    @Override
    public void a(Context context, b_2 dataMessage) {
        super.a(context, dataMessage);
    }

    @Override
    public void a(Context context, d_2 command) {
        super.a(context, command);
    }
}
