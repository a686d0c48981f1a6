/*
 * Drives a test screen for photo scanning and face clustering. Two buttons start or pause the
 * quick or slow scan through HandlerFactory, and observers tied to the activity lifecycle write
 * scan progress, cluster changes and new faces into three keyed line maps. showLines renders each
 * map by sorting it on its integer keys through the shared displayLines TreeMap, then posting the
 * joined text to a TextView on the main thread, so the keys set the order in which lines appear.
 * After creation the screen logs all cluster results at one second and runs a one-off face scan of
 * a fixed image at three seconds. Read access to external storage is requested with request code
 * 1000.
 */
package com.talvetra.www.cluster.test;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.R;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.ClusterDB;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ClusterMonitor extends AppCompatActivity {

    /**
     * Shared sort buffer for showLines. The comparator orders keys ascending, so 10 prints before
     * 11 and 17000 before 18000. It is cleared and refilled on every call, which is why showLines
     * is synchronized.
     */
    Map<Integer, String> displayLines = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1.compareTo(o2);
        }
    });
    /**
     * Static key bases. The change and face bases are bumped as lines are added, so they keep
     * growing across instances in one process. Each range has 999 keys above its header before it
     * reaches the next base.
     */
    private static int clusterIdBase = 17000;
    private static int changeIdBase = 18000;
    private static int faceIdBase = 19000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localmain);
        checkStoragePermission(this);
        // Each click builds a new ScanInfo and reads the current scan flags from it.
        final Button cluster_start = (Button) findViewById(R.id.cluster_start);
        cluster_start.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ScanInfo scanInfo = new ScanInfo();
                if (scanInfo.isScanning()) {
                    return;
                }
                // Picks the scan to start: slow when only quick has finished, quick when both or
                // neither have finished. When slow has finished but quick has not, no branch
                // matches and nothing starts.
                if (scanInfo.isQuickScanFinish() && !scanInfo.isLowScanFinish()) {
                    HandlerFactory.fetchSlowSacnHandler().fetchController().start();
                }
                if (scanInfo.isQuickScanFinish() && scanInfo.isLowScanFinish()) {
                    HandlerFactory.fetchQuickSacnHandler().fetchController().start();
                }
                if (!scanInfo.isQuickScanFinish() && !scanInfo.isLowScanFinish()) {
                    HandlerFactory.fetchQuickSacnHandler().fetchController().start();
                }
            }
        });
        final Button cluster_pause = (Button) findViewById(R.id.cluster_pause);
        cluster_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ScanInfo scanInfo = new ScanInfo();
                if (!scanInfo.isScanning()) {
                    return;
                }
                // Pauses whichever scan ScanInfo reports as the running one.
                if (scanInfo.isQuickScan()) {
                    HandlerFactory.fetchQuickSacnHandler().fetchController().pause();
                } else {
                    HandlerFactory.fetchSlowSacnHandler().fetchController().pause();
                }
            }
        });

        // Progress lines use keys 10 to 15, so the quick scan's start, progress and end print
        // above the slow scan's three lines.
        final Map<Integer, String> lines = new HashMap<>();
        ObserverFacade.registerWithLifecycle(this, new ScanHandler.ScanPhotoListener() {
            @Override
            public void onProcess(int i, int i1, Image image, boolean quick) {
                if (quick) {
                    // Progress reads done over total, e.g. onProcess(200, 37, …) shows 37/200.
                    lines.put(11, i1 + "/" + i);
                } else {
                    lines.put(14, i1 + "/" + i);
                }
                showLines(lines, (TextView) findViewById(R.id.cluster_content));
            }

            @Override
            public void onProcessFinish(boolean stop, boolean quick) {
                if (quick) {
                    lines.put(12, "快扫结束：...");
                    // Finishing the quick scan starts the slow scan at once, so one quick run
                    // chains into a slow run.
                    HandlerFactory.fetchSlowSacnHandler().fetchController().start();
                } else {
                    lines.put(15, "慢扫结束：...");
                }
                showLines(lines, (TextView) findViewById(R.id.cluster_content));
            }

            @Override
            public void onCancel(boolean quick) {

            }

            @Override
            public void startScan(boolean quick) {
                if (quick) {
                    lines.put(10, "快扫开始：...");
                } else {
                    lines.put(13, "慢扫开始：...");
                }

                showLines(lines, (TextView) findViewById(R.id.cluster_content));
            }
        });

        // Only swaps which of the two buttons is visible, on the main thread: the calls come on
        // the scan thread.
        ObserverFacade.registerWithLifecycle(this, new ScanHandler.Controller() {
            @Override
            public void start() {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        cluster_pause.setVisibility(View.VISIBLE);
                        cluster_start.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void pause() {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        cluster_pause.setVisibility(View.GONE);
                        cluster_start.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void stop() {

            }
        });

        // The state view lists the scan count at key 16, then the stored clusters from 17000, then
        // live cluster changes from the change base.
        final Map<Integer, String> changeLines = new HashMap<>();
        final TextView cluster_state = (TextView) findViewById(R.id.cluster_state);
        // The scan count is read once at creation and is not refreshed later.
        int i = new ScanInfo().scanCount();
        changeLines.put(16, "扫描的次数：" + i);
        showLines(changeLines, cluster_state);
        final List<ClusterDB> fetchLastIncreasedClusterIds =
                ClusterInfo.create().fetchLastIncreasedCluster();
        // Only a local copy of the base is bumped, so the header sits at 17000 and the clusters
        // follow, e.g. three clusters take keys 17001 to 17003.
        int clusterKey = clusterIdBase;
        changeLines.put(clusterKey, "以前的聚类(主动)：" + fetchLastIncreasedClusterIds.size());
        for (ClusterDB fetch : fetchLastIncreasedClusterIds) {
            changeLines.put(++clusterKey, fetch.cluster_id + " | " + fetch.include_faceId);
        }
        showLines(changeLines, cluster_state);

        ObserverFacade.registerWithLifecycle(this, new ClusterHandler.ClusterChangeListener() {
            // count and id belong to this listener. id keeps the change base as it stood at
            // registration and stays the header key while the static base moves past it.
            int count = 0;
            int id = changeIdBase;
            Set<String> clusterIds = new HashSet<>();

            @Override
            public void clusterChange(List<ClusterDB> lastIncreasedCluster,
                                      ClusterDB transfer) {
                // Rebuilt from scratch on each call, so the check below sees only the latest list
                // of increased clusters.
                clusterIds.clear();
                for (ClusterDB fetch : lastIncreasedCluster) {
                    clusterIds.add(fetch.cluster_id);
                }

                String show = "新增：";

                // A transfer already in that list gets the modified label and does not raise the
                // count. Any other transfer counts as new.
                if (clusterIds.contains(transfer.cluster_id)) {
                    show = "修改：";
                } else {
                    count++;
                }
                changeLines.put(id, "新增加的聚类(被动)：" + count);
                // Pre-incrementing the static base gives each event its own key above the header,
                // e.g. 18001 and then 18002, so earlier lines stay on screen.
                changeLines.put(++changeIdBase, show + transfer.cluster_id + " | " + transfer.include_faceId);

                showLines(changeLines, cluster_state);
            }
        });

        // Face lines have their own map and view, with the header at the face base and each face
        // listed after it.
        final Map<Integer, String> faceLines = new HashMap<>();
        final TextView cluster_face_state = (TextView) findViewById(R.id.face_state);
        ObserverFacade.registerWithLifecycle(this, new ScanHandler.ScanPhotoFaceListener() {
            int count = 0;
            int id = faceIdBase;
            @Override
            public void scanPhotoFace(List<FaceNode> allFaceNodes, List<FaceNode> newFaceNodes) {
                // count sums new faces over all calls, e.g. batches of 2 and then 3 show 5.
                count += newFaceNodes.size();
                faceLines.put(id, "新增加的脸(被动)：" + count);
                for (FaceNode faceNode : newFaceNodes) {
                    String path = faceNode.getPath();
                    File file = new File(path);
                    // Each new face gets the next static key above the header and shows its face
                    // id, image id and the file's name without its directory.
                    faceLines.put(++faceIdBase, faceNode.getFaceId() + " | " + faceNode.getImgId() + " | " + file.getName());
                }
                showLines(faceLines, cluster_face_state);
            }
        });

        // Posted through the start button's view, so both delayed tasks run on the main thread, 1
        // and 3 seconds after onCreate.
        cluster_start.postDelayed(new Runnable() {
            @Override
            public void run() {
                String str = String.valueOf(HandlerFactory.fetchClusterHandler().getAllClusterResult());
                Log.e("abc", "onCreate: " + str);
            }
        }, 1000);
        cluster_start.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClusterMonitor.this.scanTestImage();
            }
        }, 3000);

    }

    /**
     * Decodes a fixed image path, passes it with its rotation to the scan operator and logs each
     * result. A RemoteException from the call is only printed.
     */
    public void scanTestImage() {
        BitmapAidlBean aidlBean = new BitmapAidlBean(ImageUtil.decodeFile("/sdcard/DCIM/Camera/grid_smail.jpg"));
        try {
            ScanAidlResultBean[] scanAidlResultBeans = MultiProgressScanTransfer.fetchScanOperator().scanBitmap(aidlBean,
                    ImageUtil.readRotation("/sdcard/DCIM/Camera/grid_smail.jpg"));
            for (ScanAidlResultBean scanAidlResultBean : scanAidlResultBeans) {
                Log.e("ClusterMonitor", "scanFaceInfoFromImageTest: " + scanAidlResultBean);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The StringBuilder is local, so the posted Runnable sets the text built in this call even if
     * another call refills displayLines before it runs. Each line is followed by a blank line.
     */
    private synchronized void showLines(Map<Integer, String> lines, final TextView cluster_content) {
        displayLines.clear();
        displayLines.putAll(lines);
        Collection<String> shows = displayLines.values();
        final StringBuilder builder = new StringBuilder();
        for (String show : shows) {
            builder.append(show).append("\n\n");
        }
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                cluster_content.setText(builder);
            }
        });
    }

    /**
     * The positive button requests the permission with code 1000, the same code that
     * onRequestPermissionsResult matches. The context is cast to Activity, so callers must pass an
     * Activity.
     */
    public void showPermissionDialog(String message, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(message + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1000);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
        VdsAgent.showDialog((Dialog) alert);
    }

    /**
     * Returns true when the permission is granted or the device is below Android M. Otherwise it
     * asks, through the rationale dialog when the system says one should be shown, and returns
     * false before any answer arrives.
     */
    public boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog("External storage", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(((Activity) context),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1000);
                }
                return false;
            }
            return true;
        } else { // Pre-Marshmallow
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1000 is handled here. Other codes go to the superclass.
        if (requestCode == 1000) {

            // an empty result means the request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                // A grant does nothing, while a denial or an empty result shows a short toast.
                Toast toast = Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
