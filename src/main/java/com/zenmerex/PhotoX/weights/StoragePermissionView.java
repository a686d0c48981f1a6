/*
 * Prompt panel that appears when storage or camera permissions are missing and asks a listener to
 * request them when its button is tapped. The type, 101 for storage or 102 for camera, selects the
 * icon, the text and the permission list. The panel starts hidden and, after a post, becomes
 * visible only if some permission of its type is missing. setPermissionState lets the host hide
 * the panel or refresh its texts after a request result.
 */
package com.zenmerex.PhotoX.weights;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

@Deprecated
public class StoragePermissionView extends FrameLayout implements View.OnClickListener {
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] cameraPermissions = {Manifest.permission.CAMERA};

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView actionButton;

    private int storageType = 101;
    private int cameraType = 102;
    private String storageDesc = "无法访问您的相册，请在设置里开启权限";
    private String storageButtonText = "开启权限";
    private String cameraDesc = "无法访问您的相机，请在设置里开启权限";
    private String cameraButtonText = "开启权限";

    private int permissionType;

    private PermissionListener listener;

    public StoragePermissionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    public StoragePermissionView(@NonNull Context context) {
        this(context, null);
    }

    public StoragePermissionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PermissionView, defStyleAttr, 0);
        // Reads attribute index 0 of PermissionView; if it is unset, the storage type is used.
        permissionType = typedArray.getInt(0, storageType);
        typedArray.recycle();
        // Hidden first so the panel does not flash before the posted permission check runs.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.layout_storage_permission, this);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        actionButton = findViewById(R.id.tv_btn);
        actionButton.setOnClickListener(this);
        // The root also gets the listener so taps on the panel background are consumed. onClick
        // ignores them, since only the button id triggers a request.
        setOnClickListener(this);
        setInitInfo(permissionType);
        // Posted so the check runs after construction. The camera type checks only the camera
        // permission; any other type checks the two storage permissions.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(hasPermissions(permissionType == cameraType ? cameraPermissions : storagePermissions) ? GONE : VISIBLE);
            }
        });
    }

    /**
     * Also overwrites the stored type, so later clicks request permissions for the new type. A
     * type other than 101 or 102 leaves the texts as inflated.
     */
    public void setInitInfo(int permissionType) {
        this.permissionType = permissionType;
        if (permissionType == storageType) {
            iconView.setImageResource(R.drawable.icon_storage_permission);
            titleView.setVisibility(GONE);
            descView.setText(storageDesc);
            actionButton.setText(storageButtonText);
        } else if (permissionType == cameraType) {
            iconView.setImageResource(R.drawable.icon_permission_camera);
            titleView.setVisibility(GONE);
            descView.setText(cameraDesc);
            actionButton.setText(cameraButtonText);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this,view);
        // Nothing happens until a listener is set. The type constant doubles as the request code.
        if (view.getId() == R.id.tv_btn && listener != null) {
            if (permissionType == storageType) {
                listener.onPermissionsRequested(storageType, storagePermissions);
            } else if (permissionType == cameraType) {
                listener.onPermissionsRequested(cameraType, cameraPermissions);
            }
        }
    }

    public boolean hasPermissions(String... perms) {
        // Below Android 6.0 permissions are granted at install, so the check always passes. From
        // 6.0 on, the first denied permission returns false, and an empty list returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : perms) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), perm)) {
                    return false;
                }
            }
        }

        return true;
    }

    public void setPermissionState(boolean granted, int permissionType) {
        if (granted) {
            setVisibility(GONE);
            requestLayout();
        } else {
            // A denial only refreshes the texts for the given type; visibility is left as it is.
            setInitInfo(permissionType);
        }
    }

    public void setOnStoragePermissionViewListen(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        void onPermissionsRequested(int requestCode, String... perms);
    }
}
