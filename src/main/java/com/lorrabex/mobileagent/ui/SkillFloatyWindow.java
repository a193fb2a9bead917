/*
 * Defines a floaty window that covers the whole screen with translucent pixels and a window type
 * chosen by FloatyWindowUtil, but supplies no content view of its own.
 */
package com.lorrabex.mobileagent.ui;

import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

public class SkillFloatyWindow extends FloatyWindow {

    /**
     * Full-screen window layout parameters with MATCH_PARENT width and height.
     *
     * @return params
     */
    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                FloatyWindowUtil.getWindowType(),
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Returns null, so this class contributes no view to the window.
     */
    @Override
    protected View onCreateView(FloatyService service) {
        return null;
    }
}
