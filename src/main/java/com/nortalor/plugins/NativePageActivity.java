/*
 * Hosts a web page in a WebView with an optional title bar and links it to native features: the
 * page calls a WebViewJsInterface exposed as "android", and this activity answers by running
 * JavaScript through webView.loadUrl("javascript:..."). A photo from the inherited take-photo flow
 * reaches takeSuccess. It is then compressed and posted to the upload URL that the page set
 * earlier with setJSONObject. Printing reads a JSON config, asks for permission from API 23 on,
 * then starts the printer utility chosen by printerType and reports back through printCallBack.
 * NFC tags, image picks, PDF previews and QR scans return through onNewIntent and
 * onActivityResult.
 */
package com.nortalor.plugins;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.base.BaseApplication;
import com.nortalor.entity.CropParamsBean;
import com.nortalor.entity.PrintCallBackBean;
import com.nortalor.greendao.utils.AppPermissionUtil;
import com.nortalor.utils.BitmapUtils;
import com.nortalor.utils.HnsPrinterUtil;
import com.nortalor.utils.NFCTools;
import com.nortalor.utils.NativeHYPrintUtil;
import com.nortalor.utils.NativeHnsPrinterUtil;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.nortalor.utils.WebViewJsInterface;
import com.nanchen.compresshelper.CompressHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TResult;

/**
 * 无菜单栏的界面
 *
 */
public class NativePageActivity extends TakePhotoActivity {
    private String TAG = getClass().getName();
    private WebView webView;
    private String url;
    private String title;
    /**
     * A value of "0" hides the title bar; any other value, including null, leaves it shown.
     */
    private String showNavigation;
    /**
     * A colour string for Color.parseColor; null falls back to "#4AB4F8" in onCreate.
     */
    private String navigationBackgroundColor;
    private TextView top_menu_main_tv;
    private LinearLayout back_ll;
    /**
     * 拍照和图片选择 用自带的
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 123;
    /**
     * Result codes that onActivityResult expects from the REQUEST_CODE_PICK_IMAGE screen; cancel
     * and fail both carry "msg" and "callBackId" extras.
     */
    public static final int RESULT_CODE_PICK_IMAGE_CANCEL = 124;
    public static final int RESULT_CODE_PICK_IMAGE_SUCCESS = 125;
    public static final int RESULT_CODE_PICK_IMAGE_FAIL = 126;
    /**
     * A QR scan result comes back under this code; onActivityResult treats null data as the user
     * backing out.
     */
    public static final int REQUEST_QRCODE = 151;
    /**
     * The PDF preview screen can return a JavaScript function name under this code, and
     * onActivityResult runs it in the page.
     */
    public static final int REQ_PDF_PREVIEW = 257;
    private WebViewJsInterface jsInterface;
    /**
     * Request code for the location permission; onRequestPermissionsResult resumes
     * jsInterface.initDevicePermissionGet when it is granted.
     */
    public static final int REQUEST_CODE_LOCATION = 522;

    /**
     * 裁剪参数
     */
    private CropParamsBean mCropParams;
    /**
     * These upload settings are copied by setJSONObject and read by onPhotoCropped, so the page
     * must send them before a photo comes back.
     */
    private String reqId;
    private String uploadBeginCallback;
    private String functionName;
    private String uploadUrl;

    private LinearLayout topMenuOutLL;

