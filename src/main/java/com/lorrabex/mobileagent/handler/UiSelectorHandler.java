/*
 * Draws temporary floating overlays over screen elements: a highlight animation, a blinking frame,
 * a scroll animation and boxes around every match of a selector. Windows are built and added on
 * the UI thread through UiHandler posts, and each add goes through addWindow, which starts
 * FloatyService and handles missing overlay permission. The animation methods return a VolatileBox
 * that is filled when the animation finishes or cannot be shown, so a worker thread can wait on
 * it. showNodeBoundsAndHide blocks its caller with sleeps; on the UI thread its posted show and
 * hide steps could only run after it returns.
 */
package com.lorrabex.mobileagent.handler;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.concurrent.VolatileBox;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.automator.UiObjectCollection;
import com.lorrabex.mobileagent.engine.core.accessibility.UiSelector;
import com.lorrabex.mobileagent.engine.util.FloatingPermission;
import com.lorrabex.mobileagent.ui.ElementBoundsAnimationWindow;
import com.lorrabex.mobileagent.ui.ElementBoundsFloatyWindow;
import com.lorrabex.mobileagent.ui.MultiElementBoundsFloatyWindow;
import com.lorrabex.mobileagent.ui.ScrollAnimationWindow;
import com.lorrabex.util.UiHandler;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public class UiSelectorHandler {


    /**
     * Only the newest multi-element window is tracked, and it is held weakly, so it can be hidden
     * before the next one is shown.
     */
    private static WeakReference<MultiElementBoundsFloatyWindow> mMultiElementBoundsFloatyWindow = new WeakReference<>(null);

    /**
     * Does anything only when the preference is on. It starts the highlight animation, blinks the
     * frame twice on the calling thread (two rounds of 500 ms shown and 500 ms hidden, about 2 s),
     * then waits on the animation's box.
     */
    public static void highlightBoundsAnimation(Rect bounds){
        if (Pref.isBoundsAnimateEnabled()) {
            VolatileBox<Boolean> showSuccess = showNodeHighlightAnimation(bounds);

            showNodeBoundsAndHide(bounds, 2);
            showSuccess.blockedIfNeededGet();
        }
    }

    public static void setBoundsAnimateEnabled(boolean isChecked) {
        Pref.setBoundsAnimateEnabled(isChecked);
    }


    /**
     * Starts FloatyService before adding the window and returns false if adding throws. On
     * failure, the settings screen and toast appear only when ensurePermissionGranted returned
     * true.
     */
    public static boolean addWindow(Context context, FloatyWindow floatyWindow) {
        Intent intent = new Intent(context, FloatyService.class);
        context.startService(intent);
        boolean permission = FloatingPermission.ensurePermissionGranted(context);
        try {
            FloatyService.addWindow(floatyWindow);
            return true;
        } catch (Exception e) {
            ZLog.e(e);
            if (permission) {
                FloatingPermission.manageDrawOverlays(context);
                GlobalAppContext.toast(R.string.text_no_floating_window_permission);
            }
        }
        return false;
    }


    /**
     * The returned box becomes true when the animation ends or is cancelled, and false when its
     * window cannot be added. Callers may block on it.
     */
    public static VolatileBox<Boolean> showScrollAnimation(Integer startY, Integer endY) {
        VolatileBox showSuccess = new VolatileBox();

        Context context = GlobalAppContext.get().getApplicationContext();

        UiHandler uiHandler = new UiHandler(context);

        // The AtomicReference lets the posted lambda and the listener share a window that is
        // created only inside the post.
        AtomicReference<ScrollAnimationWindow> scrollAnimationWindow = new AtomicReference();
        uiHandler.post(() -> {

            scrollAnimationWindow.set(new ScrollAnimationWindow(startY, endY, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing the reference after hiding keeps a later end from hiding the window
                    // or notifying again.
                    if (scrollAnimationWindow.get() != null) {
                        scrollAnimationWindow.get().hide();
                        scrollAnimationWindow.set(null);
                        showSuccess.setAndNotify(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Animator.cancel also calls onAnimationEnd after this, so the window is still
                    // hidden there.
                    showSuccess.setAndNotify(true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }));
            if (!UiSelectorHandler.addWindow(context, scrollAnimationWindow.get())) {
                // No window, so no animation will end: waiters are released here.
                showSuccess.setAndNotify(false);
            }

        });
        return showSuccess;
    }

    public static VolatileBox<Boolean> showNodeHighlightAnimation(Rect bounds) {
        VolatileBox showSuccess = new VolatileBox();
        Context context = GlobalAppContext.get().getApplicationContext();
        UiHandler uiHandler = new UiHandler(context);

        AtomicReference<ElementBoundsAnimationWindow> elementBoundsAnimationWindow = new AtomicReference<>();

        // Any negative edge counts as off-screen: for bounds (-10, 100, 200, 300) left is -10, so
        // nothing is drawn. The box is set without notify because it has not been returned yet, so
        // nobody can be waiting on it.
        if (bounds.left < 0 || bounds.top < 0 || bounds.right < 0 || bounds.bottom < 0) {
            GlobalAppContext.toast("元素不可见");
            showSuccess.set(false);
            return showSuccess;
        } else {
            uiHandler.post(() -> {

                elementBoundsAnimationWindow.set(new ElementBoundsAnimationWindow(bounds, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 窗口仍附着时才隐藏
                        if (elementBoundsAnimationWindow.get() != null && elementBoundsAnimationWindow.get().getWindowView() != null
                                && elementBoundsAnimationWindow.get().getWindowView().getWindowToken() != null) {
                            elementBoundsAnimationWindow.get().hide();
                        }

                        elementBoundsAnimationWindow.set(null);
                        showSuccess.setAndNotify(true);
                    }


                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // As with the scroll animation, cancelling also runs onAnimationEnd, which
                        // hides the window if it is still attached.
                        showSuccess.setAndNotify(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }));

                if (!UiSelectorHandler.addWindow(context, elementBoundsAnimationWindow.get())) {
                    // No window, so no animation will end: waiters are released here.
                    showSuccess.setAndNotify(false);
                }

            });
        }
        return showSuccess;
    }

    /**
     * Runs count rounds of 500 ms shown and then 500 ms hidden, so count 2 takes about 2 s. It
     * returns false only for off-screen bounds.
     */
    public static boolean showNodeBoundsAndHide(Rect bounds, int count) {

        Context context = GlobalAppContext.get().getApplicationContext();

        UiHandler uiHandler = new UiHandler(context);
        // One reference is reused across rounds: each round's hide clears it before the next show
        // sets it.
        AtomicReference<ElementBoundsFloatyWindow> elementBoundsFloatyWindow = new AtomicReference<>();

        if (bounds.left < 0 || bounds.top < 0 || bounds.right < 0 || bounds.bottom < 0) {
            GlobalAppContext.toast("元素不可见");
            return false;
        } else {
            // count-- > 0 runs exactly count rounds; zero or a negative count draws nothing and
            // still returns true.
            while (count-- > 0) {
                uiHandler.post(() -> {

                    elementBoundsFloatyWindow.set(new ElementBoundsFloatyWindow(bounds));

                    // A frame that could not be added is not kept, so the hide below skips it.
                    if (!UiSelectorHandler.addWindow(context, elementBoundsFloatyWindow.get())) {
                        elementBoundsFloatyWindow.set(null);
                    }

                });
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }

                uiHandler.post(() -> {
                    if (elementBoundsFloatyWindow.get() != null) {
                        elementBoundsFloatyWindow.get().hide();
                        elementBoundsFloatyWindow.set(null);
                    }

                });

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }

            }
            return true;
        }
    }


    /**
     * find() runs on the calling thread, and an empty result shows a toast and draws nothing. On
     * the UI thread the previous multi-element window is hidden before the new one is added.
     */
    public static void showNodeBoundsByUiSelector(UiSelector uiSelector) {


        UiObjectCollection uiObjectCollection = uiSelector.find();
        if (uiObjectCollection.isEmpty()) {
            GlobalAppContext.toast("未找到元素");
            return;
        }

        Context context = GlobalAppContext.get().getApplicationContext();

        UiHandler uiHandler = new UiHandler(context);
        uiHandler.post(() -> {

            if (mMultiElementBoundsFloatyWindow.get() != null) {
                mMultiElementBoundsFloatyWindow.get().hide();
                mMultiElementBoundsFloatyWindow.clear();
            }

            mMultiElementBoundsFloatyWindow = new WeakReference<>(new MultiElementBoundsFloatyWindow(uiObjectCollection));
            UiSelectorHandler.addWindow(context, mMultiElementBoundsFloatyWindow.get());
        });
    }

}
