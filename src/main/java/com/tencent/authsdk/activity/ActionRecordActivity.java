/*
 * Runs the face-action recording screen: a camera preview with a mask is handed, with a new video
 * file, to an ActionLiveDetector, whose callbacks drive an integer UI state through updateState.
 * onCreate sets things up in order: the ULSee manager, then initRecorder (views, colors, video
 * file, loading dialog, detector), then the verification request. Detector callbacks switch the
 * mask, eye gif, action prompt and tip text. Detect errors raise a retry/exit dialog and fatal
 * errors end the screen. onPause pauses the detector and finishes, and onDestroy releases
 * resources and deletes the video unless keepVideoFile is set.
 */
package com.tencent.authsdk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.config.ConfigManager;
import com.tencent.authsdk.config.dialog.DialogConfig;
import com.tencent.authsdk.core.verify.VerifyManager;
import com.tencent.authsdk.liveness.detect.action.record.ActionLiveDetector;
import com.tencent.authsdk.util.DialogUtils;
import com.tencent.authsdk.util.FileUtils2;
import com.tencent.authsdk.util.ResourceUtils;
import com.tencent.authsdk.util.ScreenUtils;
import com.tencent.authsdk.widget.LoadingTextView;
import com.tencent.authsdk.widget.RecordMaskView;
import com.tencent.authsdk.widget.SongTextView;
import com.ulsee.sdk.actionlive.ULSeeActionLiveManager;

import java.io.File;

/**
 * 动作录制页面
 *
 */
public class ActionRecordActivity extends BaseActivity implements ActionLiveDetector.Listener {


    // 预览
    private SurfaceView previewView;
    // 遮罩
    private RecordMaskView maskView;
    // 验证码
    SongTextView verityCodeView;
    // 眼睛gif
    private ImageView eyeGifView;
    // 对准文字
    private LoadingTextView trackTipsView;
    // 底部提示文字
    private TextView errorTipsView;

    private View rootView;

    // 遮罩层
    private View activityView;

    private int redColor;


    private int blueColor;


    private int whiteColor;

    // 动作识别
    private ULSeeActionLiveManager liveManager;
    // 动作录制管理类
    ActionLiveDetector detector;


    // 当前状态
    private int currentState = -1;

    // 动作序列
    int[] actionSequence;

    // 录制视频
    private File videoFile;
    // 是否保存录制视频
    private boolean keepVideoFile = false;

    // Loading
    private Dialog loadingDialog;

    // 录制出错弹窗
    Dialog errorDialog;

