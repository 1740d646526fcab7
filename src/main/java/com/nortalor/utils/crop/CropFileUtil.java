package com.nortalor.utils.crop;

import android.content.Context;
import android.net.Uri;

import com.nortalor.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 裁剪用的文件工具
 */
public class CropFileUtil {

    public static String getSmartFilePath(Context context, Uri uri) {
        return FileUtils.getRealPath(context, uri);
    }

    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
