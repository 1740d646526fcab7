/*
 * Parcelable bean for image picking options: a selection limit, a file name, an album-save value,
 * a source type and a callback id. writeToParcel and the protected constructor must agree on one
 * sequence, int, string, int, int, string, because a parcel holds no field names.
 */
package com.nortalor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 选择图像参数
 */

public class PickImageParams implements Parcelable {
    //允许选择图像张数
    private int maxSelection;
    //拍照-图像保存的文件名
    private String fileName;
    //拍照-是否保存图像到相册
    private int saveToPhotoAlbum;
    //图像来源
    private int sourceType;
    //js回调id
    private String callbackId;

    public PickImageParams() {
    }

    /**
     * Reads back in the exact write order; adding a field means placing it at the same position on
     * both sides.
     */
    protected PickImageParams(Parcel in) {
        maxSelection = in.readInt();
        fileName = in.readString();
        saveToPhotoAlbum = in.readInt();
        sourceType = in.readInt();
        // Read last because writeToParcel writes it last.
        callbackId=in.readString();
    }

    public static final Creator<PickImageParams> CREATOR = new Creator<PickImageParams>() {
        @Override
        public PickImageParams createFromParcel(Parcel in) {
            return new PickImageParams(in);
        }

        @Override
        public PickImageParams[] newArray(int size) {
            return new PickImageParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxSelection);
        dest.writeString(fileName);
        // saveToPhotoAlbum and sourceType are plain ints; this class gives no meaning to
        // particular values, and unset ints parcel as 0.
        dest.writeInt(saveToPhotoAlbum);
        dest.writeInt(sourceType);
        dest.writeString(callbackId);
    }

    @Override
    public int describeContents() {
        // Zero: nothing in the parcel is a file descriptor.
        return 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSaveToPhotoAlbum() {
        return saveToPhotoAlbum;
    }

    public void setSaveToPhotoAlbum(int saveToPhotoAlbum) {
        this.saveToPhotoAlbum = saveToPhotoAlbum;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
