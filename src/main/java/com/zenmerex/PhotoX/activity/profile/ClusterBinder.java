/*
 * Shows, on another person's profile, a local face-cluster cover that matches that person,
 * together with a similarity tag. bind tries its sources in order: a face crop passed in the
 * intent, then a cluster found by clusterId. When status is 0, it next tries a cluster found by
 * userId in the local database. Otherwise it fetches a face feature from the server and compares
 * it against every stored cluster on an IO thread. The asynchronous path writes the chosen
 * clusterId back here and to the activity, and draws into the binding saved by bind.
 */
package com.zenmerex.PhotoX.activity.profile;

import io.reactivex.Flowable;
import android.text.TextUtils;
import android.view.View;

import com.component.localwork.DbTableHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.util.ImageLoadHelper;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.api.GetFaceFeatureApi;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 绑定关联信息，如：图像聚类结果
 */

public class ClusterBinder extends BaseProfileBinder {
    private static final String TAG = "i";
    /**
     * Formats with one decimal place, so a score of 0.873 times 100 prints as 87.3.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Saved in bind so the asynchronous lookup can later draw into the same views.
     */
    private PersonDetailBinding binding;

    private OtherInfoActivity activity;

    public ClusterBinder(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        return user != null;
    }

    @Override
    public void bind(PersonDetailBinding binding) {
        this.binding = binding;
        // The signed-in user's own profile never shows the cluster area.
        if (!StringUtils.isEmpty(userId) && userId.equalsIgnoreCase(PreferenceHelper.getInstance().getString("USER_ID"))) {
            binding.llLocalRecContainer.setVisibility(View.GONE);
        } else {
            // Status 0 labels the area as the person's photos. Otherwise a face crop from the
            // intent labels it with its score, e.g. 0.873 becomes 87.3%相似. When neither case
            // applies, the tag is left untouched here.
            if (user.getStatus() == 0) {
                binding.tvOtherTag.setText("TA的照片");
            } else if (faceBean != null) {
                binding.llLocalRecContainer.setVisibility(View.VISIBLE);
                binding.tvOtherTag.setText(decimalFormat.format(faceBean.score * 100.0F) + "%相似");
            }

            // Must run before hasFaceCover, because it may build faceBean from clusterId when the
            // intent carried no usable cover.
            loadFaceFromCluster();
            // A cover path plus a face rect wins over every other source; the image width and
            // height held in faceBean are passed to the loader.
            if (hasFaceCover()) {
                binding.llLocalRecContainer.setVisibility(View.VISIBLE);
                ImageLoadHelper.loadImage(faceBean.cover, faceBean.faceRect, -1, faceBean.imgWidth,
                        faceBean.imgHeight, binding.ivLocalRecAvatar);
            } else {
                if (user.getStatus() == 0) {
                    // Status 0 with no cover: resolve clusterId by userId if it is still empty,
                    // then show that cluster's cover if it has a path.
                    loadClusterIdIfMissing();
                    //如果没有
                    if (StringUtils.isEmpty(clusterId)) {
                        binding.llLocalRecContainer.setVisibility(View.GONE);
                    } else {
                        ClusterDB clusterDB = ClusterDB.queryByClusterID(clusterId);
                        ClusterNode clusterNode = clusterDB == null ? null : clusterDB.parse();
                        // Any missing link, whether the database row, the parsed node, the cover
                        // face or its path, hides the area.
                        if (clusterNode == null || clusterNode.coverFace == null || StringUtils.isEmpty(clusterNode.coverFace.getPath())) {
                            binding.llLocalRecContainer.setVisibility(View.GONE);
                        } else {
                            binding.llLocalRecContainer.setVisibility(View.VISIBLE);
                            ImageLoadHelper.loadImage(clusterNode.coverFace.getPath(), clusterNode.coverFace.getFaceRect(), -1, binding.ivLocalRecAvatar, null);
                        }
                    }
                } else {
                    // Other statuses hide the area for now; fetchFaceFeature may reveal it later
                    // once a match is found.
                    binding.llLocalRecContainer.setVisibility(View.GONE);
                    fetchFaceFeature();
                }
            }
        }
    }

    /**
     * 尝试从本地数据库中查找clusterId
     */
    private void loadClusterIdIfMissing() {
        // Queries only when clusterId is missing and userId is known. The first returned row wins,
        // and its cluster_id is also passed to activity.setClusterIdIfEmpty.
        if (StringUtils.isEmpty(clusterId) && !StringUtils.isEmpty(userId)) {
            String columns[] = new String[]{"userId="};
            String args[] = new String[]{userId};
            List<ClusterDB> clusterDBS = DbTableHelper.query(ClusterDB.class, columns, args);
            if (!CollectionsUtil.isEmpty(clusterDBS)) {
                clusterId = clusterDBS.get(0).cluster_id;
                if (activity != null) {
                    activity.setClusterIdIfEmpty(clusterId);
                }
            }
        }
    }

    /**
     * Looks the cluster up with queryByClusterIdOrUUID, while bind's status-0 path uses
     * queryByClusterID.
     */
    private void loadFaceFromCluster() {
        //1,当前展示为非本人
        //2，没有和用户无相关的人脸路径，所以尝试根据ClusterId获取聚类结果数据
        if (!hasFaceCover() && !StringUtils.isEmpty(clusterId)) {
            ClusterDB clusterDB = ClusterDB.queryByClusterIdOrUUID(clusterId);
            if (clusterDB != null) {
                ClusterNode clusterNode = clusterDB.parse();
                // A new FaceCropBean replaces any earlier one, so a score or image size from the
                // intent is not kept; only faceRect and cover are filled.
                if (clusterNode != null && clusterNode.coverFace != null) {
                    faceBean = new FaceCropBean();
                    faceBean.faceRect = clusterNode.coverFace.getFaceRect();
                    faceBean.cover = clusterNode.coverFace.getPath();
                }
            }
        }
    }

