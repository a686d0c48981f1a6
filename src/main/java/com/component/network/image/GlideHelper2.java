package com.component.network.image;

import android.content.Context;
import android.support.annotation.NonNull;

public final class GlideHelper2 {

    /**
     * The result is cast; any other type throws ClassCastException.
     */
    @NonNull
    public static GlideRequests getRequestManager(@NonNull Context context) {
        return ((GlideRequests) com.bumptech.glide.e_2.b(context));
    }

}
