// Push SDK stand-ins: the device token the Xiaomi, Huawei and OPPO stand-ins hand back, one per vendor and install.
package stubs.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushTokens {
    private PushTokens() {
    }

    public static String token(Context context, String vendor) {
        SharedPreferences prefs = context.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        String token = prefs.getString(vendor, null);
        if (token == null) {
            token = vendor + "-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(vendor, token).apply();
        }
        return token;
    }

    public static void forget(Context context, String vendor) {
        context.getSharedPreferences("push_standin", Context.MODE_PRIVATE).edit().remove(vendor).apply();
    }
}
