package com.zenmerex.PhotoX.weights;

import android.content.Context;

/**
 * Same getContext signature as ContextStatusListener, without setLoading.
 */
public interface ContextProvider {
    Context getContext();
}
