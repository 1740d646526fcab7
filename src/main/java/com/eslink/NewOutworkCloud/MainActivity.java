/*
 * Cordova entry activity: once Cordova's setup has run, it loads the start page given by
 * launchUrl.
 */
package com.eslink.NewOutworkCloud;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 启动页：加载 config.xml 中的 launchUrl
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
