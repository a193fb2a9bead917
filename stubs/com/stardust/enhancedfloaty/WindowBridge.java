// Stand-in for com.stardust:enhancedfloaty (not on Maven Central): position and size of a window in the window
// manager. The screen size is read on each call, so it follows rotation.
package com.stardust.enhancedfloaty;

import android.view.View;
import android.view.WindowManager;

public interface WindowBridge {
    int getX();

    int getY();

    void updatePosition(int x, int y);

    int getWidth();

    int getHeight();

    int getScreenWidth();

    int getScreenHeight();

    class DefaultImpl implements WindowBridge {
        private final WindowManager.LayoutParams mWindowLayoutParams;
        private final WindowManager mWindowManager;
        private final View mWindowView;

        public DefaultImpl(WindowManager.LayoutParams windowLayoutParams, WindowManager windowManager, View windowView) {
            mWindowLayoutParams = windowLayoutParams;
            mWindowManager = windowManager;
            mWindowView = windowView;
        }

        @Override
        public int getX() {
            return mWindowLayoutParams.x;
        }

        @Override
        public int getY() {
            return mWindowLayoutParams.y;
        }

        @Override
        public void updatePosition(int x, int y) {
            mWindowLayoutParams.x = x;
            mWindowLayoutParams.y = y;
            mWindowManager.updateViewLayout(mWindowView, mWindowLayoutParams);
        }

        @Override
        public int getWidth() {
            return mWindowView.getWidth();
        }

        @Override
        public int getHeight() {
            return mWindowView.getHeight();
        }

        @Override
        public int getScreenWidth() {
            return mWindowView.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getScreenHeight() {
            return mWindowView.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
