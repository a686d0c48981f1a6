/*
 * A fragment base that answers every permission callback with a do-nothing default: showRational
 * always returns false, and the rationale, granted and denied callbacks ignore their input, so
 * subclasses override only the ones they need.
 */
package com.talvetra.foundation.gui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvetra.foundation.gui.activity.BasePermissionActivity;
import com.talvetra.foundation.permission.callback.PermissionCallback;

import java.util.List;

public class BasePermissionFragment extends LifeControlFragment implements PermissionCallback {

    private static final String TAG = "PermissionFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts the host activity, so this throws ClassCastException when the fragment sits in any
     * other activity type, and returns null before the fragment is attached.
     */
    public BasePermissionActivity getPermissionActivity() {
        return ((BasePermissionActivity)getActivity());
    }

    @Override
    public boolean showRational(int requestCode) {
        return false;
    }

    @Override
    public void onRational(int requestCode, List<String> permissions) {

    }

    @Override
    public void onGranted(int requestCode) {

    }

    @Override
    public void onDenied(int requestCode) {

    }
}
