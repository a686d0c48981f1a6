/*
 * Shows a slide-up sheet with a text field capped at 16 characters and an invite button that hands
 * the typed text to an OnInviteListener. The underlying PopupWindow gets per-Android-version
 * clipping settings, including a private layout flag on older releases, and resizes with the soft
 * keyboard. Hiding ends in dismiss through the up/down view's callback. Dismissal resets both the
 * sheet and the text.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

import java.lang.reflect.Field;

public class InvitePopupWindow extends BasePopup implements View.OnClickListener {

    private View inviteLayout;
    private TextView editText;
    private UpDownBaseView upDownView;

    private OnInviteListener inviteListener;

    public InvitePopupWindow(Activity context) {
        super(context);
        upDownView = contentView.findViewById(R.id.updownview);
        inviteLayout = contentView.findViewById(R.id.flayout_invite);
        editText = contentView.findViewById(R.id.edit_text);
        inviteLayout.setOnClickListener(this);


        // From Android 9, clipping is turned off. From 5.0 up to 8.1, clipping stays on and the
        // private mLayoutInScreen flag is forced true by reflection, with failures only logged.
        // Below 5.0, neither setting is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //android 9.0的需要添加
            popupWindow.setClippingEnabled(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setClippingEnabled(true);
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(popupWindow, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The window resizes when the soft keyboard opens instead of being covered by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims anything past 16 characters. For example, pasting into 14 typed characters
                // to reach 20 deletes positions 16 to 20; the delete re-enters this callback,
                // which then sees length 16 and stops.
                if (s.length()>16) {
                    s.delete(16,s.length());
                }
            }
        });
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_create_group, null);
    }


    @Override
    public void onPopDismiss() {
        upDownView.hideImmediately();
        // Clears the text so the next show starts empty.
        editText.setText("");
    }

    public void setOnInvitePopListener(OnInviteListener popListener) {
        inviteListener = popListener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.flayout_invite:
                if (inviteListener != null) {
                    // Sends whatever text is present, which may be empty, and the sheet hides
                    // whether or not a listener is set.
                    inviteListener.onInviteSent(editText.getText().toString());
                }
                upDownView.hide();
                break;
        }
    }

    public interface OnInviteListener {
        void onInviteSent(String text);
    }
}
