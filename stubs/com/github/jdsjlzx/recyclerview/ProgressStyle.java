// Stand-in for the LRecyclerView library (not served): a RecyclerView with the pull-to-refresh calls the
// app makes (progress style, arrow, refresh), which show nothing more here.
package com.github.jdsjlzx.recyclerview;

public final class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;

    private ProgressStyle() {
    }
}
