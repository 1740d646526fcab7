/*
 * Invisible activity that gets images for CapturePlugin. Depending on the source type in
 * PickImageParams, it takes a photo, opens the gallery, or first asks the user to choose. The
 * chosen files are watermarked when a watermark is given, camera shots may also be copied to the
 * public album, and the result holds the paths and their origin. Every exit goes through
 * finishWith, which attaches callBackId so the caller can match the result to its request.
 */
package com.eslink.NewOutworkCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.nortalor.entity.PickImageParams;
import com.nortalor.plugins.CapturePlugin;
import com.nortalor.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 透明页面：按 PickImageParams 拍照（相机）或选图（相册），有水印时加水印，
 * 返回 125（paths、photoOrigin、callBackId），取消 124，失败 126（msg）
 */
public class CaptureTransparentActivity extends Activity {
    /**
     * Request codes for onActivityResult; any request other than REQUEST_CAMERA is handled as an
     * album pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Source types read from PickImageParams; any other value shows the choice dialog.
     */
    private static final int SOURCE_CAMERA = 1;
    private static final int SOURCE_ALBUM = 2;

    private PickImageParams params;
    private String watermark;
    private int watermarkFontSize;
    private String watermarkColor;
    /**
     * The file the camera writes into. takePhoto sets it and onActivityResult checks it.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing watermark means no watermark is drawn, and a font size of 0 falls back to the
        // default size in drawWatermark.
        params = getIntent().getParcelableExtra("PickImageParams");
        watermark = getIntent().getStringExtra("watermark");
        watermarkFontSize = getIntent().getIntExtra("watermarkFontSize", 0);
        watermarkColor = getIntent().getStringExtra("watermarkColor");
        if (params == null) {
            finishWith(CapturePlugin.RESULT_CODE_PICK_IMAGE_FAIL, "参数为空", null);
            return;
        }
        // When the activity is recreated, the camera or picker has already been launched, and
        // starting it again would open a second one. The pending result still arrives in
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        if (params.getSourceType() == SOURCE_CAMERA) {
            takePhoto();
        } else if (params.getSourceType() == SOURCE_ALBUM) {
            pickPhoto();
        } else {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"拍照", "从相册选择"}, (d, which) -> {
                        // Item 0 is the camera and any other item is the album; dismissing the
                        // dialog reports cancel.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    })
                    .setOnCancelListener(d -> finishWith(CapturePlugin.RESULT_CODE_PICK_IMAGE_CANCEL, "取消选择", null))
                    .show();
        }
    }

    private void takePhoto() {
        // Without a fileName, a name of the form IMG_yyyyMMdd_HHmmss is built from the current
        // time. A name with no dot gets .jpg, so "receipt" becomes receipt.jpg.
        String name = TextUtils.isEmpty(params.getFileName())
                ? "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) : params.getFileName();
        if (!name.contains(".")) {
            name += ".jpg";
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        photoFile = new File(dir, name);
        // The camera app writes through a content URI from FileProvider with the authority
        // packageName + ".fileprovider". The write grant lets the camera open that URI.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        // Multiple selection is requested only when maxSelection exceeds 1; the cap itself is
        // applied when the result returns.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMaxSelection() > 1);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including backing out of the camera, is reported as cancel,
        // with a message that names the request.
        if (resultCode != RESULT_OK) {
            finishWith(CapturePlugin.RESULT_CODE_PICK_IMAGE_CANCEL, requestCode == REQUEST_CAMERA ? "取消拍照" : "取消选图", null);
            return;
        }
        try {
            ArrayList<String> paths = new ArrayList<>();
            if (requestCode == REQUEST_CAMERA) {
                // An OK result is not enough on its own: a missing or zero-length file fails the
                // request.
                if (!photoFile.isFile() || photoFile.length() == 0) {
                    throw new IOException("拍照失败");
                }
                paths.add(photoFile.getPath());
            } else {
                for (Uri uri : pickedUris(data)) {
                    // A maxSelection of 0 or less means no limit. With 3 and five images picked,
                    // only the first three are kept.
                    if (params.getMaxSelection() > 0 && paths.size() >= params.getMaxSelection()) {
                        break;
                    }
                    // One unreadable URI fails the whole request rather than skipping that image.
                    String path = FileUtils.getRealPath(this, uri);
                    if (path == null) {
                        throw new IOException("无法读取图片：" + uri);
                    }
                    paths.add(path);
                }
            }
            // Each path is replaced by its watermarked copy, so the returned paths point to the
            // _wm files, not the originals.
            if (!TextUtils.isEmpty(watermark)) {
                for (int i = 0; i < paths.size(); i++) {
                    paths.set(i, drawWatermark(paths.get(i)));
                }
            }
            // The camera path is the only entry. It is copied after watermarking, so the album
            // receives the marked image.
            if (requestCode == REQUEST_CAMERA && params.getSaveToPhotoAlbum() == 1) {
                saveToAlbum(new File(paths.get(0)));
            }
            Intent result = new Intent();
            result.putStringArrayListExtra("paths", paths);
            result.putExtra("photoOrigin", requestCode == REQUEST_CAMERA ? "camera" : "album");
            finishWith(CapturePlugin.RESULT_CODE_PICK_IMAGE_SUCCESS, null, result);
        } catch (Exception e) {
            finishWith(CapturePlugin.RESULT_CODE_PICK_IMAGE_FAIL, e.getMessage(), null);
        }
    }

    /**
     * A null intent gives an empty list, so the activity then returns success with no paths.
     */
    private static ArrayList<Uri> pickedUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        // Multi-select results arrive as ClipData, while a single pick may come only through
        // getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** 在图片左下角画水印文字（可多行），另存为新图片 */
    private String drawWatermark(String path) throws IOException {
        // A path that cannot be decoded fails the request.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("无法读取图片：" + path);
        }
        // decodeFile may return an immutable bitmap, and Canvas needs a mutable one, hence the
        // ARGB_8888 copy.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Size is in pixels; 0 or a negative value falls back to 40.
        paint.setTextSize(watermarkFontSize > 0 ? watermarkFontSize : 40);
        int color = Color.WHITE;
        // An empty or unparsable color leaves the text white.
        try {
            if (!TextUtils.isEmpty(watermarkColor)) {
                color = Color.parseColor(watermarkColor);
            }
        } catch (IllegalArgumentException e) {
            // 颜色格式不对时用白色
        }
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        String[] lines = watermark.split("\n");
        float lineHeight = paint.getFontSpacing();
        // y is the baseline of the first line, placed so the last line's descent ends 10 px above
        // the bottom edge. With 3 lines and 50 px spacing, the first baseline sits 100 px above
        // the last one. Text starts 10 px from the left.
        float y = bitmap.getHeight() - lineHeight * (lines.length - 1) - paint.descent() - 10;
        for (String line : lines) {
            canvas.drawText(line, 10, y, paint);
            y += lineHeight;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The output goes to the app's pictures folder, so photo.png becomes photo_wm.jpg. A name
        // whose only dot is at the start, such as .img, is kept whole and becomes .img_wm.jpg.
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_wm.jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Always written as JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return out.getPath();
    }

    private void saveToAlbum(File file) throws IOException {
        // Copies the file under the same name into the shared Pictures folder, then asks the media
        // scanner to index it so gallery apps list it.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File copy = new File(album, file.getName());
        FileUtils.copyFile(file, copy);
        MediaScannerConnection.scanFile(this, new String[]{copy.getPath()}, null, null);
    }

    private void finishWith(int resultCode, String msg, Intent result) {
        // msg and callBackId are added to whatever result intent is passed in. callBackId is left
        // out only when params were missing.
        Intent data = result != null ? result : new Intent();
        if (msg != null) {
            data.putExtra("msg", msg);
        }
        if (params != null) {
            data.putExtra("callBackId", params.getCallbackId());
        }
        setResult(resultCode, data);
        finish();
    }
}
