// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.logs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ILogWalker extends IInterface {
    List<String> queryZipLogFileNames() throws RemoteException;

    void zipLogFileAndDelOrg(String fileName) throws RemoteException;

    void zipLogCached() throws RemoteException;

    abstract class Stub extends Binder implements ILogWalker {
        private static final String DESCRIPTOR = "cn.zenvavan.service.logs.ILogWalker";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogWalker asInterface(IBinder binder) {
            return binder == null ? null : (ILogWalker) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
