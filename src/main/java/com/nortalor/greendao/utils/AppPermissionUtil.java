/*
 * Wraps runtime permission requests for activities and fragments and turns the result the host
 * receives into a success or failure callback. A host first calls a request method, then forwards
 * the request code and grant results from its permission-result method to doNext. It also carries
 * a plain string property with accessors.
 */
package com.nortalor.greendao.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * Describe: 权限帮助类
 */
public class AppPermissionUtil {
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * activity获取系统权限
     *
     * @param activity    当前activity
     * @param permission  获取的权限
     * @param requestCode 请求的code
     */
    public static void getPermission(Activity activity, String[] permission, int requestCode) {
        // Unlike the fragment variant, this checks no SDK level and takes no callback, so the
        // outcome reaches the host only through its own permission-result method.
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * fragment获取系统权限
     *
     * @param fragment    当前fragment
     * @param permission  获取的权限
     * @param requestCode 请求的code
     */
    public static void getFragementPermission(Fragment fragment, String[] permission, int requestCode, PermissionCallback permissionCallback) {
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No callback fires here; the fragment receives the result and must pass it on to
            // doNext.
            fragment.requestPermissions(permission, requestCode);
        } else {
            // Below API 23, permissions are granted at install time, so success is reported at
            // once.
            permissionCallback.onGetPermissionSuccess();
        }
    }


    /**
     * 接口回调，根据用户是否点击允许判断去做其他事
     *
     * @param PermissionRequestCode 权限的请求code
     * @param requestCode           activity或fragment回调返回的requestCode
     */
    public static void doNext(int PermissionRequestCode, int requestCode, int[] grantResults, PermissionCallback permissionCallback) {
        // A null callback or a code mismatch does nothing: request 100 with result 101 is ignored.
        // A null or empty grantResults array also gives no callback.
        if (permissionCallback != null && requestCode == PermissionRequestCode) {
            //有回复授权，才会判断当前被授权的点击结果
            if (grantResults != null && grantResults.length > 0) {
                //grantResults是授权结果码的数组，这里只判断第一个
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权，使用接口回调的方法去执行其他需要做的事
                    permissionCallback.onGetPermissionSuccess();
                } else {
                    //用户选择拒绝，使用接口回调对外暴露
                    permissionCallback.onGetPermissionFailed();
                }
            }
        }
    }


    /**
     * For a matching, non-empty result, doNext calls exactly one of these two methods.
     */
    public interface PermissionCallback {

        /**
         * 允许权限
         */
        void onGetPermissionSuccess();

        /**
         * 拒绝权限
         */
        void onGetPermissionFailed();
    }
}
