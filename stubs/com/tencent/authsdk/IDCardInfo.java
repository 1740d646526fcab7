// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the identity card read by a successful verification.
package com.tencent.authsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfo implements Parcelable {
    private final String name;
    private final String idNum;

    public IDCardInfo(String name, String idNum) {
        this.name = name;
        this.idNum = idNum;
    }

    protected IDCardInfo(Parcel in) {
        name = in.readString();
        idNum = in.readString();
    }

    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel in) {
            return new IDCardInfo(in);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getIdNum() {
        return idNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idNum);
    }
}
