// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.logs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILogService extends IInterface {
    void v(String tag, String message) throws RemoteException;

    void d(String tag, String message) throws RemoteException;

    void i(String tag, String message) throws RemoteException;

    void w(String tag, String message) throws RemoteException;

    void e(String tag, String message) throws RemoteException;

    IBinder queryInterface(String name) throws RemoteException;

    abstract class Stub extends Binder implements ILogService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.logs.ILogService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogService asInterface(IBinder binder) {
            return binder == null ? null : (ILogService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
