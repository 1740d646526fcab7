// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.installer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInstallCallback extends IInterface {
    void getInstallResult(String bizCode, int type) throws RemoteException;

    abstract class Stub extends Binder implements IInstallCallback {
        private static final String DESCRIPTOR = "cn.zenvavan.service.installer.IInstallCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInstallCallback asInterface(IBinder binder) {
            return binder == null ? null : (IInstallCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
