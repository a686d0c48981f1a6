package com.talvetra.www.cluster.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reads and writes the self cluster row in the gardener process (AIDL interface written out by hand).
 */
public interface ClusterOperator extends IInterface {

    String getClusterInfo() throws RemoteException;

    String saveCluster(String clusterJson) throws RemoteException;

    String removeCluster(String clusterId) throws RemoteException;

    abstract class ClusterOperatorStub extends Binder implements ClusterOperator {
        static final String DESCRIPTOR = "com.talvetra.www.cluster.binder.ClusterOperator";
        static final int TRANSACTION_getClusterInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_saveCluster = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeCluster = IBinder.FIRST_CALL_TRANSACTION + 2;

        public ClusterOperatorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ClusterOperator asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ClusterOperator) return (ClusterOperator) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case TRANSACTION_getClusterInfo:
                    data.enforceInterface(DESCRIPTOR);
                    result = getClusterInfo();
                    break;
                case TRANSACTION_saveCluster:
                    data.enforceInterface(DESCRIPTOR);
                    result = saveCluster(data.readString());
                    break;
                case TRANSACTION_removeCluster:
                    data.enforceInterface(DESCRIPTOR);
                    result = removeCluster(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        static class Proxy implements ClusterOperator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private String call(int code, String arg, boolean hasArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) data.writeString(arg);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getClusterInfo() throws RemoteException {
                return call(TRANSACTION_getClusterInfo, null, false);
            }

            @Override
            public String saveCluster(String clusterJson) throws RemoteException {
                return call(TRANSACTION_saveCluster, clusterJson, true);
            }

            @Override
            public String removeCluster(String clusterId) throws RemoteException {
                return call(TRANSACTION_removeCluster, clusterId, true);
            }
        }
    }
}
