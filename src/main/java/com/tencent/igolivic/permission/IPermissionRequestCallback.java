/*
 * Binder interface that lets PermissionRequestActivity hand a results map back to whoever started
 * it, in the same or another process. A caller implements Stub and passes asBinder() in an intent.
 * The receiver calls Stub.asInterface and gets that same object when the binder is local, or a
 * Proxy that marshals the call. The Proxy writes the interface token and map into a Parcel and
 * transacts; Stub.onTransact checks the token, reads the map back and calls the implementation.
 */
package com.tencent.igolivic.permission;

import android.os.IBinder;

import java.util.Map;

public interface IPermissionRequestCallback extends android.os.IInterface {
    /**
     * Returns permissions granted/denied by user
     */
    public void onPermissionResult(Map result) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IPermissionRequestCallback {
        private static final String DESCRIPTOR = "com.tencent.igolivic.permission.IPermissionRequestCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it and skips the proxy inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPermissionRequestCallback interface,
         * generating a proxy if needed.
         */
        public static IPermissionRequestCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means caller and binder share a process, so calls go
            // straight to the object without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPermissionRequestCallback))) {
                return ((IPermissionRequestCallback) iin);
            }
            return new IPermissionRequestCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPermissionResult: {
                    // Throws when the token written by Proxy does not match DESCRIPTOR, rejecting
                    // calls meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    Map result;
                    ClassLoader cl = this.getClass().getClassLoader();
                    // The map is rebuilt with this class's loader. Its values must be types a
                    // Parcel can write, such as the Integer codes PermissionRequestActivity sends.
                    result = data.readHashMap(cl);
                    this.onPermissionResult(result);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPermissionRequestCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPermissionResult(Map result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(result);
                    // Flags 0 makes this a blocking call that returns after the remote side
                    // replies; readException then rethrows any exception the Stub reported.
                    mRemote.transact(Stub.TRANSACTION_onPermissionResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The only custom transaction code; Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_onPermissionResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
