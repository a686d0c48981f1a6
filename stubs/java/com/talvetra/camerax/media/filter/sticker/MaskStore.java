// Stand-in for the vendor sticker engine (filter.sticker): reads sticker packs from folders; a missing folder gives null.
package com.talvetra.camerax.media.filter.sticker;

import android.content.Context;

import java.io.File;

public class MaskStore {
    private static final MaskStore INSTANCE = new MaskStore();

    public static MaskStore getInstance() {
        return INSTANCE;
    }

    public MaskModel getMask(Context context, String path) {
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        return new MaskModel(path);
    }
}
