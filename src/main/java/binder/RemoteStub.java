/*
 * Base for binder services that act as their own interface. The constructor registers the
 * descriptor, and onTransact checks the caller's interface token on application calls before
 * handing them to dispatchTransaction, which subclasses override.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public final int variant;

    public RemoteStub(String descriptor, int variant) {
        this.variant = variant;
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // Every variant dispatches the same way.
    @Override // android.os.Binder
    public final boolean onTransact(int txId, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Application codes must carry the matching interface token; system codes above that range
        // go to Binder first and fall through only when it leaves them unhandled.
        if (txId <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(txId, data, reply, flags)) {
            return true;
        }
        return dispatchTransaction(txId, data, reply);
    }

    /**
     * By default nothing is handled, so unknown codes report false.
     */
    public boolean dispatchTransaction(int txId, Parcel data, Parcel reply) {
        return false;
    }
}
