/*
 * Callback contract that crop code uses to get crop parameters and the host activity, and to
 * report the outcome.
 */
package com.nortalor.utils.crop;

import android.app.Activity;
import android.net.Uri;

import com.nortalor.entity.CropParamsBean;

/**
 * @ClassName CropHandler
 * @Description 裁切回调
 */
public interface CropHandler {

	CropParamsBean getCropParams();

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	Activity getContext();

}
