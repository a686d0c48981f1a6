package com.zenmerex.PhotoX.weights;

import android.content.Context;

/**
 * onClose yields a Context; setLoading passes a loading flag to the implementer.
 */
public interface ContextStatusListener {
    Context onClose();
    void setLoading(boolean loading);
}
