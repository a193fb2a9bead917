/*
 * Shows a short Lottie highlight animation beside a target element's bounds in an overlay window.
 * When the floaty service builds the window, onCreateView sizes a 65dp square, places it by which
 * screen quadrant holds the element's center, picks a matching animation and starts playback once
 * the composition loads. The caller's listener receives the animator events, and hide takes the
 * window down by removing it from the service and removing the view from the window manager.
 */
package com.lorrabex.mobileagent.ui;

import android.animation.Animator;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.R;
import com.lorrabex.util.DensityUtils;
import com.lorrabex.util.ScreenMetrics;
import com.lorrabex.util.ViewUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.stardust.enhancedfloaty.FloatyService;

public class ElementBoundsAnimationWindow extends FullScreenFloatyWindowWithoutStatusBar {

    /**
     * Target bounds in screen coordinates; onCreateView reads this and never modifies it.
     */
    private Rect mRect;
    private LottieAnimationView mLottieView;
    /**
     * Attached to the Lottie view in onCreateView, so the caller learns when the animation ends.
     */
    private Animator.AnimatorListener mListener;

    public ElementBoundsAnimationWindow(Rect rect, Animator.AnimatorListener listener) {
        mRect = rect;
        mListener = listener;
    }

    public void hide() {
        FloatyService.removeWindow(this);
        getWindowManager().removeView(mLottieView);
    }

    @Override
    protected View onCreateView(FloatyService service) {
        ContextThemeWrapper themedContext =
                new ContextThemeWrapper(GlobalAppContext.get(),
                        R.style.AppTheme);
        // Works on a copy so the status bar offset below leaves the caller's rect untouched.
        Rect rect = new Rect(mRect);
        // Unless the device adapter says otherwise, screen coordinates are shifted up by the
        // status bar height to match a window that starts below it.
        if (!GeelyUiAdapter.needAdapt()) {
            rect.offset(0, -ViewUtil.getStatusBarHeight(GlobalAppContext.get()));
        }
        mLottieView = new LottieAnimationView(themedContext);

        int size = DensityUtils.dp2px(GlobalAppContext.get(), 65.0F);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, params.x and params.y are plain pixel offsets from the window
        // area's top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;

        int screenWidth = ScreenMetrics.getDeviceScreenWidth();
        int screenHeight = ScreenMetrics.getDeviceScreenHeight();

        int centerPointX = rect.left + rect.width() / 2;
        int centerPointY = rect.top + rect.height() / 2;

        // Pick the animation variant by the screen quadrant of the element's center
        if (centerPointX > screenWidth / 2 && centerPointY < screenHeight / 2) {
            // Right-upper quadrant: the square ends at the center's x and is centered vertically
            // on the element's bottom edge, so it sits below-left of the element.
            params.x = centerPointX - size;
            params.y = rect.top + rect.height() - size / 2;
            mLottieView.setAnimation(R.raw.element_highlight_ru);
        } else if (centerPointX > screenWidth / 2 && centerPointY > screenHeight / 2) {
            // Right-lower quadrant: same x as above, but centered vertically on the element's top
            // edge so it sits above the element.
            params.x = centerPointX - size;
            params.y = rect.top - size / 2;
            mLottieView.setAnimation(R.raw.element_highlight_rd);
        } else if (centerPointX < screenWidth / 2 && centerPointY < screenHeight / 2) {
            // Left quadrants start the square at the center's x, so it extends rightward.
            params.x = centerPointX;
            params.y = rect.top + rect.height() - size / 2;
            mLottieView.setAnimation(R.raw.element_highlight_lu);
        } else {
            params.x = centerPointX;
            params.y = rect.top - size / 2;
            mLottieView.setAnimation(R.raw.element_highlight_ld);
        }
        // Applies the square, positioned params to this window in place of the full-screen ones
        // from onCreateWindowLayoutParams.
        setWindowLayoutParams(params);

        mLottieView.addAnimatorListener(mListener);
        // Playback waits for the composition to finish loading; calling playAnimation earlier
        // would have nothing to play.
        mLottieView.addLottieOnCompositionLoadedListener(
                (LottieComposition composition) -> mLottieView.playAnimation());

        return mLottieView;
    }


}
