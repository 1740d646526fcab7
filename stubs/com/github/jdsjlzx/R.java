// Stand-in for the LRecyclerView library (not served): a RecyclerView with the pull-to-refresh calls the
// app makes (progress style, arrow, refresh), which show nothing more here.
package com.github.jdsjlzx;

public final class R {
    private R() {
    }

    public static final class drawable {
        /** The pull arrow: the app's placeholder of the library's picture. */
        public static final int ic_pulltorefresh_arrow = com.eslink.NewOutworkCloud.R.drawable.ic_pulltorefresh_arrow;

        private drawable() {
        }
    }
}
