package com.talvetra.momomessage;

public class ConnectionConfig {
    private String host;
    private int port;
    private String appKey;
    private int version = 1;
    private String extraData;

    public ConnectionConfig(String host, int port, String appKey) {
        this.host = host;
        this.port = port;
        this.appKey = appKey;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getVersion() {
        return version;
    }

    public String getExtraData() {
        return extraData;
    }
}
