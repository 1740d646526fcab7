// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.bluetoothbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBluetoothBox extends IInterface {
    int open() throws RemoteException;

    int sendValue(String value) throws RemoteException;

    String getSn() throws RemoteException;

    void setOnInitListener(IInitConnectCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBluetoothBox {
        private static final String DESCRIPTOR = "cn.zenvavan.service.bluetoothbox.IBluetoothBox";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBluetoothBox asInterface(IBinder binder) {
            return binder == null ? null : (IBluetoothBox) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
