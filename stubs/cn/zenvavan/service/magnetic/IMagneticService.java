// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.magnetic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMagneticService extends IInterface {
    void connect(String pkg) throws RemoteException;

    void disconnect(String pkg) throws RemoteException;

    byte[] readCard() throws RemoteException;

    byte[] readCardOrg() throws RemoteException;

    byte[] readEncryptCard(byte keyIndex) throws RemoteException;

    abstract class Stub extends Binder implements IMagneticService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.magnetic.IMagneticService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMagneticService asInterface(IBinder binder) {
            return binder == null ? null : (IMagneticService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
