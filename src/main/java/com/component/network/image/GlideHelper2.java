/*
 * Static shortcut that returns the image library's request manager for the given context, as
 * Glide.with supplies it.
 */
package com.component.network.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideHelper2 {

    @NonNull
    public static RequestManager getRequestManager(@NonNull Context context) {
        return Glide.with(context);
    }

}
