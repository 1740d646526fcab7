/*
 * Records audio from the microphone, uploads it, and plays audio from a URL, all for JavaScript
 * calls. startSoundRecording writes an AAC m4a file under the external storage "test" folder;
 * endSoundRecording stops it, reads the upload fields and hands the file to m4aTomp3, which
 * converts it to MP3 and calls uploadAudio. On a server response the recording is deleted and its
 * path cleared. Playback keeps one MediaPlayer that is released on completion or stopPlay.
 * mediaRecorder, filePath, mediaPlayer and the callback field are shared across calls, and each
 * execute replaces the callback that later async results report to.
 */
package com.nortalor.plugins;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.format.DateFormat;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.Constant;
import com.nortalor.http.UploadAudioParam;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 */
public class SoundRecordingPlugin extends CordovaPlugin {
    private static String SUCCESS_FLAG_MSG = "success";
    private static String ERROR_CODE_LABEL = "errorCode";

    private static String ERROR_MSG_LABEL = "errorMsg";

    private CallbackContext callbackContext; //请求的回调
    /**
     * Non-null only between startSoundRecording and endSoundRecording; endSoundRecording uses this
     * to tell whether a recording is running.
     */
    private MediaRecorder mediaRecorder;

    /**
     * The latest recording file; set when recording starts and cleared after its upload gets a
     * response, unless a newer recording has replaced it.
     */
    private File filePath;

    /**
     * Non-null while a sound is loaded or playing; set to null when playback completes or is
     * stopped.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //保存插件信息
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());

        this.callbackContext = callbackContext;
        if ("startSoundRecording".equals(action)) {
            return startSoundRecording();
        } else if ("endSoundRecording".equals(action)) {
            return endSoundRecording(args);
        } else if ("playSoundRecording".equals(action)) {
            String audioUrl = args.getJSONObject(0).getString("audioUrl");
            return playSoundRecording(audioUrl);
        } else if ("stopPlay".equals(action)) {
            return stopPlay();
        }

        return super.execute(action, args, callbackContext);
    }

    //开始录音
    private boolean startSoundRecording() {
        try {
            if (mediaRecorder != null) {
                // a recording that was not ended is dropped
                mediaRecorder.release();
            }
            // MediaRecorder requires the source, then the output format, then the encoder to be
            // set in this order before prepare.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The name has second resolution, so two recordings started within the same second get
            // the same file name.
            String fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".m4a";

            File destDir = new File(Environment.getExternalStorageDirectory() + "/test/");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            filePath = new File(Environment.getExternalStorageDirectory() + "/test/" + fileName);
            mediaRecorder.setOutputFile(filePath.getAbsolutePath());
            // prepare must come before start; an IOException from it is reported through
            // packError.
            mediaRecorder.prepare();
            mediaRecorder.start();

            Map<String, Object> param = new HashMap<>();
            param.put(SUCCESS_FLAG_MSG, true);
            param.put("message", "");
            param.put("result", "");
            callbackContext.success(JSON.toJSONString(param));

        } catch (IOException e) {
            callbackContext.error(packError(e.getMessage()));
            e.printStackTrace();
        }

        // Returns true even after an IOException, because the error has already been sent through
        // the callback.
        return true;
    }

    //结束录音
    private boolean endSoundRecording(JSONArray args) {
        // A null recorder means no recording is running, answered with an error and a false
        // return.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            // Any failure reading these fields, including a missing options object, leaves the
            // remaining values at their empty defaults after the error is sent.
            JSONObject options = args.optJSONObject(0);
            String baseUrl = "";
            String accountType = "";
            String accountNo = "";
            String productCode = "";
            try {
                baseUrl = StringUtils.trimNull(options.getString("url"), "");
                accountType = options.getString("accountType");
                accountNo = options.getString("accountNo");
                productCode = options.getString("productCode");
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(packError("解析json异常"));
            }

            // The upload needs both the recording and a non-empty base URL; otherwise the matching
            // error is sent and nothing is converted.
            if (filePath == null) {
                callbackContext.error(packError("对应的文件不存在"));
            } else if (StringUtils.isEmpty(baseUrl)) {
                callbackContext.error(packError("上传的基础url为空"));
            } else {
                UploadAudioParam param = new UploadAudioParam();
                param.setPhotoPath(filePath.getAbsolutePath());
                param.setAccountType(accountType);
                param.setAccountNo(accountNo);
                param.setProductCode(productCode);
                param.setBaseUrl(baseUrl);

                // Conversion and upload are asynchronous, so the method returns true now and the
                // outcome arrives through m4aTomp3's callback.
                m4aTomp3(filePath, param);
            }
        } else {
            callbackContext.error(packError("暂未开始录音"));
            return false;
        }

        return true;
    }

    //播放录音
    private boolean playSoundRecording(String url) {
        // One player is reused; reset returns an existing one to its idle state so a new data
        // source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // a sound still playing gives way to the new one
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            callbackContext.error(packError(e.getMessage()));
            e.printStackTrace();
            return false;
        }

        // Preparation is asynchronous; playback begins in onPrepared below.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        // Completion releases the player and answers the callback field as it stands at that
        // moment, which a later execute may have replaced.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

                Map<String, Object> param = new HashMap<>();
                param.put(SUCCESS_FLAG_MSG, true);
                param.put("message", "");
                param.put("result", "");
                callbackContext.success(JSON.toJSONString(param));
            }
        });
        // Returns before playback ends; success for this call is sent from the completion
        // listener.
        return true;
    }

    //停止播放
    private boolean stopPlay() {
        // With nothing loaded, stopPlay reports an error instead of touching the player.
        if (mediaPlayer == null) {
            callbackContext.error(packError("当前没有播放音频"));
            return false;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        Map<String, Object> param = new HashMap<>();
        param.put(SUCCESS_FLAG_MSG, true);
        param.put("message", "");
        param.put("result", "");
        callbackContext.success(JSON.toJSONString(param));
        return true;
    }


    /**
     * Builds the failure JSON with Constant.ERROR_CODE, success=false and the message under
     * errorMsg.
     */
    private String packError(String message) {
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        errorInfo.put(SUCCESS_FLAG_MSG, false);
        errorInfo.put(ERROR_MSG_LABEL, message);
        return JSON.toJSONString(errorInfo);
    }

