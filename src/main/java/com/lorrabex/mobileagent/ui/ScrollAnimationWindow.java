/*
 * Places a 65 dp overlay window that plays a Lottie animation as soon as its composition loads,
 * centred on a given point or, without one, on the screen. The caller's listener is attached to
 * the animation view, so it receives the animation's events. hide removes the floaty window and
 * that view.
 */
package com.lorrabex.mobileagent.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.R;
import com.lorrabex.util.DensityUtils;
import com.lorrabex.util.ScreenMetrics;
import com.airbnb.lottie.LottieAnimationView;
import com.stardust.enhancedfloaty.FloatyService;

public class ScrollAnimationWindow extends FullScreenFloatyWindowWithoutStatusBar {

    private LottieAnimationView mLottieView;
    private Animator.AnimatorListener mListener;
    /**
     * Boxed so null can mean no point was given; the point is used only when both coordinates are
     * set.
     */
    private Integer x;
    private Integer y;

    public ScrollAnimationWindow(Animator.AnimatorListener listener) {
        this.mListener = listener;
    }

    public ScrollAnimationWindow(Integer x, Integer y, Animator.AnimatorListener listener) {
        this.mListener = listener;
        this.x = x;
        this.y = y;
    }

    public void hide() {
        FloatyService.removeWindow(this);
        getWindowManager().removeView(mLottieView);
    }

    @Override
    protected View onCreateView(FloatyService service) {
        Context context = GlobalAppContext.get();
        context = new ContextThemeWrapper(context, R.style.AppTheme);
        mLottieView = new LottieAnimationView(context);
        mLottieView.setAnimation(R.raw.element_highlight_lu);
        int size = DensityUtils.dp2px(GlobalAppContext.get(), 65);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(size,
            size,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, params.x and params.y are offsets of the window's top-left
        // corner from the screen's top-left.
        params.gravity = Gravity.TOP | Gravity.START;
        // Center on the given point, or on the screen if none is given
        int width = ScreenMetrics.getDeviceScreenWidth();
        int height = ScreenMetrics.getDeviceScreenHeight();
        if (x != null && y != null) {
            final int halfSize = size / 2;
            // Subtracting half the size centres the square on the point: with size 130 px,
            // (500,800) gives (435,735).
            params.x = x - halfSize;
            params.y = y - halfSize;
        } else {
            // On a 1080x2340 screen with size 130 this gives (475,1105).
            params.x = (width - size) / 2;
            params.y = (height - size) / 2;
        }
        mLottieView.setAnimation(R.raw.scroll_up);
        setWindowLayoutParams(params);
        mLottieView.addAnimatorListener(mListener);
        // Playback starts only once the composition is ready, after the listener is already
        // attached.
        mLottieView.addLottieOnCompositionLoadedListener(lottieComposition -> mLottieView.playAnimation());
        return mLottieView;
    }
}
