/*
 * Bottom option sheet built on BasePopup: a list of text buttons plus a cancel button inside an
 * animated UpDownBaseView. A tap reports a selection or a cancel to the listener and starts the
 * hide animation. When the view reports it is hidden the popup is dismissed, and dismissal hides
 * the view at once and calls onClose if the listener also implements OptionPopupListener.
 */
package com.component.ui.popup;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.databinding.ButtonBarBinding;
import com.component.ui.weights.UpDownBaseView;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OptionPopup extends BasePopup implements View.OnClickListener {
    private OptionPopupCallback listener;
    private ButtonBarBinding binding;

    public OptionPopup(Activity activity) {
        super(activity);
        // Binding happens here, after super has called initView, because contentView does not
        // exist before then.
        binding = (ButtonBarBinding) DataBindingUtil.bind(contentView);

        binding.upDownBaseView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        binding.cancelTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_edit, null);
    }

    @Override
    public void onPopDismiss() {
        binding.upDownBaseView.hideImmediately();
        if (listener != null && listener instanceof OptionPopupListener) {
            ((OptionPopupListener) listener).onClose();
        }
    }

    /**
     * 设置选项
     */
    public void setOptions(String... options) {
        binding.llayoutBtns.removeAllViews();
        // Each option is inserted at index 0, so the display order is reversed: options A, B, C
        // appear top to bottom as C, B, A, and tapping C reports 3. A null array just clears the
        // list.
        for (int i = 0; options != null && i < options.length; i++) {
            TextView optionTv = createOptionView(options[i]);
            binding.llayoutBtns.addView(optionTv, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50.0F)));

            int index = i;
            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        // The selection is one-based, in the order passed to setOptions, not the
                        // order on screen.
                        listener.onOptionSelected(index + 1);
                    }
                    binding.upDownBaseView.hide();
                }
            });
        }
    }

    private TextView createOptionView(String option) {
        TextView btn = new TextView(activity);
        btn.setText(option);
        btn.setTextColor(activity.getResources().getColor(R.color.color_333333));
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundColor(activity.getResources().getColor(R.color.color_ffffff));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return btn;
    }

    public void setOnPopListener(OptionPopupCallback listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        // Posted so the show animation starts on a later UI-thread pass, after the popup window
        // has been shown.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.upDownBaseView.show();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick( View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            // The hide is animated; the popup is only dismissed later, through the onHidden
            // listener set in the constructor.
            binding.upDownBaseView.hide();
        }
    }

    public interface OptionPopupCallback {

        void onOptionSelected(int selection);

        void onCancel();

    }

    /**
     * Adds onClose, which onPopDismiss calls on every dismissal, including outside touches.
     */
    public interface OptionPopupListener extends OptionPopupCallback {

        void onClose();
    }
}