    /**
     * 调用拍照，使用自带的
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Handed to WebViewJsInterface for the buttons of its photo selection window; each branch
        // starts the gallery or camera flow and then dismisses that window.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPickPhoto:
                    getTakePhoto().onPickFromGallery();
                    jsInterface.selectWindowDismiss();
                    break;
                case R.id.btnTakePhoto:
                    // 裁剪参数
                    mCropParams = new CropParamsBean(true);
                    // The camera writes to a timestamped jpg under /temp on external storage, so
                    // the parent folder is created before the capture starts.
                    File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis()
                            + ".jpg");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Uri imageUri = Uri.fromFile(file);
                    getTakePhoto().onPickFromCapture(imageUri);
                    jsInterface.selectWindowDismiss();
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must stay before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_native_page);

        // Registered under the simple class name; onDestroy removes the same key.
        BaseApplication.getInstance().addActToMap(NativePageActivity.class.getSimpleName(), this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        showNavigation = intent.getStringExtra("showNavigation");
        navigationBackgroundColor = intent.getStringExtra("navigationBackgroundColor");

        topMenuOutLL = (LinearLayout) findViewById(R.id.topMenuOutLL);
        top_menu_main_tv = (TextView) findViewById(R.id.top_menu_main_tv);
        // Color.parseColor throws on a string it cannot read, so the colour extra must be a valid
        // colour or null.
        topMenuOutLL.setBackgroundColor(Color.parseColor(navigationBackgroundColor == null ? "#4AB4F8" : navigationBackgroundColor));
        back_ll = (LinearLayout) findViewById(R.id.back_ll);
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ("0".equals(showNavigation)) {
            topMenuOutLL.setVisibility(View.GONE);
        }
        // Runs after top_menu_main_tv is found, because the title callback set up in initWebView
        // writes to it.
        initWebView();

        // A manual URL entry row: the click loads the typed text and hides both views. Both start
        // hidden just below.
        Button button = (Button) findViewById(R.id.bt);
        EditText editText = (EditText) findViewById(R.id.ex);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(editText.getText().toString());
                button.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
            }
        });
        button.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        // jsInterface must exist before it is injected. onRequestPermissionsResult, onNewIntent
        // and onActivityResult also call it later.
        jsInterface = new WebViewJsInterface(this, webView, itemsOnClick);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach this object as window.android.
        webView.addJavascriptInterface(jsInterface, "android");//注入对象，将这个类的方法赋予WebView

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true); //是否使用缓存
        webSettings.setDomStorageEnabled(true); //DOM Storage
        webSettings.supportMultipleWindows(); //多窗口
        webSettings.setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSavePassword(true); //保存密码
        webSettings.setSaveFormData(true); //保存表单数据

        // Mixed content mode exists only from Lollipop on; NEVER_ALLOW keeps http resources off
        // https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // An explicit title extra wins over the page's own title.
                top_menu_main_tv.setText(title == null ? receivedTitle : title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };

        // 控制网页在WebView中打开，mailto 和 tel 链接交给系统处理；其他网站的链接交给浏览器，不带原生接口
        webView.setWebViewClient(new WebViewClient() {
            // Handles links on older API levels and always returns true, so the WebView never
            // navigates by itself. A link with the page's scheme and host loads here, and any
            // other link goes to another app. For example, a link to the page's host over http,
            // when the page came over https, differs in scheme and opens through ACTION_VIEW.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (isPageSite(Uri.parse(url))) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Uri uri = webResourceRequest.getUrl();
                if (uri.toString().startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } else if (uri.toString().startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                } else if (isPageSite(uri)) {
                    webView.loadUrl(uri.toString());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                return true;
            }
        });

        webView.setWebChromeClient(wvcc);
    }


    /** Whether a link stays on the opened page's site (scheme and host), where the page's JavaScript interface belongs. */
    private boolean isPageSite(Uri link) {
        // The page Uri is parsed from the current url field on each call. TextUtils.equals
        // compares exact strings and treats two nulls as equal.
        Uri page = Uri.parse(url);
        return TextUtils.equals(link.getScheme(), page.getScheme()) && TextUtils.equals(link.getHost(), page.getHost());
    }

