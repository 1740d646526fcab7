/*
 * Shows the module_main layout as the activity's screen when it is created.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.eslink.NewOutworkCloud.R;

public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("aaaaaaaaaaaaaaa");

        setContentView(R.layout.module_main);
    }
}
