// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.installer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInstallService extends IInterface {
    void setInstallCallback(IInstallCallback callback) throws RemoteException;

    void installPackage(String bizCode) throws RemoteException;

    void downloadPackage(List<String> packages) throws RemoteException;

    void onlydownloadPackage(List<String> packages) throws RemoteException;

    void uninstallPackage(String pkg) throws RemoteException;

    boolean installPackageForPath(String path) throws RemoteException;

    abstract class Stub extends Binder implements IInstallService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.installer.IInstallService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInstallService asInterface(IBinder binder) {
            return binder == null ? null : (IInstallService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
