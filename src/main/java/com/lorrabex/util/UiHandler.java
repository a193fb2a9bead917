/*
 * A Handler on the context's main looper, so anything posted runs on the UI thread.
 */
package com.lorrabex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的 Handler
 */
public class UiHandler extends Handler {
    public UiHandler(Context context) {
        super(context.getMainLooper());
    }
}
