package com.talvetra.www.cluster.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvetra.www.cluster.bean.ByteArrayAidlBean;

/**
 * Turns raw face features into vectors and compares them (AIDL interface written out by hand).
 */
public interface FeatureOperator extends IInterface {

    String extractFeatures(ByteArrayAidlBean bytes) throws RemoteException;

    float compareFeatures(String a, String b) throws RemoteException;

    abstract class FeatureOperatorStub extends Binder implements FeatureOperator {
        static final String DESCRIPTOR = "com.talvetra.www.cluster.binder.FeatureOperator";
        static final int TRANSACTION_extractFeatures = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_compareFeatures = IBinder.FIRST_CALL_TRANSACTION + 1;

        public FeatureOperatorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FeatureOperator asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FeatureOperator) return (FeatureOperator) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_extractFeatures: {
                    data.enforceInterface(DESCRIPTOR);
                    ByteArrayAidlBean bytes = data.readInt() != 0 ? ByteArrayAidlBean.CREATOR.createFromParcel(data) : null;
                    String result = extractFeatures(bytes);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_compareFeatures: {
                    data.enforceInterface(DESCRIPTOR);
                    float result = compareFeatures(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements FeatureOperator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String extractFeatures(ByteArrayAidlBean bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bytes != null) {
                        data.writeInt(1);
                        bytes.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_extractFeatures, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float compareFeatures(String a, String b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(a);
                    data.writeString(b);
                    remote.transact(TRANSACTION_compareFeatures, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
