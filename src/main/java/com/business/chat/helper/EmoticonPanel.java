package com.business.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Switches the chat input between the soft keyboard and the emoji grid: the switch button shows
 * one and hides the other, a tap in the text field brings the keyboard back, a touch on the
 * message list and the back key close the grid.
 */
public class EmoticonPanel {
    private Activity activity;
    private EditText input;
    private View panel;
    private EmoticonVisibilityListener listener;

    public interface EmoticonVisibilityListener {
        void onPanelHidden();

        void onPanelShown();
    }

    public EmoticonPanel(Activity activity, EditText input, View panel, ImageView switchButton, RecyclerView messageList) {
        this.activity = activity;
        this.input = input;
        this.panel = panel;
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShown()) {
                    hidePanel();
                    showKeyboard();
                } else {
                    hideKeyboard();
                    showPanel();
                }
            }
        });
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanel();
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    public void setEmoticonPanelVisibilityChangeListener(EmoticonVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Closes the grid; true when it was open, so the back key did its work here.
     */
    public boolean consumeBackPressed() {
        if (!isShown()) {
            return false;
        }
        hidePanel();
        return true;
    }

    private boolean isShown() {
        return panel.getVisibility() == View.VISIBLE;
    }

    private void showPanel() {
        panel.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onPanelShown();
        }
    }

    private void hidePanel() {
        if (!isShown()) {
            return;
        }
        panel.setVisibility(View.GONE);
        if (listener != null) {
            listener.onPanelHidden();
        }
    }

    private void showKeyboard() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
