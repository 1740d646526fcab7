package com.eslink.NewOutworkCloud;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * 扫码页面: 扫到二维码后以 result_string 返回
 */
public class SecondActivity extends CaptureActivity {
}
