/*
 * Variant of the cluster service that runs a SlowClusterController, created through the factory
 * hook. It has its own binder whose getService returns this subclass type, so callers get the
 * subclass without casting. connectService binds through the app context with auto-create and
 * passes the instance, or null on disconnect, to a Result callback. onCreate sends the
 * controller's loading, visibility and progress events to the AlbumOptionsListener from
 * ListenerRegistry and ignores the rest.
 */
package com.zenmerex.PhotoX.cluster.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.business.router.protocol.Result;
import com.component.util.UiUtils;
import com.component.util.ListenerRegistry;
import com.zenmerex.PhotoX.album.AlbumOptions;
import com.zenmerex.PhotoX.cluster.ClusterController;
import com.zenmerex.PhotoX.cluster.SlowClusterController;
import com.zenmerex.PhotoX.cluster.listener.ClusterListener;
import com.zenmerex.PhotoX.cluster.bean.Image;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;

import java.util.List;

public class ClusterSlowService extends ClusterService {
    /**
     * Must hand out this class's LocalBinder, because connectService casts the received binder to
     * exactly that type.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
    public class LocalBinder extends Binder {
        public ClusterSlowService getService() {
            return ClusterSlowService.this;
        }
    }


    @Override
    protected ClusterController createController() {
        // Called from the parent's onCreate through initCluster, so the slow controller is what
        // gets init and start.
        return new SlowClusterController(this);
    }


    /**
     * BIND_AUTO_CREATE creates the service if it is not already running. The callback then gets
     * the instance on connect, or null if the connection drops.
     */
    public static void connectService(final Result<ClusterSlowService> result) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                // A null binder gives no callback at all.
                if (binder != null) {
                    ClusterSlowService clusterService = ((LocalBinder) binder).getService();
                    if (result != null) {
                        result.result(clusterService);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (result != null) {
                    // Passing null tells the caller to stop using the instance it got earlier.
                    result.result(null);
                }
            }
        };
        Intent intent = new Intent(UiUtils.getContext(), ClusterSlowService.class);
        UiUtils.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onCreate() {
        // Must run first: the parent's onCreate creates the controller that the next line uses.
        super.onCreate();
        // Replaces the controller's listener with one that calls the listener registered for
        // AlbumOptionsListener each time an event arrives.
        controller.setListener(new ClusterListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoadingChanged(boolean isProgress) {
                //加载进度
                ListenerRegistry.get(AlbumOptions.AlbumOptionsListener.class).onLoadingChanged(isProgress);
            }

            @Override
            public void onShowChanged(boolean isShow) {
                ListenerRegistry.get(AlbumOptions.AlbumOptionsListener.class).onShowChanged(isShow);
            }

            @Override
            public void onProgress(int cycle, int all) {
                // The false argument is passed unchanged to the registered listener.
                ListenerRegistry.get(AlbumOptions.AlbumOptionsListener.class).onProgress(cycle, all, false);
            }

            // Relation changes and deleted images are ignored by this service.
            @Override
            public void onRelationsChanged(List<ClusterNode> everRelations) {

            }

            @Override
            public void onImagesDeleted(List<Image> deleted) {

            }
        });
    }
}
