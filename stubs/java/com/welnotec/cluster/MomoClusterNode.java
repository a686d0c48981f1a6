// Stand-in for the native face clustering SDK (com.welnotec.cluster, JNI-backed): one cluster of face ids; id -1 marks a new cluster.
package com.welnotec.cluster;

public class MomoClusterNode {
    private int[] includeFaceId = new int[0];
    private int[] representFaces = new int[0];
    private int clusterId = -1;
    private String coverImageId = "";
    private int coverFaceId;

    public MomoClusterNode() {
    }

    public MomoClusterNode(int[] includeFaceId, int[] representFaces, int clusterId, String coverImageId, int coverFaceId) {
        this.includeFaceId = includeFaceId;
        this.representFaces = representFaces;
        this.clusterId = clusterId;
        this.coverImageId = coverImageId;
        this.coverFaceId = coverFaceId;
    }

    public int[] getIncludeFaceId() {
        return includeFaceId;
    }

    public void setIncludeFaceId(int[] includeFaceId) {
        this.includeFaceId = includeFaceId;
    }

    public int[] getRepresentFaces() {
        return representFaces;
    }

    public void setRepresentFaces(int[] representFaces) {
        this.representFaces = representFaces;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getCoverImageId() {
        return coverImageId;
    }

    public int getCoverFaceId() {
        return coverFaceId;
    }
}
