/*
 * Runs a full-screen face scan. onCreate starts scanning at once when the permission view reports
 * the camera permissions held; otherwise the view requests them through PermissionUtils, with this
 * activity as the ResultCallback that gets the outcome. startScan fills a ScanContext with the
 * preview container and a config sized to the screen. It then runs a TaskChain2 of two steps made
 * by ScanStepFactory. As a GridView, the activity forwards grid changes and grid readiness to the
 * ScanLayout.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.business.router.eventdispatch.FaceScanProcressEvent;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.component.util.ResultCallback;
import com.component.util.PermissionUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.scan.ScanContext;
import com.zenmerex.PhotoX.activity.scan.ScanStepFactory;
import com.zenmerex.PhotoX.activity.scan.TaskChain2;
import com.zenmerex.PhotoX.callbacks.GridView;
import com.zenmerex.PhotoX.callbacks.ScannerView;
import com.zenmerex.PhotoX.weights.EglSurfaceView;
import com.zenmerex.PhotoX.weights.ScanLayout;
import com.zenmerex.PhotoX.weights.StoragePermissionView;

import java.util.List;

/**
 * 人脸识别
 */
public class FaceScanActivity extends AppCompatActivity implements ResultCallback, GridView {
    private EglSurfaceView surfaceView;
    private ScanLayout scanLayout;
    private StoragePermissionView permissionView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and the fullscreen flag are set before setContentView, because
        // Android requires window features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face_scan);

        surfaceView = findViewById(R.id.surface_face_capture);
        scanLayout = findViewById(R.id.scan_view);

        permissionView = findViewById(R.id.permission_view);
        // The permission view asks for permissions through this listener, which hands the request
        // code and permissions to PermissionUtils.
        permissionView.setOnStoragePermissionViewListen(new StoragePermissionView.PermissionListener() {
            @Override
            public void onPermissionsRequested(int requestCode, String... permissions) {
                PermissionUtils.requestPermissions(FaceScanActivity.this, requestCode, FaceScanActivity.this, permissions);
            }
        });
        // Without the camera permissions, nothing starts here; scanning then waits for the
        // permission flow to call back.
        if (permissionView.hasPermissions(permissionView.cameraPermissions)) {
            startScan();
        }
    }

    /**
     * Each call makes the surface visible and builds a new context and chain, so scanning is
     * started again on every call.
     */
    private void startScan() {
        surfaceView.setVisibility(View.VISIBLE);
        ScanContext context = new ScanContext(this, surfaceView, this);
        context.previewContainer = findViewById(R.id.surface_face_capture_elite_fl);
        // The config takes the screen width and height in pixels from ScreenUtils plus two fixed
        // settings.
        context.config = new ScanContext.ScanConfig(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), 1, true);

        ScannerView.ScannerFactory factory = new ScanStepFactory();
        TaskChain2 chain2 = new TaskChain2(context);
        // The step made from 626 goes to the head of the chain and the one made from 992 follows
        // it. Both must be added before proceed, which starts the chain.
        chain2.addFirst(factory.create(626));
        chain2.add(factory.create(992));
        chain2.proceed();

    }

    @Override
    public void onGridChanged(int gridX, int gridY) {
        // scanLayout is checked for null because these callbacks come from the scan steps rather
        // than from a view event.
        if (scanLayout != null) {
            scanLayout.onFaceRectError(gridX, gridY);
        }
    }

    @Override
    public void onGridReady() {
        if (scanLayout != null) {
            scanLayout.onNoFace();
        }
    }


    @Override
    public void onError(int requestCode) {
        permissionView.setPermissionState(true, requestCode);
        startScan();
    }

    @Override
    public void onResult(int requestCode, List<String> resultList) {

    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    public boolean shouldRetry(int requestCode) {
        return false;
    }

    /**
     * Forwards the grant results to PermissionUtils with this activity as the ResultCallback
     * that receives the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    /**
     * The event is registered against the caller's lifecycle through ObserverFacade before this
     * screen starts, so its registration follows the caller rather than this activity.
     */
    public static void launch(FragmentActivity fragment, FaceScanProcressEvent eventDispatch) {
        ObserverFacade.registerWithLifecycle(fragment, eventDispatch);
        Intent intent = new Intent(fragment, FaceScanActivity.class);
        fragment.startActivity(intent);
    }
}
