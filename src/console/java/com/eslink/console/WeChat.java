// The WeChat app on the phone (another app, and a billing service, which is not here): installed with
// WeChat's signing certificate as the served SDK knows it, so that the SDK talks to it; every payment
// the app sends it is answered unpaid (the user cancels), to the app's WXPayEntryActivity, in the SDK's
// own message format.
package com.eslink.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.util.ReflectionHelpers;

final class WeChat {
    static final String PACKAGE = "com.tencent.mm";
    static final String PAY_ENTRY = "com.tencent.mm.plugin.wallet.pay.ui.PayEntryUI";

    private WeChat() {
    }

    /** WeChat is installed on the phone. */
    static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // what the SDK reads of WeChat: where payments go
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
        String certificate = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(WeChat.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        info.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** True for an intent the app sends to WeChat. */
    static boolean isFor(Intent intent) {
        return intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName());
    }

    /**
     * WeChat's answer to the app's request: a payment is not made (the user cancels), told to the
     * app's wxapi.WXPayEntryActivity; other requests get no answer (null).
     */
    static Intent answer(Application app, Intent request) {
        Bundle extras = request.getExtras();
        if (extras == null || extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return null;
        }
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "用户取消";
        resp.prepayId = extras.getString("_wxapi_payreq_prepayid");
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + extras.getString("_wxapi_payreq_appid");
        int sdkVersion = extras.getInt("_mmessage_sdkVersion");
        Intent reply = new Intent().setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity"))
                .putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", (byte[]) ReflectionHelpers.callStaticMethod(
                        ReflectionHelpers.loadClass(WeChat.class.getClassLoader(), "com.tencent.mm.opensdk.channel.a.a"), "a",
                        ReflectionHelpers.ClassParameter.from(String.class, content),
                        ReflectionHelpers.ClassParameter.from(int.class, sdkVersion),
                        ReflectionHelpers.ClassParameter.from(String.class, PACKAGE)));
        return reply;
    }
}
