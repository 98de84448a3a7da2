/*
 * Builds a ParcelableResultReceiver subclass, writes it to a Parcel and reads it back through
 * CREATOR. Results sent to the read-back copy's receiver must then land in the original's
 * onReceiveResult. The second test reaches that receiver only through transactions relayed by
 * RemoteBinder and the AIDL proxy, as another process would. It covers the marshalling of the
 * result code and of both a Bundle and null.
 */
package resultreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A receiver written to a Parcel and read back delivers its results to the original. */
@RunWith(RobolectricTestRunner.class)
public class ParcelableResultReceiverTest {

    static class Original extends ParcelableResultReceiver {
        int resultCode;
        Bundle resultData;

        Original(Parcel in) {
            super(in);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
    }

    /** The receiver as another process reaches it: only through its binder's transactions. */
    static class RemoteBinder extends Binder {
        final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Forwarding through transact makes a plain Binder with no attached interface, so
            // asInterface gives the marshalling proxy instead of the local object.
            return target.transact(code, data, reply, flags);
        }
    }

    private static Original original() {
        Parcel none = Parcel.obtain();
        none.writeStrongBinder(null);
        // Rewinds the parcel so the constructor reads the null binder that was just written.
        none.setDataPosition(0);
        return new Original(none);
    }

    private static ParcelableResultReceiver throughParcel(ParcelableResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // Without rewinding, createFromParcel would start reading after the written data.
        parcel.setDataPosition(0);
        return ParcelableResultReceiver.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void theReadBackReceiverDeliversToTheOriginal() {
        Original original = original();
        ParcelableResultReceiver readBack = throughParcel(original);
        Bundle data = new Bundle();
        data.putString("status", "paid");

        readBack.receiver.onReceiveResult(7, data);
        assertEquals(7, original.resultCode);
        assertEquals("paid", original.resultData.getString("status"));

        // A null Bundle must arrive as null, not as an empty Bundle.
        readBack.receiver.onReceiveResult(8, null);
        assertEquals(8, original.resultCode);
        assertNull(original.resultData);
    }

    @Test
    public void resultsCrossAProcessAsTransactions() {
        Original original = original();
        IBinder binder = throughParcel(original).receiver.asBinder();
        ResultReceiverCallback remote = ResultReceiverCallback.Stub.asInterface(new RemoteBinder(binder));
        Bundle data = new Bundle();
        data.putString("status", "paid");

        remote.onReceiveResult(3, data);
        assertEquals(3, original.resultCode);
        assertEquals("paid", original.resultData.getString("status"));

        remote.onReceiveResult(4, null);
        assertEquals(4, original.resultCode);
        assertNull(original.resultData);
    }
}
