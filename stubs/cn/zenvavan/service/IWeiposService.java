// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWeiposService extends IInterface {
    IBinder getService(String name) throws RemoteException;

    abstract class Stub extends Binder implements IWeiposService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.IWeiposService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeiposService asInterface(IBinder binder) {
            return binder == null ? null : (IWeiposService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
