/*
 * Shows a list of photo URLs as a grid of square thumbnails, and that list is the one piece of
 * state every member reads. showPic fills it from a comma-separated string, getView loads each
 * entry with Glide, and a tap passes the whole list with the tapped position to
 * ImagePreviewActivity. A long press removes an entry only after isShowDel(true), and getPic then
 * joins the shorter list.
 */
package com.nortalor.draw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortalor.draw.activity.ImagePreviewActivity;
import com.nortalor.draw.weight.MyGridView;

import java.util.ArrayList;

/**
 * A detail screen's photo grid: the photos of one comma-separated list of URLs; a tap opens them
 * in ImagePreviewActivity at the tapped one. In edit mode a long press removes a photo.
 */
public class ImageViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds trimmed, non-empty URLs in display order; a grid position is the index here.
     */
    private final ArrayList<String> urls = new ArrayList<>();
    private boolean showDel;

    public ImageViewAdapter(Context context, MyGridView grid) {
        this.context = context;
        // The adapter attaches itself on construction, so the grid shows nothing until showPic is
        // called.
        grid.setAdapter(this);
        grid.setOnItemClickListener((parent, view, position, id) -> context.startActivity(
                new Intent(context, ImagePreviewActivity.class).putStringArrayListExtra("urlString", urls).putExtra("index", position)));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false leaves the long press unconsumed outside edit mode.
            if (!showDel) {
                return false;
            }
            // Removing shifts later URLs down by one; notifyDataSetChanged redraws so grid
            // positions match the list again.
            urls.remove(position);
            notifyDataSetChanged();
            return true;
        });
    }

    /** Shows these photos (comma-separated URLs; null or empty: none). */
    public void showPic(String pics) {
        urls.clear();
        if (pics != null) {
            // For "a.jpg, ,b.jpg" the split gives three pieces; the blank one is dropped and the
            // rest trimmed, leaving [a.jpg, b.jpg].
            for (String url : pics.split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The photos shown, comma-separated, as the server takes them. */
    public String getPic() {
        // Joins without spaces, so [a.jpg, b.jpg] becomes "a.jpg,b.jpg"; an empty list gives an
        // empty string.
        return String.join(",", urls);
    }

    public void isShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView, the only view type this adapter
        // creates.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 80 dp to pixels; at a density of 3 each cell is 240 px square.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription("照片" + (position + 1));
        Glide.with(context).load(urls.get(position)).into(image);
        return image;
    }
}
