package com.lorrabex.mobileagent.ui;

import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.stardust.enhancedfloaty.FloatyWindow;

public abstract class FullScreenFloatyWindowWithoutStatusBar extends FloatyWindow {

    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
        // MATCH_PARENT fills the area the system grants the window. Subclass views therefore
        // shift screen coordinates up by the status bar height.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
    }
}
