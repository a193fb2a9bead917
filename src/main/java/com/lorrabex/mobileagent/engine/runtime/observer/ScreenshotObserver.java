package com.lorrabex.mobileagent.engine.runtime.observer;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorrabex.app.GlobalAppContext;

import java.util.Locale;

/**
 * Watches the media store while listening and reports each new image whose path names a
 * screenshot.
 */
public abstract class ScreenshotObserver {
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatestImage();
        }
    };
    private long mStartSeconds;
    private String mLastPath;

    public abstract void onScreenshotTaken(String path);

    public void startListening() {
        mStartSeconds = System.currentTimeMillis() / 1000;
        GlobalAppContext.get().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListening() {
        GlobalAppContext.get().getContentResolver().unregisterContentObserver(mObserver);
    }

    private void checkLatestImage() {
        try (Cursor cursor = GlobalAppContext.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.DATE_ADDED + ">=?", new String[]{String.valueOf(mStartSeconds)},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            if (path != null && !path.equals(mLastPath) && path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                mLastPath = path;
                onScreenshotTaken(path);
            }
        }
    }
}
