/*
 * Switches the back camera's flash on and off as a torch, picking the API by platform level. From
 * API 24 both open and close go through changeFlashLight; below that, one legacy Camera in a
 * static field shared by all callers is opened and put in torch mode by open and switched off, and
 * optionally released, by close. Failures are printed and swallowed, so callers get no signal when
 * the torch did not change.
 */
package com.nortalor.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class FlashUtils {
    /**
     * Held from the first open on older platforms until close is called with finish true.
     */
    private static Camera camera;

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void changeFlashLight(boolean openOrClose, Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String[] ids = mCameraManager.getCameraIdList();
                for (String id : ids) {
                    CameraCharacteristics c = mCameraManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                    // Cameras whose characteristics leave flash or lens facing unset are treated
                    // as having no back flash and skipped.
                    if (flashAvailable == null || !flashAvailable || lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_BACK) {
                        continue;
                    }
                    // There is no break after a match, so every back camera with a flash is
                    // switched, not only the first.
                    mCameraManager.setTorchMode(id, openOrClose);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void open(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                changeFlashLight(true, context);
            } else {
                // Reuses the held camera so repeated open calls do not open it twice.
                if (camera == null) {
                    camera = Camera.open();
                }
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void close(Context context, boolean finish) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                changeFlashLight(false, context);
            } else {
                if (camera == null) {
                    return;
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                // With finish false the camera stays held, so a later open only restarts preview
                // and torch mode.
                if (finish) {
                    camera.release();
                    camera = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
