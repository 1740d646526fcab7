/*
 * Shows image thumbnails from file paths in a three-column list. setImagePaths replaces the
 * internal list and refreshes the view. getView inflates a square cell once per recycled view and
 * loads the picture with Glide. The cell's ViewHolder, kept in the view tag, records the bound
 * position, so the shared click listener can find which image was tapped.
 */
package com.tencent.authsdk.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.util.ResourceUtils;
import com.tencent.authsdk.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 相册缩略图列表
 *
 */
public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private int selectedPosition = -1;
    private ArrayList<String> imagePaths = new ArrayList<>();

    public AlbumAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        clickListener = listener;
    }


    public void setImagePaths(ArrayList<String> paths) {
        // A null list is ignored and the current thumbnails stay; any other list replaces them
        // with a copy of its entries.
        if (paths != null) {
            imagePaths.clear();
            imagePaths.addAll(paths);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return imagePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids are not stable across setImagePaths calls.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        //复用convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context, "layout", "sdk_item_view_album"), null);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(ResourceUtils.getIdentifier(context, "id", "sdk_album_item_image"));
            // The size is computed only when a cell is inflated, and recycled cells keep the
            // params set here.
            int screenWidth = ScreenUtils.getScreenSize(context).x;
            int margin = 4;
            int columns = 3;
            // 以dp计算每列宽度，再转换回像素
            int itemWH = (ScreenUtils.px2dp(context, screenWidth) - margin) / columns;
            int itemSize = ScreenUtils.dp2px(context, itemWH);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (imagePaths != null && imagePaths.size() > 0) {
            String path = imagePaths.get(position);
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.image);
        }
        // The position is rewritten on each bind because a recycled cell can show a different item
        // than before.
        holder.position = position;
        return convertView;
    }

    //因为getView每显示一个Item就调用一次。注意缓存ImageView。
    public static class ViewHolder {
        /**
         * Cached so that rebinding a recycled cell avoids another findViewById lookup.
         */
        public ImageView image;
        public int position;
    }
}
