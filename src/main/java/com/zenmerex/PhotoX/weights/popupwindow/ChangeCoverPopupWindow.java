/*
 * Shows a slide-up sheet with confirm and cancel buttons, and only the confirm choice is reported
 * to an OnChangeListener. Both buttons animate the sheet away through the up/down view, whose
 * hidden callback dismisses the popup. Dismissal then snaps that view to hidden, so the next show
 * starts from the closed state.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ChangeCancelBinding;

public class ChangeCoverPopupWindow extends BasePopup implements View.OnClickListener {
    private OnChangeListener invitePopListener;
    private ChangeCancelBinding binding;
    public ChangeCoverPopupWindow(Activity context) {
        super(context);
        // Binds to contentView, so initView must already have inflated it by the time super
        // returns.
        binding = DataBindingUtil.bind(contentView);
        binding.upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                // Runs when the hide animation ends, and both buttons rely on this to actually
                // close the popup.
                dismiss();
            }
        });
        binding.changeText.setOnClickListener(this);
        binding.cancelText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_change_cover, null);
    }


    @Override
    public void onPopDismiss() {
        binding.upDownView.hideImmediately();
    }

    public void setOnInvitePopListener(OnChangeListener popListener) {
        invitePopListener = popListener;
    }

    public void show() {
        showPopup();
        // Posted so the slide-in starts after the popup window has been attached and laid out.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.upDownView.show();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_change:
                if (invitePopListener != null) {
                    // The listener fires before the hide animation starts, and the sheet closes
                    // whether or not a listener is set.
                    invitePopListener.onChangeConfirmed();
                }
                binding.upDownView.hide();
                break;
            case R.id.tv_cancel:
                binding.upDownView.hide();
                break;
            default:
                break;
        }
    }

    public interface OnChangeListener {
        void onChangeConfirmed();
    }
}
