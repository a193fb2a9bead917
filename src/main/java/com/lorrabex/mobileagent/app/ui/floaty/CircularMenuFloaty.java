/*
 * Declares the three inflation hooks a circular menu window calls to build its menu items, action
 * view and mini tag view.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import android.view.View;

import com.stardust.enhancedfloaty.FloatyService;

public interface CircularMenuFloaty {
    CircularActionMenu inflateMenuItems(FloatyService service, CircularMenuWindow window);

    View inflateActionView(FloatyService service, CircularMenuWindow window);

    View inflateMiniTagView(FloatyService service);

}
