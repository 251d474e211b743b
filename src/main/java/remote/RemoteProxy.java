/*
 * Client side of a binder interface: newRequestParcel writes the descriptor token that the service
 * side checks, and transactAndRead sends the parcel and returns the reply after rethrowing any
 * exception the service reported.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteProxy(IBinder binder, String descriptor, int variant) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * The request parcel is always recycled; the caller owns the returned reply, which is recycled
     * here only when a RuntimeException escapes.
     */
    public final Parcel transactAndRead(Parcel data, int txId) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(txId, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }
}