    /**
     * Created on the first error dialog and reused afterwards; each showErrorDialog call
     * overwrites its texts.
     */
    private DialogConfig dialogConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getIdentifier(context, "layout", "sdk_activity_action_record"));
        setTitleText(ConfigManager.getInstance().getConfig().getCommon().getTitle());
        setBackVisible(true);
        int bgColor = ResourceUtils.getIdentifier(context, "color", "sdk_white");
        this.getWindow().setBackgroundDrawableResource(bgColor);
        liveManager = new ULSeeActionLiveManager(this);
        // If the returned flag is false, a toast is shown and finish() is called.
        boolean initFlag = liveManager.a("YOUR_ULSEE_KEY_ID",
                "YOUR_ULSEE_SECRET");
        if (!initFlag) {
            Toast.makeText(this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        // 初始化录制
        initRecorder();
        // 开始验证
        startVerification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog, the animated text view and the detector created in initRecorder, so
        // those fields must be set before this runs.
        dismissLoadingDialog();
        verityCodeView.release();
        detector.release();
        // The recorded video is removed when the screen is destroyed unless keepVideoFile has been
        // set to true.
        if (!keepVideoFile) {
            FileUtils2.deleteFile(videoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        detector.pause();
        // Leaving the screen ends the session rather than keeping it for a later resume.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the UI to the plain preview state before the detector resumes delivering
        // callbacks.
        updateState(0);
        detector.resume();
    }

    private void initRecorder() {
        findViews();
        // Colors are resolved once here so updateState can switch tip colors without repeated
        // lookups.
        whiteColor = this.getResources().getColor(
                ResourceUtils.getIdentifier(context, "color", "sdk_white"));
        redColor = this.getResources().getColor(
                ResourceUtils.getIdentifier(context, "color", "sdk_red"));
        blueColor = this.getResources().getColor(
                ResourceUtils.getIdentifier(context, "color", "sdk_blue_tips_color"));

        Display display = this.getWindow().getWindowManager()
                .getDefaultDisplay();
        // The display rotation is passed to the detector so it can orient the camera frames for
        // the current screen orientation.
        int rotation = display.getRotation();
        videoFile = FileUtils2.createFile(2);
        initLoadingDialog();
        detector = new ActionLiveDetector(liveManager);
        detector.setListener(this);
        detector.setup(previewView, rotation, videoFile.getAbsolutePath());
        // The detector starts disabled, and nothing in this class enables it.
        detector.setEnabled(false);
        // Registering the detector as the surface callback lets it react to the preview surface
        // being created, changed and destroyed.
        previewView.getHolder().addCallback(detector);
        // Push-buffer surfaces are what camera preview needed on older Android versions; newer
        // versions ignore this type.
        previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewView.setKeepScreenOn(true);
        previewView.setFocusable(true);
        // Every new recorder starts with the video marked for deletion in onDestroy.
        keepVideoFile = false;
    }

    private void findViews() {
        // Views are found by resource name at runtime through ResourceUtils, so a renamed layout
        // id would yield null here and fail later in updateState.
        rootView = findViewById(ResourceUtils.getIdentifier(context, "id", "sdk_activity_record_root"));
        previewView = (SurfaceView) findViewById(ResourceUtils.getIdentifier(context, "id",
                "sdk_activity_record_preview"));
        maskView = (RecordMaskView) findViewById(ResourceUtils.getIdentifier(context, "id",
                "sdk_activity_record_mask"));
        verityCodeView = (SongTextView) findViewById(ResourceUtils.getIdentifier(context, "id",
                "sdk_activity_record_verity_code"));
        eyeGifView = (ImageView) findViewById(ResourceUtils.getIdentifier(context, "id",
                "sdk_activity_record_eye_gif"));
        trackTipsView = (LoadingTextView) findViewById(ResourceUtils.getIdentifier(context, "id",
                "sdk_activity_record_track_tips"));
        errorTipsView = (TextView) findViewById(ResourceUtils.getIdentifier(context, "id",
                "sdk_activity_record_error_tips"));

        activityView = findViewById(ResourceUtils.getIdentifier(context, "id", "sdk_activity_view"));

    }

    private void startVerification() {
        // The verification result is delivered to VerifyCallback, which is given this activity.
        VerifyManager.getInstance().request(new VerifyCallback(this));
    }

    private void initLoadingDialog() {
        loadingDialog = new AlertDialog.Builder(this).create();
        // An AlertDialog has to be shown before setContentView, otherwise its own layout is
        // installed over the custom loading view.
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog, for example with the back key, is handled by
        // CancelListener.
        loadingDialog.setOnCancelListener(new CancelListener(this));
        loadingDialog.setContentView(ResourceUtils.getIdentifier(context, "layout", "sdk_view_loading_dialog"));
    }

    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is cleared only when the dialog was showing; the outer null check lets
            // this be called repeatedly, as onDestroy does.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    final void startLiveDetect() {
        Intent intent = new Intent(this, LiveDetectActivity.class);
        // The next screen gets the recorded video through the "video_path" extra, and this screen
        // finishes, so back navigation does not return here.
        intent.putExtra("video_path", videoFile.getPath());
        this.startActivity(intent);
        this.finish();
    }

    final String getActionText(int action) {
        String actionText = "";
        // Action code 1 gives the open-mouth prompt and 2 the blink prompt; any other code gives
        // an empty string.
        if (action == 1) {
            //张嘴
            actionText = "张张嘴";
        } else if (action == 2) {
            //眨眼
            actionText = "眨眨眼";
        }
        return actionText;
    }


    private void showErrorDialog(int titleId, int contentId) {
        // A dialog must not be shown on an activity that is finishing, so the error is dropped in
        // that case.
        if (isFinishing()) return;
        if (dialogConfig == null) {
            dialogConfig = new ErrorDialogConfig(this);
        }
        dialogConfig.title = getResources().getString(titleId);
        dialogConfig.content = getResources().getString(contentId);
        dialogConfig.negativeText = getResources().getString(
                ResourceUtils.getIdentifier(context, "string", "sdk_error_exit"));
        dialogConfig.positiveText = getResources().getString(
                ResourceUtils.getIdentifier(context, "string", "sdk_error_retry"));

        // A new dialog is built on every call and replaces the previous errorDialog reference.
        errorDialog = DialogUtils.createDialog(
                ActionRecordActivity.this, dialogConfig);

        errorDialog.show();
    }


    private void updateState(int state) {
        // Repeated callbacks with the same state, such as onFacePosition on every frame, return
        // here, so views and the gif are updated only on a change.
        if (currentState == state) return;
        currentState = state;
        String text = "";
        // States: 0 preview, 1 step prepare/start, 2 face found, 3 face aligned, 4 action prompt,
        // 5 detect failed; unknown values are stored but change no views.
        switch (currentState) {
            case 0:
                //开启相机预览界面
                verityCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setState(0);
                errorTipsView.setTextColor(redColor);
                text = "请避免镜头晃动";
                break;
            case 1:
                verityCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setState(2);
                errorTipsView.setTextColor(redColor);
                text = "请避免镜头晃动";
                break;
            case 2:
                verityCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.VISIBLE);
                // The eye gif is loaded with disk and memory cache turned off at a 50dp square,
                // and it is reloaded each time state 2 is entered.
                Glide.with(this)
                        .asGif()
                        .load(Integer.valueOf(ResourceUtils.getIdentifier(this, "drawable", "sdk_eye")))
                        .override(ScreenUtils.dp2px(context, 50.0f), ScreenUtils.dp2px(context, 50.0f))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(eyeGifView);
                trackTipsView.setVisibility(View.GONE);
                maskView.setState(3);
                errorTipsView.setTextColor(blueColor);
                text = "请保持正脸对准框内";
                break;
            case 3:
                verityCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.VISIBLE);
                maskView.setState(3);
                errorTipsView.setTextColor(blueColor);
                // The overlay view is shown half transparent while the aligned face is being
                // tracked.
                activityView.setAlpha(0.5f);
                activityView.setVisibility(View.VISIBLE);
                // States 3 and 5 return early, so the bottom tip keeps whatever text the previous
                // state set.
                return;
            case 4:
                verityCodeView.setVisibility(View.VISIBLE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setState(3);
                errorTipsView.setTextColor(blueColor);
                text = "请做出以下动作";
                break;
            case 5:
                verityCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setState(1);
                errorTipsView.setTextColor(redColor);
                return;
            default:
                return;
        }
        errorTipsView.setText(text);
    }


    @Override
    public void onActionPrompt() {
        updateState(4);
        // Only the first entry of the action sequence is shown; the end of the text animation is
        // handled by TextAnimListener.
        verityCodeView.setText(getActionText(actionSequence[0]));
        verityCodeView.startAnimation(1000, 200, 2000, new TextAnimListener(this));
    }

    @Override
    public void onStepPrepare() {
        updateState(1);
    }

    @Override
    public void onStepStart() {
        // Both step callbacks map to state 1, so a start right after a prepare changes nothing on
        // screen.
        updateState(1);
    }

    @Override
    public void onFatalError(String errorInfo) {
        Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size size) {
        if (size == null) return;

        int viewWidth = previewView.getWidth();
        int viewHeight = previewView.getHeight();

        int previewWidth = size.width;
        int previewHeight = size.height;

        // Camera sizes are landscape, so the preview ratio is inverted for the portrait view; the
        // math is integer, e.g. 1280x720 with a 1000px view gives 1280000/720 = 1777, truncated
        // before Math.round.
        int finalHeight = Math.round(previewWidth * viewWidth / previewHeight);
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        params.height = finalHeight;
        params.width = viewWidth;

        previewView.setLayoutParams(params);
    }

    @Override
    public void onDetectError(int errorCode) {
        // Error code 1 means a wrong pose; every other code shows the no-face message.
        int errorContent = ResourceUtils.getIdentifier(this, "string",
                errorCode == 1 ? "sdk_error_pose_wrong" : "sdk_error_no_face");
        int errorTitle = ResourceUtils.getIdentifier(this, "string", "sdk_error_title");
        showErrorDialog(errorTitle, errorContent);
    }

    @Override
    public void onDetectFailed() {
        updateState(5);
    }

    @Override
    public void onFacePosition(float[] floats) {
        updateState(2);
        try {
            // floats[0] and floats[1] are a point on screen; subtracting half the gif size centers
            // the gif on that point.
            float x = floats[0] - eyeGifView.getWidth() / 2;
            float y = floats[1] - eyeGifView.getHeight() / 2;
            eyeGifView.setX(x);
            eyeGifView.setY(y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFaceAligned() {
        updateState(3);
        // The loading animation is restarted on every aligned callback, even when the state was
        // already 3.
        trackTipsView.startLoading(300L, 1000L);
    }
}
