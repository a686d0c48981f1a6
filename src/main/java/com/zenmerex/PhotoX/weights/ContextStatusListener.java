package com.zenmerex.PhotoX.weights;

import android.content.Context;

/**
 * getContext yields a Context; setLoading passes a loading flag to the implementer.
 */
public interface ContextStatusListener {
    Context getContext();
    void setLoading(boolean loading);
}
