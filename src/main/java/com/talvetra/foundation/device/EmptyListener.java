package com.talvetra.foundation.device;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide signature around one object, which may be null: loads signed with equal objects share
 * cache entries.
 */
public class EmptyListener implements Key {

    private final Object object;

    public EmptyListener(Object object) {
        this.object = object;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(object).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EmptyListener)) {
            return false;
        }
        Object other = ((EmptyListener) o).object;
        return object == null ? other == null : object.equals(other);
    }

    @Override
    public int hashCode() {
        return object == null ? 0 : object.hashCode();
    }
}
