/*
 * Supplies the picture picker with one shared ImageEngine, and every load goes through Glide.
 * Glide.with ties each load to the given context's lifecycle. Grid and folder thumbnails are
 * decoded at a fixed pixel size and centre-cropped. The preview load reports the start and end of
 * loading through the picker's callback, then picks between the plain view and the long-image
 * view. getConfig always returns the same engine, which holds no state of its own.
 */
package com.brivanex.office.software.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture picker's image engine: every picture it shows is loaded with Glide.
 */
public class ImageConfig {

    private static final ImageEngine ENGINE = new ImageEngine() {
        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * Preview: a long picture goes into the long-image view when the picker shows that one.
         */
        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            if (callback != null) {
                callback.onShowLoading();
            }
            // Loaded as a Bitmap into a CustomTarget rather than straight into imageView, because
            // the result may go to SubsamplingScaleImageView, which takes an ImageSource rather
            // than a drawable.
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                        longImageView.setImage(ImageSource.cachedBitmap(resource));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure only the loading indicator is hidden; neither view is changed.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                // Nothing is released here: the bitmap was handed straight to a view and this
                // target keeps no reference to it.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        @Override
        public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            // override makes Glide decode at 180 by 180 pixels instead of full size, and
            // centerCrop fills that square by cutting the longer side.
            Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            // Grid cells use the same scheme at 200 by 200 pixels.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    };

    /**
     * No instances; getConfig is the only way in.
     */
    private ImageConfig() {
    }

    public static ImageEngine getConfig() {
        return ENGINE;
    }
}
