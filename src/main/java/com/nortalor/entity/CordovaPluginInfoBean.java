/*
 * Carries three strings, a service name, a method name and a parameter string, and can cross
 * Android component boundaries as a Parcelable. Parcelling writes the fields in a fixed order and
 * the protected constructor reads them back in that same order.
 */
package com.nortalor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: cordova 调用原生插件的信息
 */
public class CordovaPluginInfoBean implements Parcelable {
    private String serviceName;
    private String methodName;
    private String paramsStr;

    public CordovaPluginInfoBean() {
    }

    /**
     * Reads in the order writeToParcel writes; reordering either side swaps values on the way
     * back.
     */
    protected CordovaPluginInfoBean(Parcel in) {
        serviceName = in.readString();
        methodName = in.readString();
        paramsStr = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<CordovaPluginInfoBean> CREATOR = new Creator<CordovaPluginInfoBean>() {
        @Override
        public CordovaPluginInfoBean createFromParcel(Parcel in) {
            return new CordovaPluginInfoBean(in);
        }

        @Override
        public CordovaPluginInfoBean[] newArray(int size) {
            return new CordovaPluginInfoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(methodName);
        dest.writeString(paramsStr);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getParamsStr() {
        return paramsStr;
    }

    public void setParamsStr(String paramsStr) {
        this.paramsStr = paramsStr;
    }
}
