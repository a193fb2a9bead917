package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;
import android.os.Build;

/**
 * zbot.device: the screen size for scripts, and the phone's brand, system and model.
 */
public class Device {
    public static String brand = Build.BRAND;
    public static String os = "Android";
    public static String model = Build.MODEL;

    private final Context context;

    public Device(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
