// Stand-in for com.stardust:enhancedfloaty (not on Maven Central): a window hosted by FloatyService, built in the
// library's order (params, view, onViewCreated, addView).
package com.stardust.enhancedfloaty;

import android.view.View;
import android.view.WindowManager;

public abstract class FloatyWindow {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private View mWindowView;

    public FloatyWindow() {
    }

    private FloatyService mService;

    public void onCreate(FloatyService service, WindowManager manager) {
        mService = service;
        mWindowManager = manager;
        onCreateWindow(service, manager);
    }

    protected void onCreateWindow(FloatyService service, WindowManager manager) {
        setWindowLayoutParams(onCreateWindowLayoutParams());
        mWindowView = onCreateView(service);
        onViewCreated(mWindowView);
        manager.addView(mWindowView, mWindowLayoutParams);
    }

    protected abstract View onCreateView(FloatyService service);

    protected abstract WindowManager.LayoutParams onCreateWindowLayoutParams();

    protected void onViewCreated(View view) {
    }

    public void onServiceDestroy(FloatyService service) {
        close();
    }

    public void close() {
        try {
            mWindowManager.removeView(mWindowView);
            FloatyService.removeWindow(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** False for a window created on another application's service (the stand-in's restart check). */
    boolean isHostedBy(android.app.Application application) {
        return mService == null || mService.getApplication() == application;
    }

    protected void setWindowLayoutParams(WindowManager.LayoutParams params) {
        mWindowLayoutParams = params;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public View getWindowView() {
        return mWindowView;
    }
}
