/*
 * Hosts a React Native component in a floating overlay window that has a native close button.
 * onCreateView starts the component on the app's shared React instance and swaps it into the
 * inflated layout in place of a placeholder view. It also wires the close button to hide, which
 * unmounts the component before removing the window.
 */
package com.lorrabex.mobileagent.app.image.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorrabex.mobileagent.app.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

public class ReactFloatyWindow extends FloatyWindow {
    private View mLayoutView;
    private ReactRootView reactRootView;

    public void hide() {
        reactRootView.unmountReactApplication();
        FloatyService.removeWindow(this);
        getWindowManager().removeView(mLayoutView);
    }

    @Override
    protected View onCreateView(FloatyService floatyService) {
        Context themedContext = new ContextThemeWrapper(floatyService, R.style.CustomAlertDialogTheme);
        // The hosting Application must implement ReactApplication; otherwise this cast throws
        // ClassCastException.
        ReactApplication reactApplication = (ReactApplication) floatyService.getApplication();
        ReactInstanceManager reactInstanceManager = reactApplication.getReactNativeHost().getReactInstanceManager();
        reactRootView = new ReactRootView(themedContext);
        Bundle props = new Bundle();
        props.putString("type", "skill");
        // The component receives a props bundle whose only entry is type, set to skill.
        reactRootView.startReactApplication(reactInstanceManager, "FloatingComponent", props);
        mLayoutView = LayoutInflater.from(themedContext).inflate(com.lorrabex.mobileagent.R.layout.floating_react_window, null);
        View placeholder = mLayoutView.findViewById(com.lorrabex.mobileagent.R.id.react_placeholder);
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        // The React view takes the placeholder's index in its parent, so it keeps the
        // placeholder's position among its siblings.
        int index = parent.indexOfChild(placeholder);
        parent.removeView(placeholder);
        parent.addView(reactRootView, index, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutView.findViewById(com.lorrabex.mobileagent.R.id.close).setOnClickListener(view -> hide());
        return mLayoutView;
    }

    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
        // The window is sized by its content. TYPE_APPLICATION_OVERLAY needs the
        // draw-over-other-apps permission, and FLAG_LAYOUT_NO_LIMITS lets the window extend past
        // the screen edges.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }
}
