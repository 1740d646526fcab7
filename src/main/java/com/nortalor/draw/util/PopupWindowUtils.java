/*
 * Shows a list of strings in a popup centred on a given view, and passes a tapped row to the
 * listener set through onItemSelected before closing. The popup keeps the list it was given, so
 * setStringList changes that same list object and then refreshes the rows.
 */
package com.nortalor.draw.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eslink.NewOutworkCloud.R;

import java.util.List;

public class PopupWindowUtils {
    private PopupWindow popupWindow;
    /**
     * This is the caller's own list, not a copy, so setStringList's clear and addAll also change
     * it for the caller.
     */
    private List<String> stringList;
    private ListView listView;
    private Context context;
    private Adapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public PopupWindowUtils(Activity context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
        init();
    }

    private void init() {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.range_label_bg1);
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.popwindow_utils_layout, null);
        listView = view.findViewById(R.id.list_view);
        popupWindow.setContentView(view);
        // Because the popup is focusable, can be touched outside and has a background, a touch
        // outside it closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(drawable);
        adapter = new Adapter();
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void showPopupWindow(View activity, int width) {
        popupWindow.setWidth(width);
        // Width comes from the caller, while the height is a fixed 700 pixels.
        popupWindow.setHeight(700);
        popupWindow.showAtLocation(activity, Gravity.CENTER, 0, 0);
    }

    public void setStringList(List<String> list) {
        // Clearing first means the new list replaces the old rows rather than adding to them.
        stringList.clear();
        stringList.addAll(list);
        adapter.notifyDataSetChanged();
    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stringList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.popup_window_utils_item, null);
            TextView textView = view.findViewById(R.id.tv_item);
            // Each call inflates a new row layout and returns only its TextView, with the string
            // at that position.
            textView.setText(stringList.get(position));
            return textView;
        }
    }

    /**
     * The listener is called from the row click handler, with the same parent, view, position and
     * id values.
     */
    public void onItemSelected(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Converts pixels to dp and rounds half up: 301 px at density 2.0 gives 150.5 plus 0.5, which
     * becomes 151.
     */
    private int Px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
