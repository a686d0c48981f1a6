/*
 * Extends SimpleCementAdapter so that, after normal binding, the item view at position 0 is passed
 * to an optional TouchCallback. touchEnabled and a non-null listener both gate the call.
 */
package com.zenmerex.PhotoX.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.talvetra.mdlog.MDLog;

import java.util.List;

public class PullZoomAdapter extends SimpleCementAdapter {

    private static final String TAG = "PullZoomAdapter";

    private boolean touchEnabled = true;
    private PullZoomAdapter.TouchCallback touchListener;

    public PullZoomAdapter.TouchCallback getTouchListener() {

        return touchListener;
    }

    public void setTouchListener(PullZoomAdapter.TouchCallback touchListener) {

        this.touchListener = touchListener;
    }

    @Override
    public void onBindViewHolder(@Nullable CementViewHolder holder, int position, @Nullable List<Object> payloads) {

        super.onBindViewHolder(holder, position, payloads);

        // Runs after super, so the view already shows its model. It fires on every bind of
        // position 0, not only the first.
        if (position == 0 && touchEnabled && null != touchListener) {

            MDLog.i(TAG, "invoke item view onTouch method");
            touchListener.onTouch(holder.itemView);
        }
    }

    public boolean hasTouchListener() {

        return null != touchListener;
    }

    /***
     * 触摸回调
     */
    public interface TouchCallback {

        /**
         * @param itemView Cement 模型所对应的 ItemView，位置为 0
         */
        void onTouch(View itemView);
    }
}
