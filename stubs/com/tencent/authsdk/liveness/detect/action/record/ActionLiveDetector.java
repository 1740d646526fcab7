// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the action detector over the camera preview. It works only with a licensed ULSee manager, which is never
// had here, so it reports nothing.
package com.tencent.authsdk.liveness.detect.action.record;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ulsee.sdk.actionlive.ULSeeActionLiveManager;

public class ActionLiveDetector implements SurfaceHolder.Callback {
    public interface Listener {
        void onActionPrompt();

        void onStepPrepare();

        void onStepStart();

        void onFatalError(String errorInfo);

        void onPreviewSizeChanged(Camera.Size size);

        void onDetectError(int errorCode);

        void onDetectFailed();

        void onFacePosition(float[] position);

        void onFaceAligned();
    }

    private Listener listener;
    private boolean enabled;

    public ActionLiveDetector(ULSeeActionLiveManager manager) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setup(SurfaceView previewView, int rotation, String videoPath) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void pause() {
        enabled = false;
    }

    public void resume() {
    }

    public void release() {
        listener = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
