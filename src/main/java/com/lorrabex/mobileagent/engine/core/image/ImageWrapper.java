/*
 * Holds one Bitmap for the image API. ofBitmap turns a null bitmap into a null wrapper, so every
 * wrapper has a bitmap.
 */
package com.lorrabex.mobileagent.engine.core.image;

import android.graphics.Bitmap;

/**
 * An image handed to scripts by the image API.
 */
public class ImageWrapper {
    private final Bitmap bitmap;

    private ImageWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageWrapper ofBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new ImageWrapper(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
