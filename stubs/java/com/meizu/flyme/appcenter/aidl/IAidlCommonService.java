// Stand-in for com.meizu.flyme.appcenter.aidl.IAidlCommonService of the app store's AIDL
// interface, written out by hand the way the AIDL compiler would: the store's common service, which
// takes a request and answers through the callback.
package com.meizu.flyme.appcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlCommonService extends IInterface {

    void doAction(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAidlCommonService {
        private static final String DESCRIPTOR = "com.meizu.flyme.appcenter.aidl.IAidlCommonService";
        static final int TRANSACTION_doAction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlCommonService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAidlCommonService) {
                return (IAidlCommonService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_doAction) {
                data.enforceInterface(DESCRIPTOR);
                BaseAidlMsg msg = data.readInt() != 0 ? BaseAidlMsg.CREATOR.createFromParcel(data) : null;
                doAction(msg, ICommonCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAidlCommonService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void doAction(BaseAidlMsg msg, ICommonCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_doAction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
