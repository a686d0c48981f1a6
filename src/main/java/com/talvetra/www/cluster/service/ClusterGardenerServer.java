/*
 * Runs as a bound service that hands out several binders through one BinderFactory. getService
 * picks a cluster-table stub, a face-scan stub or a feature stub by code, and any other code
 * yields the binder of a Messenger. The Messenger's handler records each sender's replyTo as the
 * app client, then handles code 859 by uploading the named cluster's feature and code 894 by
 * fetching relations. The scan stub turns bitmaps into face data, and the feature stub extracts
 * and compares feature vectors as strings. The cluster stub reads and writes ClusterDB rows and
 * the self cluster node as JSON.
 */
package com.talvetra.www.cluster.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ByteArrayAidlBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;
import com.talvetra.www.cluster.binder.ClusterOperator;
import com.talvetra.www.cluster.binder.FeatureOperator;
import com.talvetra.www.cluster.binder.ScanOperator;
import com.talvetra.www.cluster.fun.FaceAttributeScorer;
import com.talvetra.www.cluster.fun.ScanFactory;
import com.talvetra.www.cluster.handle.AlbumClusterGardener;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.support.FaceScanHelper;
import com.talvetra.www.cluster.table.ClusterDB;
import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterGardenerServer extends Service {
    // Leaves the raw feature fields out of the serialized cluster node
    static Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // Matching is by field name alone, so a field called feature3K or feaureStr in any
            // serialized class is dropped. Reading JSON is unaffected because the strategy is
            // registered for serialization only.
            if (fieldAttributes.getName().equals("feature3K")) {
                return true;
            } else if (fieldAttributes.getName().equals("feaureStr")) {
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }).create();


    Messenger messenger;
    public ClusterGardenerServer() {
        messenger = new Messenger(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, whatever its code, so the latest sender's replyTo
                // replaces the recorded client.
                MultiProgressScanTransfer.setAppClient(msg.replyTo);

                switch (msg.what) {
                    case 859:
                        Bundle data = msg.getData();
                        // The id comes from the "cluster_id" key that
                        // SimpleClusterHandler.uploadCluster fills.
                        String selfClusterId = data.getString("cluster_id");
                        saveCluster(selfClusterId);
                        break;
                    case 894:
                        // arg1 == 0 means refresh, matching how
                        // SimpleRelationHandler.fetchRelation encodes its flag.
                        AlbumClusterGardener.getInstance().fetchRelation(msg.arg1 == 0);
                        break;
                }
            }
        });
    }

    public void saveCluster(String clusterId) {
        ClusterUtils.uploadClusterFeature(clusterId);
    }

    @Override
    public IBinder onBind(Intent intent) {
       return binderStub;
    }

    BinderFactory binderStub = new BinderFactory();

    class BinderFactory extends com.talvetra.www.cluster.binder.BinderFactory.BinderFactoryStub {

        @Override
        public IBinder getService(int code) {
            // Codes 404, 195 and 409 each build a new stub per call. Every other code returns the
            // one Messenger binder, whose handler serves codes 859 and 894.
            switch (code) {
                case 404:
                    return new ClusterDbStub();
                case 195:
                    return new ScanStub();
                case 409:
                    return new FeatureStub();
                default:
                    return messenger.getBinder();
            }
        }
    }

    class ScanStub extends ScanOperator.ScanOperatorStub {

        @Override
        public String recognizeBitmap(BitmapAidlBean bitmap, int maxSize) throws RemoteException {
            // Serializes only the face features and face rectangles
            Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only fields named features_ or orig_face_rect_ are kept, and all others are
                    // skipped at every nesting level. The returned JSON array therefore holds just
                    // the features and face rectangle of each face.
                    if (f.getName().equals("features_")) {
                        return false;
                    } else {
                        if (f.getName().equals("orig_face_rect_")) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    return false;
                }
            }).create();

            Bitmap bitmap1 = bitmap.getBitmap();
            SingleFaceInfo[] singleFaceInfos = FaceScanHelper.scanFaces(bitmap1, maxSize);
            return gson.toJson(singleFaceInfos);
        }

        @Override
        public ScanAidlResultBean[] scanBitmap(BitmapAidlBean bitmap, int maxSize) throws RemoteException {
            // Unlike recognizeBitmap, this runs the video processor directly with use_npd_ turned
            // off, then scores each detected face.
            MMFrame mmFrame = FaceScanHelper.toFrame(bitmap.getBitmap());

            VideoParams videoParams = FaceScanHelper.createParams(maxSize);
            ScannerInfo scannerInfo = new ScannerInfo();
            videoParams.use_npd_ = false;

            ScanFactory.fetchVideoProcessor().ProcessFrame(mmFrame, videoParams, scannerInfo);

            SingleFaceInfo[] infos = scannerInfo.facesinfo_;
            List<ScanAidlResultBean> results = new ArrayList<>();
            for (int i = 0; i < infos.length; i++) {
                int gender = FaceAttributeScorer.predictGender(mmFrame, infos[i], maxSize, ScanFactory.fetchFaceGender());
                int age = FaceAttributeScorer.predictAge(mmFrame, infos[i], maxSize, ScanFactory.fetchFaceAge());
                float score = FaceAttributeScorer.scoreBeauty(mmFrame, infos[i], maxSize, ScanFactory.fetchBeautyScore()).beauty_score;

                // The expression is taken from faces_attributes_ at the same index as the face, so
                // the two arrays are expected to line up.
                int exp = scannerInfo.faces_attributes_[i].expression_;

                // Face rectangle relative to the frame size
                float[] rect = new float[4];
                // Indices 0 and 2 are divided by the frame width and 1 and 3 by its height, so
                // horizontal and vertical coordinates are each scaled against their own dimension.
                rect[0] = infos[i].orig_face_rect_[0] / mmFrame.width_;
                rect[1] = infos[i].orig_face_rect_[1] / mmFrame.height_;
                rect[2] = infos[i].orig_face_rect_[2] / mmFrame.width_;
                rect[3] = infos[i].orig_face_rect_[3] / mmFrame.height_;
                results.add(new ScanAidlResultBean(gender, exp, score, age, rect));
            }

            // No detected faces gives an empty array, not null.
            return results.toArray(new ScanAidlResultBean[0]);
        }
    }

    class ClusterDbStub extends ClusterOperator.ClusterOperatorStub {

        @Override
        public String getClusterInfo() {
            // Serialized with the static gson, so the self node's feature3K and feaureStr fields
            // are left out of the returned JSON.
            return gson.toJson(AlbumClusterGardener.getInstance().getSelfClusterNode());
        }

        @Override
        public String removeCluster(String info) {
            // The argument is treated as a cluster id and is returned whether or not a row was
            // found and removed.
            ClusterDB clusterDB = ClusterDB.queryByClusterID(info);
            if (clusterDB != null) {
                clusterDB.remove();
            }

            return info;
        }

        @Override
        public String saveCluster(String info) {
            Gson gson = new Gson();
            ClusterDB fromJson = gson.fromJson(info, ClusterDB.class);
            fromJson.save();

            return fromJson.cluster_id;
        }
    }

    class FeatureStub extends FeatureOperator.FeatureOperatorStub {

        @Override
        public String extractFeatures(ByteArrayAidlBean bytes) throws RemoteException {
            float[] floats = ScanFactory.fetchFeatureParser().extractFeatures(bytes.getData());
            // The result is in Arrays.toString form, a bracketed comma-separated list.
            // compareFeatures turns such strings back into arrays with ArrayUtils.parseFloatArray.
            return Arrays.toString(floats);
        }

        @Override
        public float compareFeatures(String a, String b) {
            float[] feature0 = ArrayUtils.parseFloatArray(a);
            float[] feature1 = ArrayUtils.parseFloatArray(b);
            return ScanFactory.fetchFeatureParser().compareFeatures(feature0, feature1);
        }
    }
}
