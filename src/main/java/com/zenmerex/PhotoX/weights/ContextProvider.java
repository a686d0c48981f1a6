package com.zenmerex.PhotoX.weights;

import android.content.Context;

/**
 * Same onClose signature as ContextStatusListener, without setLoading.
 */
public interface ContextProvider {
    Context onClose();
}
