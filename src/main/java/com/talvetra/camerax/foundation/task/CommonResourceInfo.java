package com.talvetra.camerax.foundation.task;

/**
 * One zip to fetch: an assets path or a remote url, the id and version that name its folder, and the
 * resource type that picks the fetch task.
 */
public class CommonResourceInfo {

    private String url;
    private String id;
    private int version;
    private boolean isRemote;
    private int type;
    private float ratio;

    public CommonResourceInfo(String url, String id) {
        this(url, id, 0);
    }

    public CommonResourceInfo(String url, String id, int version) {
        this(url, id, version, false, 0);
    }

    public CommonResourceInfo(String url, String id, int version, boolean isRemote, int type) {
        this(url, id, version, isRemote, type, 0f);
    }

    public CommonResourceInfo(String url, String id, int version, boolean isRemote, int type, float ratio) {
        this.url = url;
        this.id = id;
        this.version = version;
        this.isRemote = isRemote;
        this.type = type;
        this.ratio = ratio;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public int getType() {
        return type;
    }

    public float getRatio() {
        return ratio;
    }
}
