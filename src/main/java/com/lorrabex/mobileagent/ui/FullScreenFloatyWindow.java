/*
 * Base for overlay windows sized to the device's full screen width and height in pixels, as a
 * translucent application overlay allowed to extend past the screen limits.
 */
package com.lorrabex.mobileagent.ui;

import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.lorrabex.util.ScreenMetrics;
import com.stardust.enhancedfloaty.FloatyWindow;

public abstract class FullScreenFloatyWindow extends FloatyWindow {

    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
        return new WindowManager.LayoutParams(ScreenMetrics.getDeviceScreenWidth(), ScreenMetrics.getDeviceScreenHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
    }
}
