// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.gasCard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGasCardService extends IInterface {
    int open() throws RemoteException;

    int close() throws RemoteException;

    int check() throws RemoteException;

    byte[] readCardInfo(int offset, int len) throws RemoteException;

    int verify(byte[] key) throws RemoteException;

    int write(byte[] key, int offset, byte[] data) throws RemoteException;

    int Logic_ReadPWDegree(byte[] outData) throws RemoteException;

    int Logic_ModifyPW(int length, byte[] password) throws RemoteException;

    abstract class Stub extends Binder implements IGasCardService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.gasCard.IGasCardService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGasCardService asInterface(IBinder binder) {
            return binder == null ? null : (IGasCardService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
