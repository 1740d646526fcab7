// Stand-in for the POS terminal's system service interface (the terminal's own, a device host):
// AIDL-shaped, for a service in this process; asInterface gives its local interface.
package cn.zenvavan.service.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILatticePrinterService extends IInterface {
    void printText(String text, int size, int align, boolean bold) throws RemoteException;

    void printQrCode(String content, int align) throws RemoteException;

    void printBarcode(String content, int align) throws RemoteException;

    void printImage(Bitmap bitmap, int align) throws RemoteException;

    void feed(int lines) throws RemoteException;

    int submitPrint() throws RemoteException;

    abstract class Stub extends Binder implements ILatticePrinterService {
        private static final String DESCRIPTOR = "cn.zenvavan.service.printer.ILatticePrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILatticePrinterService asInterface(IBinder binder) {
            return binder == null ? null : (ILatticePrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
