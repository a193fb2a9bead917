/*
 * Adds display-orientation tracking to the floaty window bridge's default behaviour, so callers
 * can detect a rotation by passing in the current orientation. The stored orientation starts from
 * the context's configuration at construction.
 */
package com.lorrabex.mobileagent.app.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.stardust.enhancedfloaty.WindowBridge;

public class OrientationAwareWindowBridge extends WindowBridge.DefaultImpl {

    private Context mContext;
    private int mOrientation;

    public OrientationAwareWindowBridge(WindowManager.LayoutParams layoutParams, WindowManager windowManager, View rootView, Context context) {
        super(layoutParams, windowManager, rootView);
        mContext = context;
        mOrientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Stores the new value when it differs, so each change is reported only once: passing the same
     * new orientation twice returns true, then false.
     */
    public boolean isOrientationChanged(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            return true;
        }
        return false;
    }

    @Override
    public int getScreenHeight() {
        return super.getScreenHeight();
    }

    @Override
    public int getScreenWidth() {
        return super.getScreenWidth();
    }
}
