// Replacement for the CompressHelper library (com.nanchen.compresshelper, not served): scales a picture down to
// fit the maximum size and re-encodes it with Android's Bitmap APIs into the destination folder.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder builder) {
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        destinationDirectoryPath = builder.destinationDirectoryPath != null ? builder.destinationDirectoryPath
                : builder.context.getCacheDir().getPath() + File.separator + "CompressHelper";
    }

    public static CompressHelper getDefault(Context context) {
        return new Builder(context).build();
    }

    /** @return the compressed copy, or null when the file is not a picture or cannot be written */
    public File compressToFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        float ratio = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        int width = Math.max(1, Math.round(bounds.outWidth * ratio));
        int height = Math.max(1, Math.round(bounds.outHeight * ratio));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            return null;
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private float maxWidth = 720;
        private float maxHeight = 960;
        private int quality = 80;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
