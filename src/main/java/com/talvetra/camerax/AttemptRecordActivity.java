/*
 * Asks for camera, storage-read, audio and both location permissions when the activity is created,
 * and only logs how each request ends. onCreate passes the activity to PermissionUtils as both
 * caller and PermissionCallback under request code 123. The system's answer comes back through
 * onRequestPermissionsResult, which hands it to PermissionUtils.dispatchResultFromActivity with
 * the activity again as the callback.
 */
package com.talvetra.camerax;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.talvetra.foundation.device.PermissionUtils;
import com.talvetra.foundation.permission.callback.PermissionCallback;

import java.util.List;

public class AttemptRecordActivity extends FragmentActivity implements PermissionCallback {

    private static final String TAG = "AttemptRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attempt_record);

        // All five permissions go out as one request, and the callbacks below are keyed by its
        // code 123.
        PermissionUtils.requestPermissionsFromActivity(
                this,
                123,
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
                );
    }

    @Override
    public void onGranted(int requestCode) {
        Log.e(TAG, "onGranted: " + requestCode );
    }

    @Override
    public void onDenied(int requestCode) {
        Log.e(TAG, "onDenied: " + requestCode );
    }

    @Override
    public void onRational(int requestCode, List<String> deniedPermissions) {

        Log.e(TAG, "onRational: " + requestCode + "  " + deniedPermissions.size());
    }

    @Override
    public boolean showRational(int requestCode) {
        Log.e(TAG, "showRational: " + requestCode );
        // Returns false for every request code; it only logs.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call runs first so FragmentActivity still forwards the result to its fragments
        // before this activity's own dispatch.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchResultFromActivity( this, requestCode, permissions, grantResults, this );
    }


}
