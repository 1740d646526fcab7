// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.bluetoothbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInitConnectCallback extends IInterface {
    void onInitResult(int result, String sn) throws RemoteException;

    abstract class Stub extends Binder implements IInitConnectCallback {
        private static final String DESCRIPTOR = "cn.zenvavan.service.bluetoothbox.IInitConnectCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInitConnectCallback asInterface(IBinder binder) {
            return binder == null ? null : (IInitConnectCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
