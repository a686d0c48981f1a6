/*
 * Modal dialog that shows a photo with its label-check result and action buttons. The
 * three-argument constructor stores the photo and callback. onCreate, run on the first show,
 * inflates and binds the layout, loads the photo and wires each button to a HotOpImageCallback
 * method. updatePhoto and showMatchResult go through the binding, so they only work after onCreate
 * has run.
 */
package com.zenmerex.PhotoX.weights.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.AuthStatusBinding;

import java.util.List;

public class HotOpImageDialog extends Dialog {
    /**
     * Its localPath is what loadImage shows, so it must be non-null when onCreate or updatePhoto
     * runs.
     */
    private PhotoNode photoNode;
    private AuthStatusBinding binding;
    private HotOpImageCallback listener;

    public HotOpImageDialog(Context context, PhotoNode photoNode, HotOpImageCallback mCallback) {
        this(context, R.style.half_transparent_dialog_theme);
        this.photoNode = photoNode;
        this.listener = mCallback;
    }

    public HotOpImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hot_op_img, null);
        setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.dpToPx(320.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        binding = (AuthStatusBinding) DataBindingUtil.bind(contentView);
        // Back key and outside taps do not close the dialog; only the buttons or an outside
        // dismiss call do.
        setCancelable(false);
        loadImage();

        binding.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });

        // Unlike the other action buttons, this calls onShare and leaves the dialog open.
        binding.analysisSignalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onShare();
                }
            }
        });

        binding.imgRepickText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
                if (listener != null) {
                    listener.onVerify();
                }

            }
        });

        binding.sendSignalText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
                if (listener != null) {
                    listener.onReport();
                }
            }
        });

        // Runs on every dismissal, whether from the close icon, a dismissing button or outside
        // code, so onDismissed also fires alongside onVerify and onReport.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });


    }

    /**
     * Swaps the shown photo without recreating the dialog.
     */
    public void updatePhoto(PhotoNode photoNode) {
        this.photoNode = photoNode;
        loadImage();
    }

    private void loadImage() {
        ImageLoader.loadUrlWithDefaults(photoNode.localPath, binding.image);
    }


    /**
     * Status 1 means the photo got the named label: green text and the send button. Any other
     * status shows amber text and the re-pick button. item only feeds the tag line, which is
     * hidden when it has no labels.
     */
    public void showMatchResult(SignalMatchResultApi.SignalItem item, int status, String signalName) {
        if (status == 1) {
            binding.authStatusText.setTextColor(Color.parseColor("#00e09c"));
            binding.authStatusText.setText("照片获得“" + signalName + "”认证");
            binding.sendSignalText.setVisibility(View.VISIBLE);
            binding.imgRepickText.setVisibility(View.GONE);
        } else {
            binding.authStatusText.setTextColor(Color.parseColor("#ffc100"));
            binding.authStatusText.setText("照片未获得“" + signalName + "”认证");
            binding.sendSignalText.setVisibility(View.GONE);
            binding.imgRepickText.setVisibility(View.VISIBLE);
        }
        if (item != null && item.getAlllabel() != null && item.getAlllabel().size() > 0) {
            binding.labelContainer.setVisibility(View.VISIBLE);
        } else {
            binding.labelContainer.setVisibility(View.GONE);
            return;
        }

        // 标签总长度不超过16个字符，以不换行空格分隔
        StringBuilder labelBuilder = new StringBuilder();
        // Running count of label characters plus separators; a label is taken only if the count
        // stays at 16 or less. Labels of 6, 7 and 4 characters bring it to 6, 7, 14 and 15; the
        // third label would make 19, so the loop stops.
        int length = 0;
        List<String> labels = item.getAlllabel();
        for (int i = 0, size = labels.size(); i < size; i++) {
            String label = labels.get(i);
            if (label.length() + length > 16) {
                // Removes the separator appended after the last label that fitted.
                if (labelBuilder.length() > 0) {
                    labelBuilder.deleteCharAt(labelBuilder.length() - 1);
                }
                break;
            }
            labelBuilder.append(label);
            length += label.length();
            if (i < labels.size() - 1) {
                // Added only between labels, never after the last label in the list.
                labelBuilder.append((char) 160);
                length += 1;
            }
            // Refreshed after every accepted label, so the container holds the labels taken so
            // far.
            binding.labelContainer.setText(labelBuilder.toString());
        }
    }

    /**
     * One method per action button, plus onDismissed for any dismissal.
     */
    public interface HotOpImageCallback {
        void onShare();

        void onVerify();

        void onReport();

        void onDismissed();
    }
}
