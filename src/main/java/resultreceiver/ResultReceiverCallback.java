/*
 * Defines the one-method binder interface that sends a result code and an optional Bundle across
 * processes, plus its Stub and Proxy. asInterface returns the local Stub when the binder lives in
 * the same process and wraps a remote binder in a Proxy otherwise. Proxy.onReceiveResult marshals
 * the result into a one-way transaction; Stub.onTransact unmarshals the same layout and calls the
 * implementation. Both sides must share the descriptor string and transaction code.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that delivers a result code and an optional Bundle.
 */
public interface ResultReceiverCallback extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData);

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class Stub extends Binder implements ResultReceiverCallback {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface, so both ends
         * must use the same value.
         */
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process, avoiding
            // marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an android.support.v4.os.IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static ResultReceiverCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match is returned as is; any other binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ResultReceiverCallback))) {
                return ((ResultReceiverCallback) iin);
            }
            return new ResultReceiverCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query that binder infrastructure sends.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    resultCode = data.readInt();
                    Bundle resultData;
                    // A leading int flags the Bundle: 0 means null and any other value means a
                    // Bundle follows, matching the 1 or 0 that Proxy writes.
                    if ((0 != data.readInt())) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onReceiveResult(resultCode, resultData);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ResultReceiverCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Writes the same layout that Stub.onTransact reads
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the remote call, so no
                    // reply parcel is used.
                    remote.transact(TRANSACTION_send, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The remote side is gone; the result is dropped.
                } finally {
                    // Recycling in finally returns the parcel to the pool even after a
                    // RemoteException.
                    data.recycle();
                }
            }
        }
    }
}
