package com.lorrabex.mobileagent.app.ui.floaty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.app.event.FloatyWindowClosedEvent;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds the one floating circular menu.
 */
public class FloatyWindowManger {
    private static volatile CircularMenu sCircularMenu;

    /**
     * On the main thread.
     */
    public static void showCircularMenu() {
        if (isCircularMenuShowing()) {
            return;
        }
        Context context = GlobalAppContext.get();
        CircularMenu menu = new CircularMenu(context);
        if (FloatyWindowUtil.addWindow(context, menu.getWindow())) {
            sCircularMenu = menu;
        }
    }

    /**
     * Closes the menu's windows (on the main thread) and tells that the floating window closed.
     */
    public static void hideCircularMenu() {
        CircularMenu menu = sCircularMenu;
        if (menu == null) {
            return;
        }
        sCircularMenu = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            menu.getWindow().close();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> menu.getWindow().close());
        }
        EventBus.getDefault().post(new FloatyWindowClosedEvent());
    }

    public static boolean isCircularMenuShowing() {
        return sCircularMenu != null;
    }

    public static Reference<CircularMenu> getsCircularMenu() {
        return new WeakReference<>(sCircularMenu);
    }
}
