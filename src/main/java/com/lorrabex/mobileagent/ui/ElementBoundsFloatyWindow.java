/*
 * Shows a dashed outline around one rectangle in an overlay window; onCreateView builds the
 * outline view from a copy of the rect, and hide removes both the window and its view.
 */
package com.lorrabex.mobileagent.ui;

import android.graphics.Rect;
import android.view.View;

import com.stardust.enhancedfloaty.FloatyService;

public class ElementBoundsFloatyWindow extends FullScreenFloatyWindowWithoutStatusBar {

    private Rect mRect;
    private ElementBoundsView mElementBoundsView;

    public ElementBoundsFloatyWindow(Rect rect) {
        mRect = rect;
    }

    public void hide() {
        FloatyService.removeWindow(this);
        getWindowManager().removeView(mElementBoundsView);
    }


    @Override
    protected View onCreateView(FloatyService service) {
        return mElementBoundsView = new ElementBoundsView(service,
                new Rect(mRect));
    }
}
