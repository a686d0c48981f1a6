/*
 * Overlays a small status icon on one detected face and routes taps on it to either a profile or a
 * face search. bindFace resets the view and stores the face's ids and rectangle. It then picks one
 * of three looks: hidden for the user's own face or a face with nothing to show, a profile icon
 * when a feature code is known, or a spinning scan icon while a radar lookup for the pending
 * feature runs. loadRadarInfo's callbacks stop the spin and show the badge, but only if the view
 * is still bound to the same pending feature. Because bindFace clears the poke info through reset,
 * setPokeInfoBean must be called after bindFace for the info to reach the click.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.activity.ScanFindingActivity;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.PhotoUploadBean;
import com.zenmerex.PhotoX.bean.api.RadarRelationApi;
import com.zenmerex.PhotoX.callbacks.RadarRelationListener;

import java.util.HashMap;

public class ScanFaceView extends FrameLayout {

    private ImageView iconView;
    private ImageView badgeView;
    private RotateAnimation rotateAnimation;
    /**
     * Current user's cluster id as text, read once at construction. It stays null when the cluster
     * handler has no self node.
     */
    private String selfClusterId;
    private String faceId; // 用户的集群ID
    private String feature; // 用户特征Code
    private String pendingFeature; // 未完成识别的用户特征
    private String sourceId;
    private float[] faceRect;
    /**
     * Last radar result for pendingFeature. It is passed to ScanFindingActivity on tap and cleared
     * by reset.
     */
    private RadarRelationApi relationApi; // 缓存发射雷达数据
    private PhotoUploadBean pokeInfo; // 打招呼信息
    public ScanFaceView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ScanFaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanFaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        iconView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        params.rightMargin = ScreenUtils.dpToPx(8.0F);
        iconView.setLayoutParams(params);
        addView(iconView);
        badgeView = new ImageView(context);
        badgeView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        addView(badgeView);
        badgeView.setVisibility(GONE);

        if (rotateAnimation == null) {
            rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        }
        ClusterNode selfClusterNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
        if (selfClusterNode != null) {
            selfClusterId = selfClusterNode.getClusterId() + "";
        }
    }

    /**
     * Width and height are used only inside the click listener. The profile path passes them
     * unchanged to FaceCropBean, and the search path uses them to normalise pixel rectangles.
     */
    public void bindFace(final String faceId, final String feature, final String pendingFeature, final String sourceId, final float[] faceRect, final int imageWidth, final int imageHeight) {
        reset();
        this.faceId = faceId;
        this.feature = feature;
        this.pendingFeature = pendingFeature;
        this.sourceId = sourceId;
        this.faceRect = faceRect;
        badgeView.setVisibility(GONE);
        // The scan branch needs both an empty feature and a face other than the user's own. An own
        // face with an empty feature falls through to the else branch and is hidden there.
        if (TextUtils.isEmpty(feature) && !TextUtils.equals(faceId, selfClusterId) ) {
            iconView.setImageResource(R.drawable.icon_scan_small);
            if(TextUtils.isEmpty(pendingFeature)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                iconView.clearAnimation();
                iconView.startAnimation(rotateAnimation);
                // Starts an asynchronous request. The icon keeps spinning until a success or
                // failure callback for this same pendingFeature arrives.
                loadRadarInfo(pendingFeature);
            }
        } else {
            if(TextUtils.equals(faceId, selfClusterId)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                iconView.clearAnimation();
                iconView.setImageResource(R.drawable.icon_profile);
            }
        }
        // Each bind replaces the listener, so the closure holds the feature, rectangle and size
        // from the latest bind.
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                if(!TextUtils.isEmpty(feature)) {
                    FaceCropBean faceCropBean = new FaceCropBean(sourceId, faceRect, imageWidth, imageHeight);
                    // The feature code is looked up as a relation id. If no relation is stored,
                    // the tap does nothing.
                    RelationDB relationDB = RelationDB.queryByRelationId(feature);
                    if (relationDB != null) {
                        String uid = relationDB.parse().user.uid;
                        Intent intent = OtherInfoActivity.buildIntentWithHeadInfo(uid, ScanFaceView.this.faceId, faceCropBean);
                        ActivityStarter.startActivity(intent);
                    }
                } else {
                    // Cloned so normalising never changes the caller's array, which this listener
                    // reuses on later taps.
                    float[] realFaceRect = faceRect.clone();
                    // 坐标大于1时为像素值，按图片尺寸归一化
                    if(realFaceRect[0] > 1.1 || realFaceRect[1] > 1.1 || realFaceRect[2] > 1.1 || realFaceRect[3] > 1.1) {
                        realFaceRect[0] /= imageWidth;
                        realFaceRect[1] /= imageHeight;
                        realFaceRect[2] /= imageWidth;
                        realFaceRect[3] /= imageHeight;
                    }
                    // The rectangle is already normalised here, so zero width and height are
                    // passed instead of the image size.
                    FaceCropBean faceCropBean = new FaceCropBean(sourceId, realFaceRect, 0, 0);
                    // relationApi and pokeInfo are read at tap time, so a radar result or poke
                    // info that arrived after binding is included. Each is null if nothing
                    // arrived.
                    ActivityStarter.startActivity(ScanFindingActivity.buildIntent(ScanFaceView.this.faceId, faceCropBean, pendingFeature, relationApi, pokeInfo));
                }
            }
        });
    }

    private void loadRadarInfo(final String feature) {
        HashMap<String, String> params = new HashMap<>();
        params.put("feature", feature);
        RadarRelationApi.post(params, new ResultCallback<Integer, RadarRelationApi>() {
            @Override
            public void result(Integer code, RadarRelationApi data) {
                handleRelation(code, data);
            }

            public void handleRelation(Integer code, RadarRelationApi data) {
                // Observers hear about every result, even one for a feature this view no longer
                // shows.
                ObserverFacade.get(RadarRelationListener.class).onRelationLoaded(feature, data);
                // pendingFeature here is the field, not the parameter. A response that arrives
                // after the view was rebound to another face is therefore ignored for this view's
                // icons.
                if(TextUtils.equals(pendingFeature, feature)) {
                    relationApi = data;
                    iconView.clearAnimation();
                    // The badge is always made visible. With no matching users it shows an empty
                    // drawable.
                    if(data.data.users != null && data.data.users.size() > 0) {
                        badgeView.setImageResource(R.drawable.icon_face);
                    } else {
                        badgeView.setImageDrawable(null);
                    }
                    badgeView.setVisibility(VISIBLE);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String data) {
                handleFailure(code, data);
            }

            public void handleFailure(Integer code, String data) {
                // Same staleness guard as on success. On failure the spin stops and an empty badge
                // is shown.
                if(TextUtils.equals(pendingFeature, feature)) {
                    iconView.clearAnimation();
                    badgeView.setImageDrawable(null);
                    badgeView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setPokeInfoBean(PhotoUploadBean bean) {
        this.pokeInfo = bean;
    }

    /**
     * Also called at the start of every bindFace, so a reused view never carries the previous
     * face's radar data or poke info.
     */
    public void reset() {
        relationApi = null;
        pokeInfo = null;
        setVisibility(GONE);
    }

}
