/*
 * Requests runtime permissions for an Activity or Fragment and reports success or failure through
 * PermissionCallback. From API 23 the request goes to the system and the callback is not kept, so
 * the caller must pass its onRequestPermissionsResult arguments to doNext. Below API 23, success
 * is reported at once.
 */
package com.nortalor.draw.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class AppPermissionUtil {
    public interface PermissionCallback {
        void onGetPermissionSuccess();

        void onGetPermissionFailed();
    }

    public static void getPermission(Activity activity, String[] permission, int requestCode, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permission, requestCode);
        } else {
            //低于android M，回调为成功
            doNext(1, 1, new int[]{PackageManager.PERMISSION_GRANTED}, permissionCallback);
        }
    }

    public static void getFragementPermission(Fragment fragment,String[] permission, int requestCode,PermissionCallback permissionCallback){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permission, requestCode);
        } else {
            //低于android M，回调为成功
            permissionCallback.onGetPermissionSuccess();
        }
    }



    /**
     * 处理回调结果
     */
    public static void doNext(int expectedRequestCode, int requestCode, int[] grantResults, PermissionCallback permissionCallback) {
        // Only the first grant result is read, so with several permissions success means the first
        // one was granted; a code mismatch or an empty array, as from a cancelled request, calls
        // neither method.
        if (requestCode == expectedRequestCode && grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onGetPermissionSuccess();
            } else {
                permissionCallback.onGetPermissionFailed();
            }
        }
    }
}
