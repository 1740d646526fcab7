/*
 * Relays each touch on the attached view into the activity's horizontal scroll view so it scrolls
 * along.
 */
package com.nortalor.draw.weight;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.eslink.NewOutworkCloud.R;

/**
 * Forwards touch events to the activity's header HorizontalScrollView.
 */
public class MyTouchLinstener implements View.OnTouchListener {

    private Activity activity;

    public MyTouchLinstener(Activity a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Looked up on every touch, so the activity layout must contain a HorizontalScrollView
        // with this id.
        HorizontalScrollView headSrcrollView = (HorizontalScrollView) activity.findViewById(R.id.h_scrollView);
        headSrcrollView.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
