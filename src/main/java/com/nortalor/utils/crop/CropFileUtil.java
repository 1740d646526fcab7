/*
 * Wraps FileUtils for cropping: one method resolves a Uri to a file path, the other copies a file
 * and returns false instead of throwing when the copy fails.
 */
package com.nortalor.utils.crop;

import android.content.Context;
import android.net.Uri;

import com.nortalor.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 裁剪用的文件工具
 */
public class CropFileUtil {

    public static String getSmartFilePath(Context context, Uri uri) {
        return FileUtils.getRealPath(context, uri);
    }

    public static boolean copyFile(String from, String to) {
        try {
            FileUtils.copyFile(new File(from), new File(to));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
