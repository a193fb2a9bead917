/*
 * Shows a React Native component in a floating overlay window for as long as the service runs.
 * onCreate mounts "FloatingComponent" with type "skill" into a root view and adds that view to the
 * window manager. onDestroy unmounts and removes the same view. Binding is not supported.
 */
package com.lorrabex.mobileagent.app.handler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class FloatingReactService extends Service {
    private WindowManager windowManager;
    private ReactRootView reactRootView;
    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        reactRootView = new ReactRootView(this);
        ReactInstanceManager reactInstanceManager = ((ReactApplication)getApplication()).getReactNativeHost().getReactInstanceManager();
        Bundle initialProperties = new Bundle();
        initialProperties.putString("type", "skill");
        reactRootView.startReactApplication(reactInstanceManager, "FloatingComponent", initialProperties);
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and addView fails
        // without it. FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and NO_LIMITS
        // lets the view extend past the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // Width
                WindowManager.LayoutParams.WRAP_CONTENT, // Height
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // Type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, // Flags
                PixelFormat.TRANSLUCENT); // Format
        // With START|TOP gravity, x and y are offsets from the top-left corner, so the view starts
        // 100 px right and 100 px down.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 100; // Initial x position
        params.y = 100; // Initial y position

        windowManager.addView(reactRootView, params);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            windowManager.removeView(reactRootView);
        }
    }
}
