/*
 * Wraps a CircularMenuWindow for the floating assistant and moves icon and menu changes onto the
 * main thread. A tap on the round button hands the expand-or-collapse choice to AgentTars, based
 * on the window's state at that moment. switchIconState updates the icon, background, ring, voice
 * animation and edge tag together in one UI-thread step. Bubble text reaches the window either as
 * a copied list or split into fixed-length lines.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.agent.AgentTars;
import com.lorrabex.util.Callback;
import com.lorrabex.util.UiHandler;
import com.stardust.enhancedfloaty.FloatyService;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating assistant: a round button (icon by IconState) with its circular menu and chat
 * bubbles, in a CircularMenuWindow. A tap on the button expands or collapses the menu through
 * AgentTars. Every method may be called from any thread.
 */
public class CircularMenu {

    public enum IconState {
        /**
         * Each state pairs with the drawable shown on the round button.
         */
        READY(R.drawable.tars_logo_new_white),
        EXPANDED(R.drawable.baseline_close_white_36),
        SLEEPING(R.drawable.tars_logo_sleeping_white),
        LISTENING(R.drawable.tars_logo_new_trans_white),
        THINKING(R.drawable.baseline_psychology_alt_36),
        CHATTING(R.drawable.tars_logo_chatting_white),
        RUNNING(R.drawable.baseline_rotate_right_36);

        private final int mResId;

        IconState(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Bubble lines are at most this many characters (as in CircularMenuWindow.showBubblePopAndSpeak).
     */
    static final int BUBBLE_LINE_LENGTH = 16;

    private final Context mContext;
    private final UiHandler mUiHandler;
    private final CircularMenuWindow mWindow;

    public CircularMenu(Context context) {
        mContext = context;
        mUiHandler = new UiHandler(context);
        // The window is built here with the inflater below and a back reference to this menu.
        mWindow = new CircularMenuWindow(context, new Floaty(), this);
        mWindow.setOnActionViewClickListener(v -> {
            if (mWindow.isExpanded()) {
                AgentTars.getInstance().collapseMenu();
            } else {
                AgentTars.getInstance().expandMenu();
            }
        });
    }

    public CircularMenuWindow getWindow() {
        return mWindow;
    }

    private void onUiThread(Runnable runnable) {
        // On the main looper's thread the work runs at once, before the call returns; from any
        // other thread it is posted and runs later.
        if (Thread.currentThread() == mContext.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    public void switchIconState(IconState state) {
        onUiThread(() -> {
            // Until the window has its button there is nothing to update, and the new state is not
            // recorded either.
            if (mWindow.mActionViewIcon == null) {
                return;
            }
            mWindow.currentIconState = state;
            mWindow.mActionViewIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, state.getResId()));
            mWindow.mActionViewBg.setImageDrawable(AppCompatResources.getDrawable(mContext,
                    state == IconState.EXPANDED ? R.drawable.circle_shadow : R.drawable.white_circle));
            // The ring spins for RUNNING and THINKING only, and stops for every other state.
            if (state == IconState.RUNNING || state == IconState.THINKING) {
                mWindow.animatedRingView.startAnimation();
            } else {
                mWindow.animatedRingView.stopAnimation();
            }
            LottieAnimationView voice = mWindow.mCircularActionView.findViewById(R.id.yuyin_circular_action_view);
            if (state == IconState.LISTENING) {
                voice.setVisibility(View.VISIBLE);
                // The animation is set again on each switch into LISTENING and then loops without
                // end.
                voice.setAnimation(com.lorrabex.mobileagent.R.raw.yuyin);
                voice.setRepeatCount(ValueAnimator.INFINITE);
                voice.playAnimation();
            } else {
                // Any state other than LISTENING cancels the voice animation and hides its view.
                voice.cancelAnimation();
                voice.setVisibility(View.GONE);
            }
            // a running job keeps the edge tag opaque and animated
            if (state == IconState.RUNNING) {
                mWindow.animatedRectView.startAnimation();
                mWindow.removeMiniTagFaded();
            } else {
                // Every state other than RUNNING stops the rect animation and calls
                // resetFadedTimers instead.
                mWindow.animatedRectView.stopAnimation();
                mWindow.resetFadedTimers();
            }
        });
    }

    public void expand() {
        onUiThread(mWindow::expand);
    }

    /**
     * callback gets true once the collapse animation has ended.
     */
    public void collapse(Callback<Boolean> callback) {
        onUiThread(() -> {
            // The callback is registered before collapse starts, so it is in place when the
            // animation ends.
            mWindow.setOnCollapsedListener(callback);
            mWindow.collapse();
        });
    }

    /**
     * The text as bubble lines of at most BUBBLE_LINE_LENGTH characters.
     */
    static List<String> toBubbleLines(String text) {
        List<String> lines = new ArrayList<>();
        // Splits by fixed character count: a 40-character text gives chunks 0 to 16, 16 to 32 and
        // 32 to 40, the last one 8 long.
        for (int start = 0; start < text.length(); start += BUBBLE_LINE_LENGTH) {
            lines.add(text.substring(start, Math.min(text.length(), start + BUBBLE_LINE_LENGTH)));
        }
        // An empty text yields no chunk, so it is added as a single line so the bubble always gets
        // one.
        if (lines.isEmpty()) {
            lines.add(text);
        }
        return lines;
    }

    public void showBubblePop(List<String> lines) {
        // The list is copied, so later changes by the caller do not reach the window.
        mWindow.showBubblePop(new ArrayList<>(lines), null, false);
    }

    /**
     * With restrict the first line is the bubble's title.
     */
    public void showBubblePop(List<String> lines, PopupWindow.OnDismissListener listener, boolean restrict) {
        mWindow.showBubblePop(new ArrayList<>(lines), listener, restrict);
    }

    public void showBubblePop(String text, PopupWindow.OnDismissListener listener) {
        mWindow.showBubblePop(toBubbleLines(text), listener, false);
    }

    public void showBubblePopAndSpeak(String text) {
        mWindow.showBubblePopAndSpeak(text);
    }

    public void showBubblePopTimeout(String text, long timeoutMs) {
        // The text is split here, and no dismiss listener is passed.
        mWindow.showBubblePopTimeout(toBubbleLines(text), null, timeoutMs, null);
    }

    public void showBubblePopTimeout(List<String> lines, long timeoutMs) {
        mWindow.showBubblePopTimeout(new ArrayList<>(lines), null, timeoutMs, null);
    }

    public void dismissBubblePop() {
        mWindow.dismissBubblePop();
    }

    /**
     * Inflates the menu items, the round button and the edge tag.
     */
    private static class Floaty implements CircularMenuFloaty {
        /**
         * Inflates with a null parent, so the XML root's layout attributes are not applied.
         */
        @Override
        public CircularActionMenu inflateMenuItems(FloatyService service, CircularMenuWindow window) {
            // The cast needs a CircularActionMenu at the layout's root, or it throws.
            return (CircularActionMenu) LayoutInflater.from(service).inflate(R.layout.circular_action_menu, null);
        }

        @Override
        public View inflateActionView(FloatyService service, CircularMenuWindow window) {
            return LayoutInflater.from(service).inflate(R.layout.circular_action_view, null);
        }

        @Override
        public View inflateMiniTagView(FloatyService service) {
            return LayoutInflater.from(service).inflate(R.layout.circular_mini_tag, null);
        }
    }
}
