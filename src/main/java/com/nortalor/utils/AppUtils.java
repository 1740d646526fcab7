/*
 * Asks a server whether this app needs updating and shows the matching dialog through the
 * AllenVersionChecker library, plus two small device helpers. checkVersion is the entry point: it
 * POSTs the app type, the installed version name from getVersion and account fields from the
 * caller's map to the map's "url" entry. It then maps the reply's updateType to no dialog, an
 * optional update or a forced update. A forced update registers a listener that calls checkVersion
 * again with the same activity and map; getScreenSize stands apart and only reads display metrics.
 */
package com.nortalor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

      /**
       * The map supplies url, accountNo, accountType and sysUserId, and the forced-update listener
       * keeps it and reuses it on every re-check.
       */
      public static void checkVersion(Activity activity, Map<String, String> params){
           versionChecker(activity,params);

      }
      //版本更新控制
    private static void versionChecker(Activity activity, Map<String, String> params) {
        HttpParams reqParams=new HttpParams();
        reqParams.put("appType","1");
        reqParams.put("versionNo",getVersion(activity));
        // Only accountNo and url go through trimNull; accountType and sysUserId are copied from
        // the map as they are.
        reqParams.put("accountNo",StringUtils.trimNull(params.get("accountNo"),""));
        reqParams.put("accountType",params.get("accountType"));
        reqParams.put("sysUserId",params.get("sysUserId"));

        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(reqParams)
                .setRequestUrl(StringUtils.trimNull(params.get("url"),""))
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                        //这里3种更新状态
                        try {
                            UIData uiData=null;
                            // The reply must carry a "result" object with string fields url,
                            // appDesc and updateType; a missing field throws JSONException, which
                            // is caught below and ends with no dialog.
                            JSONObject object = new JSONObject(result);
                            String downloadUrl = object.getJSONObject("result").getString("url");
                            String appDesc = object.getJSONObject("result").getString("appDesc");
                            String updateType = object.getJSONObject("result").getString("updateType");

                            if(updateType.equals("1")){//最新版本， 无需更新
                                    return null;
                            }
                            // Both "2" and "3" build the same dialog with appDesc as its text and
                            // url as the download; "3" also sets the force-update listener.
                            if(updateType.equals("2")){//选择更新
                                uiData = UIData.create().setDownloadUrl(downloadUrl).setTitle("更新新版本").setContent(appDesc);
                                 return uiData;
                             }
                            if (updateType.equals("3")){//强制更新
                                uiData = UIData.create().setDownloadUrl(downloadUrl).setTitle("更新新版本").setContent(appDesc);
                                // When the library reports a forced update, the whole check runs
                                // again with the original arguments, so the server is asked again
                                // rather than the old reply reused.
                                downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                                    @Override
                                    public void onShouldForceUpdate() {
                                        //强制更新回调，重新检查版本
                                        checkVersion(activity, params);
                                    }
                                });
                                return uiData;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on a parse error or on any updateType other than "1", "2" or
                        // "3", e.g. "4".
                        return null;
                    }

                    // Request failures are ignored, so the user sees nothing and no retry happens.
                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                })
                .executeMission(activity);
    }

    public  static  String getVersion(Context context) {
        // Returned when the package lookup fails; otherwise the manifest's versionName replaces
        // it.
        String version = "1.0.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public  static  DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return  outMetrics;
    }

}
