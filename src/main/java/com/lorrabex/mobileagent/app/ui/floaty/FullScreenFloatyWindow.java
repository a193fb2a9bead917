/*
 * Base for floaty windows that cover the whole screen: subclasses supply the view, and this class
 * only sets translucent match-parent layout params using the window type FloatyWindowUtil chooses.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.stardust.enhancedfloaty.FloatyWindow;

public abstract class FullScreenFloatyWindow extends FloatyWindow {

    public FullScreenFloatyWindow() {
        super();
    }

    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {

        // Only FLAG_LAYOUT_NO_LIMITS is set, so the window may extend past the screen bounds, and
        // with no FLAG_NOT_TOUCHABLE it receives touches across the whole screen.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, FloatyWindowUtil.getWindowType(), WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }

}
