// Stand-in for the LRecyclerView library (not served): a RecyclerView with the pull-to-refresh calls the
// app makes (progress style, arrow, refresh), which show nothing more here.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LRecyclerView extends RecyclerView {
    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The refresh animation's look: nothing animates here. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The pull arrow's picture: nothing is pulled here. */
    public void setArrowImageView(int resId) {
    }

    /** The pull-to-refresh animation; the list's data comes from the app. */
    public void refresh() {
    }
}
