// Stand-in for the uuzuche zxing library's CaptureActivity (not served): it previews the camera (the
// device.CameraFrames stand-in), decodes each frame with zxing core and returns the text as "result_string".
// Back returns no intent.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import device.CameraFrames;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraFrames.setPreview(frame -> runOnUiThread(() -> onFrame(frame)));
    }

    @Override
    protected void onPause() {
        CameraFrames.setPreview(null);
        super.onPause();
    }

    private void onFrame(CameraFrames.Frame frame) {
        if (isFinishing()) {
            return;
        }
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.width, frame.height, frame.argb))));
            Intent data = new Intent();
            data.putExtra("result_string", result.getText());
            setResult(RESULT_OK, data);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: keep scanning
        }
    }
}
