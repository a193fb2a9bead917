/*
 * Holds the Application set at startup as a process-wide Context. It posts toasts to a handler on
 * the main looper, so any thread can show one. set must run before get, getString or a posted
 * toast runs, because get returns null until then.
 */
package com.lorrabex.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局的应用上下文，由 Application 启动时设置
 */
public class GlobalAppContext {
    private static Application sApplication;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void set(Application application) {
        sApplication = application;
    }

    public static Context get() {
        return sApplication;
    }

    public static String getString(int resId) {
        return get().getString(resId);
    }

    /**
     * 可在任意线程调用，提示总在主线程显示
     */
    public static void toast(String message) {
        sHandler.post(() -> Toast.makeText(get(), message, Toast.LENGTH_SHORT).show());
    }

    public static void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void toast(int resId, int duration) {
        sHandler.post(() -> Toast.makeText(get(), resId, duration).show());
    }
}
