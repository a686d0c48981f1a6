/*
 * Runs the face scan screen by wiring a camera surface, a ScanLayout overlay and a permission view
 * to a FaceScannerImpl, then relaying the scanner's ScanCallback events to the overlay. The
 * scanner reaches the preview only through surfaceProvider and reports progress through the tip,
 * ready and phase callbacks here, each forwarded to the matching ScanLayout method. Permission
 * requests from the permission view return through PermissionUtil to this activity's
 * ResultCallback methods, and a retry repeats the scanner setup. Lifecycle calls are passed on to
 * the scanner, and resuming also starts a scan once the scanner reports ready.
 */
package com.zenmerex.PhotoX.scan.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.component.util.ResultCallback;
import com.component.util.PermissionUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.scan.scanner.FaceScanner;
import com.zenmerex.PhotoX.scan.scanner.FaceScannerImpl;
import com.zenmerex.PhotoX.scan.view.ScanCallback;
import com.zenmerex.PhotoX.scan.view.ScanLayout;
import com.zenmerex.PhotoX.scan.view.SurfaceHolderProvider;
import com.zenmerex.PhotoX.weights.StoragePermissionView;

import java.util.List;

public class FaceScanActivity extends AppCompatActivity implements ResultCallback, ScanCallback {
    private SurfaceView surfaceView;
    private ScanLayout scanLayout;
    private StoragePermissionView permissionView;
    private FaceScanner faceScanner;
    /**
     * Gives out the preview holder lazily: it returns null until onCreate has bound surfaceView,
     * and after that reads the holder from the view on every call.
     */
    SurfaceHolderProvider surfaceProvider = new SurfaceHolderProvider() {
        @Override
        public SurfaceHolder getSurfaceHolder() {

            return surfaceView == null ? null : surfaceView.getHolder();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_scan);
        surfaceView = (SurfaceView) findViewById(R.id.surface_face_capture);
        scanLayout = (ScanLayout) findViewById(R.id.scan_view);
        permissionView= (StoragePermissionView) findViewById(R.id.permission_view);
        // One scanner instance is built here and reused by the lifecycle methods and by
        // onPermissionRetry.
        faceScanner=new FaceScannerImpl(this);
        permissionView.setOnStoragePermissionViewListen(new StoragePermissionView.PermissionListener() {
            @Override
            public void onRequestPermissions(int requestCode, String... p) {
                PermissionUtil.requestPermissions(FaceScanActivity.this, requestCode,FaceScanActivity.this, p);
            }
        });
        // Provider and callback are set before initialize, the same order that onPermissionRetry
        // repeats.
        faceScanner.setSurfaceHolderProvider(surfaceProvider);
        faceScanner.setScanCallback(this);
        faceScanner.initialize();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (faceScanner!=null)
        {
            faceScanner.onResume();
            // Runs after the scanner's own onResume, so readiness is checked on the resumed
            // scanner; if it is not ready, no scan starts here.
            refreshScanner();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (faceScanner!=null)
        {
            faceScanner.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (faceScanner!=null)
        {
            faceScanner.onDestroy();
        }

    }

    @Override
    public void onTipChanged(int direction, int position) {
        if (scanLayout != null) {
            scanLayout.updateTip(direction, position);
        }
    }

    @Override
    public void onScanReset() {
        if (scanLayout != null) {
            scanLayout.resetScan();
        }
    }

    @Override
    public void onScanReady() {
        if (scanLayout != null) {
            scanLayout.markReady();
        }
    }

    /**
     * Each phase callback starts the overlay segment of the same name, and ScanLayout skips a
     * phase it has already started, so repeated callbacks do not replay its animation.
     */
    @Override
    public void onPhaseZero() {
        if (scanLayout != null) {
            scanLayout.startPhaseZero();
        }
    }

    @Override
    public void onPhaseTwo() {
        if (scanLayout != null) {
            scanLayout.startPhaseTwo();
        }
    }

    @Override
    public void onPhaseOne() {
        if (scanLayout != null) {
            scanLayout.startPhaseOne();
        }
    }

    @Override
    public void onPhaseThree() {
        if (scanLayout != null) {
            scanLayout.startPhaseThree();
        }
    }

    @Override
    public void onAllPhases() {
       scanLayout.startAllPhases();
    }

    /**
     * Starts scanning only when the scanner reports ready; onResume calls it after resuming the
     * scanner.
     */
    public void refreshScanner(){
        if(faceScanner.isReady()){
            faceScanner.startScan();
        }
    }

    @Override
    public void onPermissionRetry(int requestCode) {
        permissionView.updateState(true,requestCode);
        faceScanner.setSurfaceHolderProvider(surfaceProvider);
        faceScanner.setScanCallback(this);
        faceScanner.initialize();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go back to this activity through its ResultCallback methods.
        PermissionUtil.handleRequestResult(FaceScanActivity.this,requestCode,permissions,grantResults,FaceScanActivity.this) ;
    }
    @Override
    public boolean shouldShowRationale(int i) {
        return false;
    }

    @Override
    public void onPermissionCanceled(int i) {

    }

    @Override
    public void onPermissionDenied(int i, List<String> list) {

    }
}
