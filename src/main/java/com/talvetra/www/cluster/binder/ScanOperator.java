package com.talvetra.www.cluster.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;

/**
 * Scans a bitmap for faces in the gardener process (AIDL interface written out by hand).
 */
public interface ScanOperator extends IInterface {

    String recognizeBitmap(BitmapAidlBean bitmap, int maxSize) throws RemoteException;

    ScanAidlResultBean[] scanBitmap(BitmapAidlBean bitmap, int maxSize) throws RemoteException;

    abstract class ScanOperatorStub extends Binder implements ScanOperator {
        static final String DESCRIPTOR = "com.talvetra.www.cluster.binder.ScanOperator";
        static final int TRANSACTION_recognizeBitmap = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_scanBitmap = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ScanOperatorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScanOperator asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ScanOperator) return (ScanOperator) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_recognizeBitmap && code != TRANSACTION_scanBitmap) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            BitmapAidlBean bitmap = data.readInt() != 0 ? BitmapAidlBean.CREATOR.createFromParcel(data) : null;
            int maxSize = data.readInt();
            if (code == TRANSACTION_recognizeBitmap) {
                String result = recognizeBitmap(bitmap, maxSize);
                reply.writeNoException();
                reply.writeString(result);
            } else {
                ScanAidlResultBean[] result = scanBitmap(bitmap, maxSize);
                reply.writeNoException();
                reply.writeTypedArray(result, 0);
            }
            return true;
        }

        static class Proxy implements ScanOperator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, BitmapAidlBean bitmap, int maxSize, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(maxSize);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String recognizeBitmap(BitmapAidlBean bitmap, int maxSize) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_recognizeBitmap, bitmap, maxSize, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ScanAidlResultBean[] scanBitmap(BitmapAidlBean bitmap, int maxSize) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_scanBitmap, bitmap, maxSize, reply).createTypedArray(ScanAidlResultBean.CREATOR);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
