package com.nortalor.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import cn.zenvavan.service.PosTerminal;

/**
 * The app under Robolectric, which uses this class in place of BaseApplication: the device is a
 * POS terminal whose system service is there before the app starts, as on the terminal itself.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PosTerminal.ACTION).setPackage(PosTerminal.PACKAGE),
                new ComponentName(PosTerminal.PACKAGE, PosTerminal.class.getName()), PosTerminal.binder());
        super.onCreate();
    }
}
