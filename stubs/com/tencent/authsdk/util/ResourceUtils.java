// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): looks up the app's resources by name.
package com.tencent.authsdk.util;

import android.content.Context;

public class ResourceUtils {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
