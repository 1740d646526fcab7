// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.sam;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEsamService extends IInterface {
    void connect(String pkg) throws RemoteException;

    void disconnect(String pkg) throws RemoteException;

    boolean isInit() throws RemoteException;

    boolean isEnable() throws RemoteException;

    int getStoreType() throws RemoteException;

    String getDeviceSNCode() throws RemoteException;

    boolean saveDeviceSNCode(String code) throws RemoteException;

    byte[] getSN() throws RemoteException;

    byte[] dataDecrypt(byte[] cipherText) throws RemoteException;

    byte[] getWebServerPublicKey() throws RemoteException;

    void saveSNAndWebServerPublicKey(byte[] cipherText) throws RemoteException;

    byte[] getReqWebServerParam() throws RemoteException;

    boolean saveUid(byte[] uid) throws RemoteException;

    void clearAllFile() throws RemoteException;

    abstract class Stub extends Binder implements IEsamService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.sam.IEsamService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process has no local interface, so this returns null, where an
         * AIDL-generated asInterface wraps such a binder in a proxy; this Stub also has no
         * onTransact, so it cannot answer remote calls.
         */
        public static IEsamService asInterface(IBinder binder) {
            return binder == null ? null : (IEsamService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
