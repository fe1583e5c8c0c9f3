/*
 * Adapts Glide to PictureSelector's ImageEngine so the picker loads its previews, folder covers
 * and grid thumbnails through Glide, all through one lazily created instance. The nested
 * transformation rounds bitmap corners and keys Glide's disk cache by its radius.
 */
package com.telbetro.UserInterfacev1.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.security.MessageDigest;

/**
 * PictureSelector's image loading, done with Glide.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    /**
     * Creates the instance on the first call and hands back the same one on every later call.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Decodes as a bitmap and center-crops it to fill the folder cover view.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * Rounds the corners of a loaded image by the given radius in dp.
     */
    public static class GlideRoundTransform extends BitmapTransformation {

        private final int radius;

        public GlideRoundTransform(Context context, int dp) {
            // Converts dp to pixels by density, truncating: 5 dp at density 2.75 gives 13 px.
            radius = (int) (dp * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return TransformationUtils.roundedCorners(pool, toTransform, radius);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Feeds the radius into the cache key so images rounded by different radii are cached
            // apart.
            messageDigest.update(("round" + radius).getBytes());
        }
    }
}
