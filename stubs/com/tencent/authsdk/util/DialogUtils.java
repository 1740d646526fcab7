// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): builds a dialog from its settings.
package com.tencent.authsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.tencent.authsdk.config.dialog.DialogConfig;

public class DialogUtils {

    public static Dialog createDialog(Activity activity, DialogConfig config) {
        return new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setMessage(config.content)
                .setCancelable(false)
                .setPositiveButton(config.positiveText, (d, w) -> config.onPositive())
                .setNegativeButton(config.negativeText, (d, w) -> config.onNegative())
                .create();
    }
}
