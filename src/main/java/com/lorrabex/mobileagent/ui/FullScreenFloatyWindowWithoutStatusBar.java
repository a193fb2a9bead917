package com.lorrabex.mobileagent.ui;

import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.stardust.enhancedfloaty.FloatyWindow;

public abstract class FullScreenFloatyWindowWithoutStatusBar extends FloatyWindow {

    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
        // -1 is MATCH_PARENT, so the window fills the area the system grants it. Subclass views
        // therefore shift screen coordinates up by the status bar height.
        return new WindowManager.LayoutParams(-1, -1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
    }
}
