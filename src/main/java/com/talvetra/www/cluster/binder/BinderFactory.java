package com.talvetra.www.cluster.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hands out the gardener's operator binders by code (AIDL interface written out by hand).
 */
public interface BinderFactory extends IInterface {

    IBinder getService(int code) throws RemoteException;

    abstract class BinderFactoryStub extends Binder implements BinderFactory {
        static final String DESCRIPTOR = "com.talvetra.www.cluster.binder.BinderFactory";
        static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION;

        public BinderFactoryStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BinderFactory asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BinderFactory) return (BinderFactory) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getService) {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = getService(data.readInt());
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements BinderFactory {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getService(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    remote.transact(TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
