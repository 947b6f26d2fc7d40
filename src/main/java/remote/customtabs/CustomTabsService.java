/*
 * Declares a two-call binder interface for a remote tabs service, plus a Stub whose asInterface
 * gives callers either a local implementation or a Proxy. The Proxy packs each call into a Parcel
 * that starts with the interface descriptor. It sends the Parcel with a fixed transaction code
 * over the wrapped IBinder, rethrows any remote exception, and only then reads the boolean reply.
 * The descriptor and the codes must match what the service side expects, or calls fail or reach
 * the wrong method.
 */
package remote.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface
{
    boolean warmUpWithFlags(long flags) throws RemoteException;

    boolean registerCallback(ICustomTabsCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService{

        /**
         * Returns null for a null binder. A binder living in this process yields its own object
         * directly. Any other binder, including a local one of another type, is wrapped in a new
         * Proxy.
         */
        public static CustomTabsService asInterface(final IBinder binder){
            if (null == binder)
            {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (localInterface instanceof CustomTabsService)
            {
                return (CustomTabsService)localInterface;
            }
            else
            {
                return new Proxy(binder);
            }
        }




        private static class Proxy implements CustomTabsService{

            private IBinder remote;

            Proxy(IBinder remote){
                this.remote = remote;
            }

            public IBinder asBinder(){
                return this.remote;
            }

            public boolean warmUpWithFlags(long flags) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    // Code 2 selects the warm-up call on the service; flag 0 makes the call wait
                    // for the reply.
                    this.remote.transact(2, _data, _reply, 0);
                    // readException must come before readInt, because a remote failure is written
                    // ahead of the result; a non-zero reply int means true.
                    _reply.readException();
                    return _reply.readInt() != 0;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean registerCallback(ICustomTabsCallback callback) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder rather than skipped, so the service
                    // still receives the argument slot.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
