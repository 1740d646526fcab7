/*
 * Wraps the remote IGasCardService registered as "service_gascard", relying on AbstractBaseImp for
 * lookup and for the canInvoke check before each call. Each int operation returns the service's
 * result unchanged. It returns -1 when the service cannot be reached or the call throws
 * RemoteException, and readCardInfo returns null in those cases. initExt does nothing, so the
 * wrapper is usable as soon as setService has stored a proxy.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.GasCardManager;
import cn.zenvavan.service.gasCard.IGasCardService;

public class GasCardManagerImp extends AbstractBaseImp implements GasCardManager  {
    static final String SERVICE_NAME = "service_gascard";
    /**
     * Replaced by setService on each lookup, and null while no live service is bound.
     */
    IGasCardService iGasCardService;

    @Override
    String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    void setService(IBinder binder) {
        // Cleared first, so a null binder leaves no old proxy behind for canInvoke's liveness
        // check.
        iGasCardService=null;
        if(binder!=null){
            iGasCardService= IGasCardService.Stub.asInterface(binder);
        }
    }

    @Override
    IInterface getService() {
        return iGasCardService;
    }

    @Override
    void initExt() {

    }

    @Override
    public int open() {
        if(canInvoke()){
            try {
                return iGasCardService.open();
            } catch (RemoteException e) {
                e.printStackTrace();
                // A -1 here looks the same to the caller as a -1 returned by the service itself.
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int close() {
        if(canInvoke()){
            try {
                return iGasCardService.close();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int check() {
        if(canInvoke()){
            try {
                return iGasCardService.check();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public byte[] readCardInfo(int offset, int len) {
        if(canInvoke()){
            try {
                // offset and len are forwarded without any local range check.
                return iGasCardService.readCardInfo(offset,len);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public int verify(byte[] key) {
        if(canInvoke()){
            try {
                return iGasCardService.verify(key);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int write(byte[] key, int offset, byte[] indata) {
        if(canInvoke()){
            try {
                return iGasCardService.write(key,offset,indata);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int Logic_ReadPWDegree(byte[] outData)  {
        if(canInvoke()){
            try {
                // outData is handed to the service. Whether it is filled on return depends on the
                // AIDL direction of that parameter, not on this wrapper.
                return iGasCardService.Logic_ReadPWDegree(outData);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int Logic_ModifyPW(int nlenght, byte[] str)  {
        if(canInvoke()){
            try {
                // The length and bytes are forwarded as given, without checking that nlenght
                // matches str.length.
                return iGasCardService.Logic_ModifyPW(nlenght,str);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }
}
