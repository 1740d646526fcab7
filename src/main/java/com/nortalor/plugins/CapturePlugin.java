/*
 * Handles the JS action pickerImage by checking its options on a Cordova pool thread and packing
 * them into a PickImageParams Parcelable plus watermark extras. It then launches
 * CaptureTransparentActivity for a result and maps that activity's own result codes to a success
 * or error callback. callbackContext is overwritten by every execute, so the result goes to the
 * latest caller.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eslink.NewOutworkCloud.CaptureTransparentActivity;
import com.nortalor.entity.PickImageParams;
import com.nortalor.utils.CallbackContextAlive;
import com.nortalor.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapturePlugin extends CordovaPlugin {
    /**
     * Ties the activity result back to this plugin's launch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 123;
    /**
     * The launched activity must finish with one of these three codes. Any other code, such as
     * Activity.RESULT_CANCELED, matches no switch case, and no callback is sent.
     */
    public  static final int RESULT_CODE_PICK_IMAGE_CANCEL  = 124;  //取消拍照或选图
    public  static final int RESULT_CODE_PICK_IMAGE_SUCCESS = 125;  //选图成功
    public  static final int RESULT_CODE_PICK_IMAGE_FAIL    = 126;  //选图失败

    private String TAG  = getClass().getName();
    private CallbackContext callbackContext;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this,getServiceName(), args.toString());
        Log.e("aaaa","======execute："+this.getServiceName());
        this.callbackContext = callbackContext;
        if ("pickerImage".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    pickImage(args);
                }
            });
            return true;
        } else {
            // Other actions go to the base class.
            return super.execute(action, args, callbackContext);
        }
    }

    private void pickImage(JSONArray args) {
        JSONObject options = args.optJSONObject(0);
        // Without an options object there is no sourceType either, and it is refused as one.
        if (options == null) {
            callbackContext.error("sourceType 值错误");
        } else {
            // optInt and optString return 0 and "" for missing keys, so a missing sourceType reads
            // as 0 and is rejected below.
            int maxSelection = options.optInt("maxSelection"); //最多选几张
            String fileName = options.optString("fileName"); //文件名
            int saveToPhotoAlbum = options.optInt("saveToPhotoAlbum"); //是否保存到相册
            int sourceType = options.optInt("sourceType"); //1相机，2相册，3所有
            String watermark = options.optString("watermark");  //水印内容
            int watermarkFontSize = options.optInt("watermarkFontSize"); //水印文字大小
            String watermarkColor = options.optString("watermarkColor"); //水印文字颜色

            // Only 1 (camera), 2 (album) or 3 (both) are accepted; for example, 4 is refused
            // before any activity starts.
            if (sourceType < 1 || sourceType > 3) {
                callbackContext.error("sourceType 值错误");
                return;
            }

            PickImageParams pickImageParams = new PickImageParams();
            pickImageParams.setFileName(fileName);
            pickImageParams.setMaxSelection(maxSelection);
            pickImageParams.setSaveToPhotoAlbum(saveToPhotoAlbum);
            pickImageParams.setSourceType(sourceType);

            // The watermark settings travel as separate Bundle extras rather than inside
            // PickImageParams.
            Intent intent = new Intent(cordova.getActivity(), CaptureTransparentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("PickImageParams",pickImageParams);
            bundle.putString("watermark",watermark);
            bundle.putInt("watermarkFontSize",watermarkFontSize);
            bundle.putString("watermarkColor",watermarkColor);
            intent.putExtras(bundle); //把所有数据添加到Intent中

            // Passing this plugin routes the result back to onActivityResult.
            cordova.startActivityForResult(this,  intent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            switch (resultCode){
                case RESULT_CODE_PICK_IMAGE_SUCCESS:
                    // The activity returns the chosen files under "paths" and their source under
                    // "photoOrigin"; JS receives {"fileList":[...],"photoOrigin":...}.
                    ArrayList<String> pathList = intent.getStringArrayListExtra("paths");
                    String photoOrigin = intent.getStringExtra("photoOrigin");
                    Map<String, Object> rst = new HashMap<>();
                    rst.put("fileList", pathList);
                    rst.put("photoOrigin", photoOrigin);
                    // A result is only sent when CallbackContextAlive.checkAlive approves the
                    // stored callback.
                    if(CallbackContextAlive.checkAlive(callbackContext)){
                        callbackContext.success(new JSONObject(rst));
                    }
                    break;
                case RESULT_CODE_PICK_IMAGE_CANCEL:
                case RESULT_CODE_PICK_IMAGE_FAIL:
                    String msg = "no image selected";
                    // The default text is only used when no Intent came back; an Intent without
                    // "msg" yields null.
                    if(null!=intent){
                        msg = intent.getStringExtra("msg");
                    }
                    if(CallbackContextAlive.checkAlive(callbackContext)){
                        callbackContext.error(msg);
                    }
                    break;
            }

        }
    }
}
