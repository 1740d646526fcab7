package com.nortalor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：Uri 转真实路径、删除、压缩
 */
public class FileUtils {
    /** FileProvider 中外部存储根目录的路径名（res/xml/file_paths.xml） */
    private static final String EXTERNAL_FILES = "external_files";

    /**
     * Uri 对应的文件路径；content:// 先查媒体库，查不到则复制到缓存目录
     *
     * @return 路径，无法解析时为 null
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        if ((context.getPackageName() + ".fileprovider").equals(uri.getAuthority())
                && uri.getPathSegments().size() > 1 && EXTERNAL_FILES.equals(uri.getPathSegments().get(0))) {
            return Environment.getExternalStorageDirectory() + uri.getPath().substring(EXTERNAL_FILES.length() + 1);
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (Exception e) {
            // not a media store uri: copied below
        }
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, copy);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 复制文件，目标所在目录不存在时创建
     */
    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 压缩图片到 compressCache 目录
     */
    public static File compress(File file, Context context) {
        return new CompressHelper.Builder(context)
                .setDestinationDirectoryPath(context.getExternalCacheDir() + File.separator + "compressCache")
                .build()
                .compressToFile(file);
    }
}
