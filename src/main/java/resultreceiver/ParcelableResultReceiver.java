/*
 * Carries a result callback inside a Parcel so another component can send results back.
 * writeToParcel lazily creates a local ReceiverStub and writes its binder; the Parcel constructor
 * reads that binder back through asInterface. A call on the received callback reaches
 * ReceiverStub, which calls onReceiveResult, the hook subclasses override.
 */
package resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable receiver whose results are delivered to onReceiveResult(int, Bundle).
 */
@SuppressLint("BanParcelableUsage")
public class ParcelableResultReceiver implements Parcelable {

  public static final Parcelable.Creator<ParcelableResultReceiver> CREATOR
      = new Parcelable.Creator<ParcelableResultReceiver>() {
    @Override
    public ParcelableResultReceiver createFromParcel(Parcel in) {
      return new ParcelableResultReceiver(in);
    }

    @Override
    public ParcelableResultReceiver[] newArray(int size) {
      return new ParcelableResultReceiver[size];
    }
  };

  /**
   * Being final and null, it makes ReceiverStub call onReceiveResult directly on the thread
   * delivering the binder call.
   */
  final Handler handler = null;

  ResultReceiverCallback receiver;

  protected void onReceiveResult(int resultCode, Bundle resultData) {

  }

  ParcelableResultReceiver(Parcel in) {
    // A null binder gives a null receiver; writing this object again then creates a new local stub
    // in its place.
    receiver = ResultReceiverCallback.Stub.asInterface(in.readStrongBinder());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The lock ensures concurrent writes create a single stub, so every parcel carries the same
    // binder.
    synchronized (this) {
      if (receiver == null) {
        receiver = new ReceiverStub();
      }
      out.writeStrongBinder(receiver.asBinder());
    }
  }

  class ResultRunnable implements Runnable {

    final int resultCode;
    final Bundle resultData;

    ResultRunnable(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    @Override
    public void run() {
      onReceiveResult(resultCode, resultData);
    }
  }

  class ReceiverStub extends ResultReceiverCallback.Stub {

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
      if (handler != null) {
        handler.post(new ResultRunnable(resultCode, resultData));
      } else {
        ParcelableResultReceiver.this.onReceiveResult(resultCode, resultData);
      }
    }
  }
}