    /**
     * Keeps the page's upload request for onPhotoCropped; a missing key leaves that field null.
     */
    public void setJSONObject(JSONObject obj) {
        try {
            reqId = (String) obj.get("reqId");
            uploadBeginCallback = (String) obj.get("uploadBeginCallback");
            functionName = (String) obj.get("functionName");
            uploadUrl = (String) obj.get("uploadUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a finished photo. It rewrites the path, compresses the file, calls the page's begin
     * callback, and then posts a multipart form with a random "photokey" and the file as
     * "photoFile". The result goes back through getImageCallback(success, message, url, reqId).
     */
    public void onPhotoCropped(String pathStr) {
        //上传的地址
        String urlHead = uploadUrl;
        Log.d("croppppp", "Crop Uri in path: " + pathStr);
        // Maps the "/external_files" provider path segment to the primary external storage path,
        // so that File can open the image.
        String path = pathStr.replace("/external_files", "/storage/emulated/0");
        File oldFile = new File(path);
        File newFile = CompressHelper.getDefault(NativePageActivity.this).compressToFile(oldFile);
        UUID uuid = UUID.randomUUID();

        // Tells the page that the upload is starting, before the network call.
        webView.loadUrl("javascript:" + uploadBeginCallback + "()");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("photokey", uuid.toString());
        OkHttpUtils
                .post()
                .params(paramsMap)
                .addFile("photoFile", newFile.getName(), newFile)
                .url(urlHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // reqId is passed back so that the page can match this answer to its
                        // request.
                        webView.loadUrl("javascript:getImageCallback(false,'上传失败',null,'" + reqId + "')");
                        Log.e("onError", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response must look like {"result":{"url":...}}; unparseable text or
                        // a missing "result" is reported as a failed upload.
                        JSONObject resObj = JSONObject.parseObject(response);
                        JSONObject result = resObj == null ? null : resObj.getJSONObject("result");
                        if (result == null) {
                            webView.loadUrl("javascript:getImageCallback(false,'上传失败',null,'" + reqId + "')");
                            return;
                        }
                        String imgUrl = result.getString("url");
                        String javascriptStr = "javascript:getImageCallback(true,'上传成功','" + imgUrl + "'," + "'" + reqId + "')";
                        Log.e("javascriptStr", javascriptStr + "---" + response);
                        webView.loadUrl(javascriptStr);
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground NFC dispatch is switched off here because Android requires it to be disabled
        // before the activity leaves the foreground.
        webView.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this); //保证NFC不被其他的接受
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pauseTimers acts on every WebView in the process; onStart resumes the timers again.
        webView.pauseTimers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().delActFromMap(NativePageActivity.class.getSimpleName());
        super.onDestroy();
        // The timers paused in onStop are resumed before destroy, because otherwise they would
        // stay paused for every other WebView in the process.
        webView.resumeTimers();
        webView.destroy();
        this.setResult(-1);
    }

    // 添加打印部分代码开始-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private AppPermissionUtil.PermissionCallback bluetoothPermissionCallback;//权限请求回调
    public static final int REQUEST_CODE = 128;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPermissionUtil.doNext(REQUEST_CODE, requestCode, grantResults, bluetoothPermissionCallback);
        // the card reader's location request (WebViewJsInterface) goes on once it is granted
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            jsInterface.initDevicePermissionGet();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Static fields, so the printer objects outlive one activity instance; print closes the HY
     * port when a helper already exists.
     */
    private static HPRTPrinterHelper mHPRTPrinter;
    private static NativeHnsPrinterUtil hnsPrintUtil;
    private String printType = "";
    private String printContent = "";
    private String callBackId = "";
    public int requestCode = 10001;


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original image path goes to the upload; there is no separate crop step here.
        onPhotoCropped(result.getImage().getOriginalPath());
    }

    /**
     * 打印接口
     * "printerType"："00" 或 "01"，其他类型暂不支持
     */
    public void print(String printConfig) {
        try {
            // The whole config is handed on to the printer utility. On a parse error, printType
            // and printContent keep the values from the previous call.
            printType = JSONObject.parseObject(printConfig).getString("printerType");
            printContent = printConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Printer type "00" closes any earlier port before a new search starts.
        if ("00".equals(printType)) {
            try {
                if (mHPRTPrinter != null) {
                    HPRTPrinterHelper.PortClose();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Below API 23, permissions are granted at install, so the search starts at once. From API
        // 23 on, it waits for the grant through bluetoothPermissionCallback and
        // onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            bluetoothPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                @Override
                public void onGetPermissionFailed() {
                    showToast("请到设置中开启蓝牙权限");
                }

                @Override
                public void onGetPermissionSuccess() {
                    startSearch();
                }
            };
            AppPermissionUtil.getPermission(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
        } else {
            startSearch();
        }
    }

    private void startSearch() {
        // "00" goes to the HY printer and "01" to the Hns printer; any other value, including an
        // empty one, is reported to the page as unsupported.
        if ("00".equals(printType)) {
            hyStartSearch();
        } else if ("01".equals(printType)) {
            hnsStartSearch();
        } else {
            printCallBack("暂不支持其他打印机");
        }
    }

    private void hyStartSearch() {
        // The static isPrinting flag turns away a second job while one runs. On an exception it is
        // cleared so that the next call can try again.
        if (!NativeHYPrintUtil.isPrinting) {
            try {
                NativeHYPrintUtil hyPrintUtil = new NativeHYPrintUtil(this, printContent);
                hyPrintUtil.initSetting();
                NativePageActivity.mHPRTPrinter = new HPRTPrinterHelper(this, "HM-E300");
                hyPrintUtil.startSearch();
            } catch (Exception e) {
                e.printStackTrace();
                NativeHYPrintUtil.isPrinting = false;
            }
        } else {
            printCallBack("正在打印");
        }
    }

    private void hnsStartSearch() {
        // Unlike the HY path, a busy Hns printer sends no message back to the page.
        if (!HnsPrinterUtil.isPrinting) {
            try {
                NativePageActivity.hnsPrintUtil = new NativeHnsPrinterUtil(this, printContent);
                hnsPrintUtil.startSearch();
            } catch (Exception e) {
                e.printStackTrace();
                HnsPrinterUtil.isPrinting = false;
            }
        }
    }


    /**
     * 调用js
     */
    public void printCallBack(String msg) {
        // Success is set only when the message is exactly "打印完成". The callBackId sent is the one
        // last set by the page.
        PrintCallBackBean printCallBackBean = new PrintCallBackBean();
        printCallBackBean.setMessage(msg);
        printCallBackBean.setCallBackId(callBackId);
        printCallBackBean.setSuccess(false);
        if (msg.equals("打印完成")) {
            printCallBackBean.setSuccess(true);
        }
        final String json = JSONObject.toJSONString(printCallBackBean);
        // Going through runOnUiThread lets this method be called from any thread, since WebView
        // methods must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is placed inside single quotes as the only argument of the page's
                // printCallBack.
                webView.loadUrl("javascript: printCallBack('" + json + "')");
            }
        });
    }

    // 添加打印代码 end------------------

    /**
     * 关闭当前网页
     */
    public void closeWebPage() {
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags are handled only after setNFCAdapter has supplied an adapter; success and failure
        // are both reported as "nfcScanGetInfo".
        if (nfcAdapter != null) {
            String code = NFCTools.getTag(intent);
            if (code != null) {
                jsInterface.resultCallBack(true, "NFC扫描成功", code, "nfcScanGetInfo", false, null, callBackId);
            } else {
                jsInterface.resultCallBack(false, "结果解析失败", "", "nfcScanGetInfo", false, null, callBackId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image-pick results arrive here, and both cancel and fail send the screen's own
        // message back.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            switch (resultCode) {
                case RESULT_CODE_PICK_IMAGE_CANCEL:
                case RESULT_CODE_PICK_IMAGE_FAIL:
                    String msg = data.getStringExtra("msg");
                    String callBackId = data.getStringExtra("callBackId");
                    jsInterface.resultCallBack(false, msg, "", "getBase64OfLocalImg", false, null, callBackId);
                    break;
                case RESULT_CODE_PICK_IMAGE_SUCCESS:
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("paths");
                    String type = data.getStringExtra("photoOrigin");
                    String imageCallBackId = data.getStringExtra("callBackId");
                    ArrayList<String> base64s = new ArrayList<>();
                    boolean resultFlag = false;
                    // Converts each path in order and stops at the first empty result. One bad
                    // image fails the whole batch, and no partial list is sent.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        String base64Str = BitmapUtils.getBase64StrByImgPath(imagePaths.get(i), 640);
                        if (StringUtils.isEmpty(base64Str)) {
                            resultFlag = true;
                            break;
                        } else {
                            base64s.add(base64Str);
                        }
                    }
                    if (resultFlag) {
                        jsInterface.resultCallBack(false, "图片转换失败", "", "getBase64OfLocalImg", false, null, imageCallBackId);
                    } else {
                        Map<String, Object> resultParams = new HashMap<>();
                        resultParams.put("fileList", base64s);
                        resultParams.put("photoOrigin", type);
                        jsInterface.resultCallBack(true, "操作成功", resultParams, "getBase64OfLocalImg", false, null, imageCallBackId);
                    }
                    break;
            }
        } else if (requestCode == REQ_PDF_PREVIEW) {
            // An empty function name means there is nothing to run.
            if (resultCode == RESULT_OK) {
                String func = data.getStringExtra("funcName");
                if (StringUtils.isEmpty(func)) {
                    return;
                }
                // The name is appended as-is, so the returned string must already include its call
                // syntax.
                final String btncallBack_func = "javascript:" + func;
                Log.e(TAG, "btncallBack_func:" + btncallBack_func);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(btncallBack_func);
                    }
                });
            }
        } else if (requestCode == REQUEST_QRCODE) {
            if(data!=null){
                String result = data.getStringExtra("result_string");
                jsInterface.resultCallBack(true, "获取成功", result, "", false, "");
            } else {
                jsInterface.resultCallBack(false, "用户手动返回", "", "", false, "");
            }

        }
    }



    /**
     * Stays null until setNFCAdapter is called; onPause and onNewIntent skip NFC work while it is
     * null.
     */
    private NfcAdapter nfcAdapter = null;
    public void setNFCAdapter(NfcAdapter adapter) {
        nfcAdapter = adapter;
    }

    /**
     * Sets the id sent by printCallBack and the NFC results.
     */
    public void setCallBackId(String cid) {
        callBackId = cid;
    }

}