    // recordedFile: the recording this upload is for; a new recording may take the field meanwhile
    public void uploadAudio(final UploadAudioParam param, File convertedFile, final File recordedFile)
    {
        Map<String, String> map = new HashMap<>();
        map.put("productCode", param.getProductCode());
        map.put("accountNo", param.getAccountNo());
        map.put("accountType", param.getAccountType());

        OkHttpUtils//
                .post()//
                .params(map).addFile("dbFile", convertedFile.getName(), convertedFile)//
                .url(param.getBaseUrl())//
                .build()//
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callbackContext.error(packError(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Map<String, Object> map = new HashMap<>();
                        // Deletes the original recording, not the converted file that was
                        // uploaded.
                        recordedFile.delete();
                        // Compared by identity, so the field is cleared only when no newer
                        // recording has replaced it.
                        if (filePath == recordedFile) {
                            filePath = null;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A responseCode of "100000" is success; its "result" field is itself
                            // a JSON string, parsed again to read the url returned to JavaScript.
                            if (jsonObject.getString("responseCode").equals("100000")) {
                                map.put(SUCCESS_FLAG_MSG, true);
                                map.put("message", jsonObject.getString("message"));
                                map.put("result", new JSONObject(jsonObject.getString("result")).getString("url"));
                                callbackContext.success(JSON.toJSONString(map));
                            } else {
                                map.put(SUCCESS_FLAG_MSG, false);
                                map.put("message", jsonObject.getString("message"));
                                callbackContext.error(JSON.toJSONString(map));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.error(packError("解析json异常"));
                        }
                    }
                });
    }

    /**
     * Converts the recording to MP3; on success it points the param's path at the converted file
     * and uploads it, passing the original file along so it can be deleted later.
     */
    private void m4aTomp3(File file, final UploadAudioParam param) {
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                //单独为了传递转换好的文件至上传方法
                param.setPhotoPath(convertedFile.getAbsolutePath());
                uploadAudio(param, convertedFile, file);
            }

            @Override
            public void onFailure(Exception error) {
                callbackContext.error(packError(error.getMessage()));
            }
        };
        // Conversion runs asynchronously and reports through callback, so any error here is sent
        // by onFailure, not thrown.
        AndroidAudioConverter.with(cordova.getActivity())
                .setFile(file)
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }


}