    private boolean hasFaceCover() {
        // A usable cover needs both a non-empty path and a face rect; a bean holding only a score
        // does not count.
        return faceBean != null && !TextUtils.isEmpty(faceBean.cover) && faceBean.faceRect != null;
    }

    /**
     * 从网络获取该用户的人脸特征信息，
     * 用于在本地查找相似的聚类数据
     */
    private void fetchFaceFeature() {
        // Without a userId there is nothing to ask the server for, so no lookup starts.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // The first callback stops silently unless data.feature.result holds a feature string; the
        // second callback only logs the error code and message.
        GetFaceFeatureApi.fetchNetData(userId, new ResultCallback<Integer, GetFaceFeatureApi>() {
            @Override
            public void result(Integer code, GetFaceFeatureApi data) {
                onFeatureResult((Integer) code, (GetFaceFeatureApi) data);
            }

            public void onFeatureResult(Integer errorCode, GetFaceFeatureApi result) {
                if (result == null || result.data == null || result.data.feature == null
                        || StringUtils.isEmpty(result.data.feature.result)) {
                    return;
                }

                String featureStr = result.data.feature.result;
                lookupClosestCluster(featureStr);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String errorMsg) {
                onFeatureError((Integer) code, (String) errorMsg);
            }

            public void onFeatureError(Integer code, String errorMsg) {
                MDLog.e(TAG, "acquire feature str failed,error code:" + code + ",error msg:" + errorMsg);
            }
        });
    }

    /**
     * 在本地数据中查找匹配的人脸聚类结果
     *
     * @param remoteFeatureStr 远程用户特征值
     */
    private void lookupClosestCluster(String remoteFeatureStr) {
        // The comparison runs off the main thread through subscribeOn(io), and observeOn brings
        // the result back to the main thread before any view is touched.
        Flowable.just(remoteFeatureStr)
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object input) throws Exception {
                        return findClosestCluster((String) input);
                    }

                    private ClusterNode findClosestCluster(String remoteFeatureStr) throws Exception {
                        MDLog.i(TAG, "look up closest cluster,thread :" + Thread.currentThread().getName());
                        ClusterNode bestMatchCluster = null;
                        float bestSimilarity = -1;

                        List<ClusterNode> clusterNodes = ClusterDB.queryAllClusterNode();
                        for (ClusterNode cluster : clusterNodes) {
                            // Scanning stops early once the activity is destroyed, keeping the
                            // best match found so far.
                            if (activity != null && activity.isDestroyed()) {
                                break;
                            }
                            if (cluster != null && cluster.clusterDB != null && !StringUtils.isEmpty(cluster.clusterDB.serverFeatureStr)) {
                                String localFeatureStr = cluster.clusterDB.serverFeatureStr;

                                float tempSimilarity = MultiProgressScanTransfer.fetchFeatureOperator()
                                        .compareFeatures(localFeatureStr, remoteFeatureStr);
                                MDLog.i(TAG, "look up closest cluster, tempSimilarity:" + tempSimilarity);

                                double doubleSimilarity = tempSimilarity;
                                // 相似度低于0.38视为不匹配
                                if (doubleSimilarity >= 0.38) {
                                    // Strictly greater keeps the earlier cluster on ties. For
                                    // example, scores 0.30, 0.55 and 0.55 pick the second cluster,
                                    // because 0.30 is below the threshold and the third only ties.
                                    if (tempSimilarity > bestSimilarity) {
                                        bestSimilarity = tempSimilarity;
                                        bestMatchCluster = cluster;
                                        // The similarity is stored on the node as intimacy, for
                                        // the tag drawn on the main thread.
                                        bestMatchCluster.intimacy = doubleSimilarity;
                                    }
                                }
                            }
                        }
                        return bestMatchCluster;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        showClosestCluster((ClusterNode) value);

                    }

                    private void showClosestCluster(ClusterNode clusterNode) throws Exception {
                        // Results that arrive after the activity is gone are ignored.
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        if (clusterNode == null || clusterNode.coverFace == null || clusterNode.coverFace.getFaceRect() == null
                                || StringUtils.isEmpty(clusterNode.coverFace.getPath())) {
                            return;
                        }
                        clusterId = "" + clusterNode.getClusterId();
                        activity.setClusterIdIfEmpty(clusterId);
                        binding.llLocalRecContainer.setVisibility(View.VISIBLE);
                        // A tag already set in bind, such as one from the intent score, is kept;
                        // otherwise an intimacy of 0.412 shows as 41.2%相似.
                        if (StringUtils.isEmpty(binding.tvOtherTag.getText())) {
                            binding.tvOtherTag.setText(decimalFormat.format(clusterNode.intimacy * 100.0) + "%相似");
                        }
                        ImageLoadHelper.loadImage(clusterNode.coverFace.getPath(), clusterNode.coverFace.getFaceRect(), -1, binding.ivLocalRecAvatar, null);
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        // Lookup errors are only logged, and the area stays hidden as bind left
                        // it.
                        showLookupError((Throwable) value);
                    }

                    private void showLookupError(Throwable throwable) throws Exception {
                        MDLog.e(TAG, "look up closest cluster fail,error:"
                                + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "null"));
                    }
                });
    }
}
