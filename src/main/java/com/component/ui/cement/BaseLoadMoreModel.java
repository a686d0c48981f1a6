package com.component.ui.cement;

import android.support.annotation.NonNull;

/**
 * The row shown after the data while more pages can be loaded. The adapter sets its state; each
 * bind shows the current one.
 */
public abstract class BaseLoadMoreModel<VH extends CementViewHolder> extends CementModel<VH> {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_FAILED = 2;

    private int state = STATE_LOADING;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public void bindData(@NonNull VH holder) {
        switch (state) {
            case STATE_COMPLETE:
                onLoadMoreComplete(holder);
                break;
            case STATE_FAILED:
                onLoadMoreFailed(holder);
                break;
            default:
                onLoadMoreStart(holder);
                break;
        }
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }

    public abstract void onLoadMoreStart(@NonNull VH holder);

    public abstract void onLoadMoreComplete(@NonNull VH holder);

    public abstract void onLoadMoreFailed(@NonNull VH holder);
}
