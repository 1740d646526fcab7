// Stand-in for the LRecyclerView library (not served): a RecyclerView with the pull-to-refresh calls the
// app makes (progress style, arrow, refresh), which show nothing more here.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LRecyclerView extends RecyclerView {
    private int progressStyle = ProgressStyle.SysProgress;
    private int arrow;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshProgressStyle(int style) {
        progressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrow = resId;
    }

    /** The pull-to-refresh animation; the list's data comes from the app. */
    public void refresh() {
    }
}
