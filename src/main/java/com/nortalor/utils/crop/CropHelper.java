package com.nortalor.utils.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.nortalor.entity.CropParamsBean;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * @ClassName CropHelper
 * @Description 裁切帮助类
 */
public class CropHelper {

	public static final String TAG = "CropHelper";

	/**
	 * These codes share one switch with Crop.REQUEST_PICK and Crop.REQUEST_CROP in handleResult,
	 * so they must differ from those values.
	 */
	public static final int REQUEST_CAMERA = 0x000080;
	public static final int REQUEST_CROP = 0x00007f;

	/**
	 * 生成拍照存储的Uri(以当前时间戳命名)
	 */
	public static Uri buildUri(String userName, boolean isCapture) {
		// Without capture no extension is added here; handleResult appends the cropped file's
		// suffix later.
		String subFix = isCapture ? ".jpeg" : "";
		try {
			TokenProvider.getMD5Value(userName+System.currentTimeMillis(),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file name is the current time in milliseconds, so two calls in the same millisecond
		// give the same path, e.g. 12345 becomes <external storage>/12345.jpeg.
		String fileName = "" + System.currentTimeMillis();
		Uri uri = Uri.fromFile(Environment.getExternalStorageDirectory());
		return buildUri(uri.buildUpon().appendPath(fileName).build().getPath(), subFix);
	}

	/**
	 * 根据文件地址生成Uri
	 */
	public static Uri buildUri(String path, String subFix) {
		// Path and suffix are joined with no separator, so the suffix must carry its own leading
		// dot.
		return Uri.fromFile(new File(path + subFix));
	}

	/**
	 * 处理不同情况下的返回码数据
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null)
			return;

		// Cancel is checked before the params, so it is reported even when params are null; any
		// other result code is ignored.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			CropParamsBean cropParams = handler.getCropParams();
			if (cropParams == null) {
				handler.onCropFailed("CropHandler's params MUST NOT be null!");
				return;
			}
			switch (requestCode) {
			case Crop.REQUEST_PICK:// 如果是图库RequestCode
				// A picked gallery image is cropped square into the params uri, which then comes
				// back as Crop.REQUEST_CROP.
				Crop.of(data.getData(), handler.getCropParams().uri).asSquare().start(handler.getContext());
				break;
			case Crop.REQUEST_CROP:
				handler.onPhotoCropped(handler.getCropParams().uri);
				break;
			case CropHelper.REQUEST_CROP:
				// A missing or empty file means the crop app wrote nothing to the params uri.
				if (isPhotoReallyCropped(handler.getCropParams().uri)) {
					Log.d(TAG, "Photo cropped!");
					handler.onPhotoCropped(handler.getCropParams().uri);
					break;
				}
				Activity context = handler.getContext();
				if (context != null) {
					// first copy the cropped file origin Uri to a smart file
					// path
					String smartFilePath = CropFileUtil.getSmartFilePath(context, data.getData());
					// The suffix runs from the file name's last dot, e.g. "photo.jpg" gives ".jpg"; a
					// name without one gives none.
					int dot = smartFilePath.lastIndexOf(".");
					String fileSubfix = dot > smartFilePath.lastIndexOf("/") ? smartFilePath.substring(dot) : "";
					// then rebuild a Uri with the file subfix
					String path = handler.getCropParams().uri.getPath();
					Uri smartUri = buildUri(path, fileSubfix);
					// The params uri is replaced, so the fall-through crop and every later
					// callback use the file with the suffix.
					handler.getCropParams().uri = smartUri;
					// then copy the cropped file to the new Uri
					boolean copyResult = CropFileUtil.copyFile(smartFilePath, handler.getCropParams().uri.getPath());
					if (copyResult) {
						// do nothing here just let it continue
					} else {
						handler.onCropFailed("Unknown error occurred!");
						break;
					}
				} else {
					handler.onCropFailed("CropHandler's context MUST NOT be null!");
					break;
				}
				// photo not really cropped: continue cropping it like a captured photo
			case CropHelper.REQUEST_CAMERA:
				// Source and output are the same uri, so the crop overwrites the photo in place.
				Uri originUri = handler.getCropParams().uri;
				Uri outputUri = handler.getCropParams().uri;
				Crop.of(originUri, outputUri).asSquare().start(handler.getContext());
				break;
			}
		}
	}

	/**
	 * Check if the photo is really being cropped
	 */
	public static boolean isPhotoReallyCropped(Uri photo) {
		File photoFile = new File(photo.getPath());
		// File.length() is 0 both for an empty file and for one that does not exist.
		return photoFile.length() > 0 ? true : false;
	}

	/**
	 * 清除裁切缓存
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		// Returns true only when the file existed and was deleted.
		if (uri == null)
			return false;

		File cropFile = new File(uri.getPath());
		if (cropFile.exists()) {
			boolean result = cropFile.delete();
			if (result)
				Log.i(TAG, "Cached crop file cleared.");
			else
				Log.e(TAG, "Failed to clear cached crop file.");
			return result;
		} else {
			Log.w(TAG, "Trying to clear cached crop file but it does not exist.");
		}
		return false;
	}

	/**
	 * Store the cropped photo to a default Uri
	 */
	public static Intent buildCropFromUriIntent(CropParamsBean cropParams) {
		return buildCropIntent("com.android.camera.action.CROP", cropParams);
	}

	/**
	 * 从系统图库获裁切 Camera Or Gallery
	 */
	public static Intent buildCropFromGalleryIntent(CropParamsBean cropParams) {
		return buildCropIntent(Intent.ACTION_GET_CONTENT, cropParams);
	}

	/**
	 * 构造拍照Intent
	 */
	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	/**
	 * Build intent which used to crop image. The result will be
	 * saved into the params' uri.
	 */
	public static Intent buildCropIntent(String action, CropParamsBean cropParams) {
		// The source image and the "output" extra both use params.uri, so the crop result replaces
		// the source file.
		Intent intent = new Intent(action, null)
				.setDataAndType(cropParams.uri, cropParams.type)
				.putExtra("crop", cropParams.crop)
				.putExtra("scale", cropParams.scale);

		// This is a case-sensitive substring match on the model name.
		if (Build.MODEL.contains("HUAWEI")) {// 针对华为手机做特殊处理
			intent.putExtra("aspectX", 9998)
					.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", cropParams.aspectX)
					.putExtra("aspectY", cropParams.aspectY);
		}

		intent.putExtra("outputX", cropParams.outputX)
				.putExtra("outputY", cropParams.outputY)// outputX,outputY是头像保存大小
				.putExtra("return-data", cropParams.returnData)
				.putExtra("outputFormat", cropParams.outputFormat)
				.putExtra("noFaceDetection", cropParams.noFaceDetection)
				.putExtra("scaleUpIfNeeded", cropParams.scaleUpIfNeeded)
				.putExtra("output", cropParams.uri);

		return intent;
	}

	/**
	 * Read cropped Uri data as bitmap. Be sure run it in a background thread!
	 * Otherwise it may cause UI hang.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		if (context == null || uri == null)
			return null;
		Bitmap bitmap = null;
		try {
			// Returns null when the uri cannot be opened or the stream cannot be decoded.
			bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Read cropped Uri data as bitmap. Be sure run it in a background thread!
	 * Otherwise it may cause UI hang.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, String filePath) {
		if (context == null || filePath == null)
			return null;
		Bitmap bitmap = null;
		try {
			// The context is only null-checked here; an unreadable file gives null.
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
