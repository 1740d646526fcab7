// Stand-in for the TakePhoto library's activity (org.devio.takephoto, not served): its TakePhoto
// asks the camera app or the gallery app for a picture and hands the result to takeSuccess,
// takeFail or takeCancel.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends Activity implements TakePhoto {
    private static final int PICK_FROM_GALLERY = 0x3001;
    private static final int PICK_FROM_CAPTURE = 0x3002;
    /**
     * Held only in this field, so it is lost if the activity is recreated while the camera app
     * runs; the library's activity saves its state across recreation.
     */
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    public void onPickFromGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        // No runtime permission check is made here, unlike the library.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), PICK_FROM_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        String path = requestCode == PICK_FROM_CAPTURE ? captureUri.getPath() : path(data == null ? null : data.getData());
        if (path == null) {
            takeFail(new TResult(null), "no picture");
        } else {
            takeSuccess(new TResult(new TImage(path)));
        }
    }

    private String path(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
