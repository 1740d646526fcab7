/*
 * Crop settings for an image crop intent, with public fields the caller reads directly; the
 * defaults ask for a square 300 by 300 JPEG.
 */
package com.nortalor.entity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 图片裁剪参数，结果保存到 uri
 */
public class CropParamsBean {
    public Uri uri;
    public String type = "image/*";
    /**
     * CompressFormat.JPEG.toString() gives "JPEG".
     */
    public String outputFormat = Bitmap.CompressFormat.JPEG.toString();
    public String crop;
    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;

    /**
     * @param crop 是否裁剪
     */
    public CropParamsBean(boolean crop) {
        // Stored as the string "true" or "false".
        this.crop = String.valueOf(crop);
        // The millisecond timestamp gives each crop a distinct file under temp/ in the external
        // storage root; the folder is not created here.
        this.uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp/crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
