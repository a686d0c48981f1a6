/*
 * Inflates a permission prompt with two toggle icons and a next button. Both toggles start
 * selected, each tap flips one, and the button reads 允许 while either toggle is on and 跳过 when both
 * are off. Pressing the button turns the current selection into Android permission names for the
 * PermissionListener, or calls onSkip when nothing is selected. Every listener call is
 * null-checked, so without a listener the button does nothing.
 */
package com.zenmerex.PhotoX.weights;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class PermissionView extends FrameLayout implements View.OnClickListener {
    private ImageView photoPermissionIcon;
    private ImageView pushPermissionIcon;
    private TextView nextButton;

    private PermissionListener listener;

    /**
     * Sent as a whole when both toggles are on: the two storage permissions belong to the photo
     * toggle, and the two location permissions belong to the push toggle.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public PermissionView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public PermissionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PermissionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_permission, this);
        photoPermissionIcon = findViewById(R.id.btn_photo_permisson);
        pushPermissionIcon = findViewById(R.id.btn_push_permisson);
        nextButton = findViewById(R.id.btn_next);
        photoPermissionIcon.setOnClickListener(this);
        pushPermissionIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Both toggles start on, so the button first reads 允许.
        photoPermissionIcon.setSelected(true);
        pushPermissionIcon.setSelected(true);
        // This must follow the setSelected calls so the label matches the initial selection.
        updateNextButtonText();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click goes to VdsAgent first; the handling below does not depend on it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_photo_permisson:
                photoPermissionIcon.setSelected(!photoPermissionIcon.isSelected());
                updateNextButtonText();
                break;
            case R.id.btn_push_permisson:
                pushPermissionIcon.setSelected(!pushPermissionIcon.isSelected());
                updateNextButtonText();
                break;
            case R.id.btn_next:
                // Four outcomes: both on sends all four permissions, only photo sends the two
                // storage ones, only push sends the two location ones, and neither calls onSkip.
                if (photoPermissionIcon.isSelected() || pushPermissionIcon.isSelected()) {
                    if (photoPermissionIcon.isSelected() && pushPermissionIcon.isSelected()) {
                        if (listener != null) {
                            listener.onRequestPermissions(permissions);
                        }
                    } else if (photoPermissionIcon.isSelected()) {
                        if (listener != null) {
                            listener.onRequestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (pushPermissionIcon.isSelected()) {
                        if (listener != null) {
                            listener.onRequestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSkip();
                    }
                }
            default:
                break;
        }
    }

    private void updateNextButtonText() {
        if (photoPermissionIcon.isSelected() || pushPermissionIcon.isSelected()) {
            nextButton.setText("允许");
        } else {
            nextButton.setText("跳过");
        }
    }

    /**
     * Replaces any earlier listener; null is accepted because every call site checks for it.
     */
    public void setOnPermissionViewListen(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * onRequestPermissions receives only the names for the toggles that are on.
     */
    public interface PermissionListener {
        void onRequestPermissions(String... permissions); //请求所选的权限
        void onSkip(); //都不选择跳过
    }
}
