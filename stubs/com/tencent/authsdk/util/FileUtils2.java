// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the recording's files.
package com.tencent.authsdk.util;

import android.os.Environment;

import java.io.File;

public class FileUtils2 {
    /** A new file for a recording: type 2 is a video. */
    public static File createFile(int type) {
        File dir = new File(Environment.getExternalStorageDirectory(), "authsdk");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + (type == 2 ? ".mp4" : ".jpg"));
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
