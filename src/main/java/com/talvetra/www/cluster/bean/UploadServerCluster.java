package com.talvetra.www.cluster.bean;

/**
 * One uploaded cluster in the scan log ClusterUploader sends as JSON.
 */
public class UploadServerCluster {
    public String uuid;
    public double intimacy;
    public String serverFeatureid;

    public UploadServerCluster(String uuid, double intimacy, String serverFeatureid) {
        this.uuid = uuid;
        this.intimacy = intimacy;
        this.serverFeatureid = serverFeatureid;
    }
}
