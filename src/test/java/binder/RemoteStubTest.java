/*
 * Checks that a RemoteProxy transaction reaches a RemoteStub with the same descriptor: the proxy
 * writes the value, transactAndRead sends it with the given transaction id, and the stub writes a
 * no-exception header and the value times that id. A second test checks that PendingIntentFlags
 * and SdkIntHolder match the SDK Robolectric runs.
 */
package binder;

import static org.junit.Assert.assertEquals;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import compat.SdkIntHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteProxy;

@RunWith(RobolectricTestRunner.class)
public class RemoteStubTest {
    private static final String DESCRIPTOR = "test.Doubler";

    static final class Doubler extends RemoteStub {
        Doubler() {
            super(DESCRIPTOR, 0);
        }

        @Override
        public boolean dispatchTransaction(int txId, Parcel data, Parcel reply) {
            reply.writeNoException();
            // The result is the value times txId, so it doubles only for id 2: 21 × 2 = 42.
            reply.writeInt(data.readInt() * txId);
            return true;
        }
    }

    static final class DoublerProxy extends RemoteProxy {
        DoublerProxy(RemoteStub stub) {
            super(stub, DESCRIPTOR, 0);
        }

        int times(int value, int txId) throws RemoteException {
            Parcel data = newRequestParcel();
            data.writeInt(value);
            Parcel reply = transactAndRead(data, txId);
            int result = reply.readInt();
            // The reply is recycled once its int has been read.
            reply.recycle();
            return result;
        }
    }

    @Test
    public void proxyTransactionReachesTheStub() throws RemoteException {
        assertEquals(42, new DoublerProxy(new Doubler()).times(21, 2));
    }

    @Test
    public void flagsFollowTheSdk() {
        assertEquals(PendingIntent.FLAG_IMMUTABLE, PendingIntentFlags.PENDING_INTENT_IMMUTABLE_FLAG);
        assertEquals(Integer.valueOf(Build.VERSION.SDK_INT), SdkIntHolder.sdkInt);
    }
}
