/*
 * Hands out scan, cluster and relation handlers: the slow scanner and the cluster handler are
 * shared static instances, while each relation or quick-scan request builds a new handler.
 */
package com.talvetra.www.cluster.handle;

public class HandlerFactory {

    static ScanHandler slowScanhandler = new SlowScanhandler();
    static ClusterHandler clusterHandler = new SimpleClusterHandler();


    public static RelationHandler fetchRelationHandler() {
        return new SimpleRelationHandler();
    }


    public static ScanHandler fetchQuickSacnHandler() {
        return new QuickScanHandler();
    }

    public static ScanHandler fetchSlowSacnHandler() {
        return slowScanhandler;
    }

    public static ClusterHandler fetchClusterHandler() {
        return clusterHandler;
    }







}
