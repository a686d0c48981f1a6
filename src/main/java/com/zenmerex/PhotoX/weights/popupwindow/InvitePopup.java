/*
 * Shows a slide-up invitation card for one cluster: its cover image, a face scan view, and an
 * invite button whose tap goes to an InviteListener. showCluster stores the cluster id and, in a
 * task posted to the head view, draws the cover. If the stored cluster already has a server
 * feature id, the same task binds the face to scanFaceView. Otherwise it registers
 * clusterUploadListener and asks the cluster handler to upload, and the listener binds the face
 * when an upload with the same cluster id completes. onPopDismiss unregisters that listener and
 * resets the sliding view without animation.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.popup.BasePopup;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.weights.ScanFaceView;

public class InvitePopup extends BasePopup implements View.OnClickListener {

    /**
     * Kept as a string so it can be compared with the cluster_id of an uploaded ClusterDB.
     */
    private String clusterId;
    private UpDownBaseView upDownView;
    private ImageView headView;
    private ScanFaceView scanFaceView;
    private View inviteLayout;
    private TextView titleView;
    private TextView contentView2;
    private InviteListener listener;

    public InvitePopup(Activity activity) {
        super(activity);

        // Every view is looked up in contentView, which initView must have inflated by the time
        // the base constructor returns.
        upDownView = contentView.findViewById(R.id.updownview);
        headView = contentView.findViewById(R.id.iv_head);
        scanFaceView = contentView.findViewById(R.id.scanface_view);
        inviteLayout = contentView.findViewById(R.id.flayout_invite);
        titleView = contentView.findViewById(R.id.tv_title);
        contentView2 = contentView.findViewById(R.id.tv_content);

        inviteLayout.setOnClickListener(this);

        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
    }

    public void showCluster(ClusterNode node) {
        // Set before the posted work runs, so an upload completion can already be matched to this
        // cluster.
        this.clusterId = node.getClusterId() + "";
        // Runs on the head view's message queue, not inside this call.
        headView.post(new Runnable() {
            @Override
            public void run() {
                ClusterNodeCache.getInstance().showNodeCover(node, headView);
                // A node without a cover face clears the scan view instead.
                if (node.coverFace != null) {
                    // Re-reads the cluster from the database instead of using the passed node, so
                    // the server feature id is the one currently stored.
                    ClusterNode nodeLast = ClusterDB.queryByClusterID(node.getClusterId() + "").parse();
                    if (nodeLast.coverFace != null) {
                        // A non-empty serverFeatureid lets the face be bound right away, passing
                        // the two values that ImageUtil.getImageSize returns for the cover image
                        // path.
                        if (!TextUtils.isEmpty(nodeLast.clusterDB.serverFeatureid)) {
                            int[] arr = ImageUtil.getImageSize(nodeLast.coverFace.getPath());
                            scanFaceView.bindFace(nodeLast.getClusterId() + "", nodeLast.getRelationId(),
                                    nodeLast.clusterDB.serverFeatureid, nodeLast.coverFace.getPath(),
                                    nodeLast.coverFace.getFaceRect(), arr[0], arr[1]);
                        } else {
                            // The face is bound once the cluster upload completes
                            ObserverFacade.register(clusterUploadListener);
                            // The listener is registered before the upload call, so a completion
                            // reported at once is not missed.
                            HandlerFactory.fetchClusterHandler().uploadCluster(nodeLast.getClusterId() + "");
                        }
                    }
                } else {
                    scanFaceView.reset();
                }
            }
        });
    }

    public void setTitleAndContent(String title, String content) {
        // Whenever a title and content are set, the head image is moved down 48dp; the cast
        // requires the head view to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headView.getLayoutParams();
        params.topMargin = ScreenUtils.dpToPx(48.0F);

        this.titleView.setText(title);
        this.contentView2.setText(content);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_im_invite, null);
    }

    @Override
    public void onPopDismiss() {
        // Upload callbacks stop here, so a closed popup no longer gets them, and a later
        // showCluster registers again if needed.
        ObserverFacade.unregister(clusterUploadListener);
        upDownView.hideImmediately();
    }

    public void setOnInvitePopListener(InviteListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The invite tap only notifies the listener; it does not close the popup.
        if (view.getId() == R.id.flayout_invite) {
            if (listener != null) {
                listener.onInvite();
            }
        }
    }

    public interface InviteListener {
        void onInvite();
    }

    /**
     * A single field instance, so the object registered in showCluster is the same one
     * unregistered in onPopDismiss.
     */
    private ClusterHandler.ClusterUploadListener clusterUploadListener = new ClusterHandler.ClusterUploadListener() {
        @Override
        public void clusterUploadComplete(final ClusterDB clusterDB) {
            // The binding is posted to the main thread, since the completion callback may arrive
            // on another thread.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    // Uploads of other clusters are ignored: for example, a completion for cluster
                    // "7" while clusterId is "12" changes nothing.
                    if (TextUtils.equals(clusterDB.cluster_id, clusterId) && scanFaceView != null) {
                        ClusterNode node = clusterDB.parse();
                        int[] arr = ImageUtil.getImageSize(node.coverFace.getPath());
                        scanFaceView.bindFace(node.getClusterId() + "", node.getRelationId(), node.clusterDB.serverFeatureid,
                                node.coverFace.getPath(), node.coverFace.getFaceRect(), arr[0], arr[1]);
                    }
                }
            });
        }
    };

}
