/*
 * FrameLayout that stacks all its children at its centre and animates them out along an arc and
 * back. It measures itself twice the expanded reach wide, and twice the radius plus the tallest
 * child high, so the arc fits on either side. expand computes one target offset per child, and
 * collapse returns from the current offsets; both run through one shared ValueAnimator, which is
 * cancelled when a new move starts. A four-value state tracks the move, and listeners hear about
 * it at the start and end of each one.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrabex.mobileagent.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the circular menu. The view is centred on the action button (it is twice the
 * expanded width wide); expanding moves the items out from the centre onto an arc of cam_radius
 * spanning cam_angle degrees, to the left or right of the button, and collapsing moves them back.
 */
public class CircularActionMenu extends FrameLayout {

    public interface OnStateChangeListener {
        void onExpanding(CircularActionMenu menu);

        void onExpanded(CircularActionMenu menu);

        void onCollapsing(CircularActionMenu menu);

        void onCollapsed(CircularActionMenu menu);
    }

    public static class OnStateChangeListenerAdapter implements OnStateChangeListener {
        @Override
        public void onExpanding(CircularActionMenu menu) {
        }

        @Override
        public void onExpanded(CircularActionMenu menu) {
        }

        @Override
        public void onCollapsing(CircularActionMenu menu) {
        }

        @Override
        public void onCollapsed(CircularActionMenu menu) {
        }
    }

    /**
     * Length of each expand or collapse, in milliseconds.
     */
    private static final long DURATION = 200;

    private enum State {COLLAPSED, EXPANDING, EXPANDED, COLLAPSING}

    /**
     * Listeners are always called over a copy, so a callback may add a listener without breaking
     * the loop.
     */
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private final float mAngle;
    private final int mRadius;
    private State mState = State.COLLAPSED;
    private ValueAnimator mAnimator;

    public CircularActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularActionMenu);
        // Defaults are a 90-degree arc and radius 0; a zero radius keeps every item at the centre.
        mAngle = a.getFloat(R.styleable.CircularActionMenu_cam_angle, 90);
        mRadius = a.getDimensionPixelSize(R.styleable.CircularActionMenu_cam_radius, 0);
        // A TypedArray must be recycled once its values are read.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // measured now, so the window can be placed before its first layout pass
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Largest measured width or height among the children, or 0 when there are none; it holds only
     * after the children are measured.
     */
    private int maxChildSize(boolean width) {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            max = Math.max(max, width ? child.getMeasuredWidth() : child.getMeasuredHeight());
        }
        return max;
    }

    /**
     * How far the expanded items reach from the centre, horizontally.
     */
    public int getExpandedWidth() {
        // For example, radius 120 and a widest child of 48 give 120 + 24 = 144.
        return mRadius + maxChildSize(true) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured unconstrained, so they keep their natural size whatever spec
            // this view gets.
            measureChild(getChildAt(i), MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        // With radius 120 and 48-pixel items this gives 288 by 288: room for the arc on either
        // side of the centre, and for items up to one radius above or below it.
        setMeasuredDimension(2 * getExpandedWidth(), 2 * mRadius + maxChildSize(false));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The odd pixel of w or h goes to the right and bottom edge so the child keeps its
            // full size. For example, w 47 at cx 100 spans 77 to 124.
            child.layout(cx - w / 2, cy - h / 2, cx + w / 2 + w % 2, cy + h / 2 + h % 2);
        }
    }

    public boolean isExpanded() {
        return mState == State.EXPANDED;
    }

    public boolean isExpanding() {
        return mState == State.EXPANDING;
    }

    public boolean isCollapsing() {
        return mState == State.COLLAPSING;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * gravity LEFT puts the items left of the button, RIGHT right of it.
     */
    public void expand(int gravity, View anchorIcon) {
        // Any gravity other than LEFT opens to the right.
        int sign = gravity == Gravity.LEFT ? -1 : 1;
        int count = getChildCount();
        float[] targetX = new float[count];
        float[] targetY = new float[count];
        for (int i = 0; i < count; i++) {
            // Items spread evenly from -angle/2 to +angle/2: with 90 degrees and three items they
            // sit at -45, 0 and 45. A single item goes straight out at 0, which also avoids
            // dividing by zero.
            double degrees = count == 1 ? 0 : -mAngle / 2 + mAngle * i / (count - 1);
            // cos gives the horizontal reach, flipped by sign for the side, and sin gives the
            // vertical offset, downward for positive degrees since view y grows down. At 0 degrees
            // the target is (±radius, 0).
            targetX[i] = (float) (sign * mRadius * Math.cos(Math.toRadians(degrees)));
            targetY[i] = (float) (mRadius * Math.sin(Math.toRadians(degrees)));
        }
        // Made visible before animating, because a finished collapse leaves the view GONE.
        setVisibility(VISIBLE);
        mState = State.EXPANDING;
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onExpanding(this);
        }
        // EXPANDED is set only in the end step, so isExpanded stays false during the move.
        animateItems(0f, 1f, targetX, targetY, () -> {
            mState = State.EXPANDED;
            for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onExpanded(this);
            }
        });
    }

    public void collapse(View anchorIcon) {
        int count = getChildCount();
        float[] fromX = new float[count];
        float[] fromY = new float[count];
        for (int i = 0; i < count; i++) {
            // Starting from the current offsets lets a collapse that interrupts an expansion pull
            // the items back from wherever they stopped.
            fromX[i] = getChildAt(i).getTranslationX();
            fromY[i] = getChildAt(i).getTranslationY();
        }
        mState = State.COLLAPSING;
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onCollapsing(this);
        }
        animateItems(1f, 0f, fromX, fromY, () -> {
            // Hidden only once the items are back at the centre.
            setVisibility(GONE);
            mState = State.COLLAPSED;
            for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onCollapsed(this);
            }
        });
    }

    /**
     * Moves item i to fraction * (x[i], y[i]) from the centre while the fraction goes from -> to.
     */
    private void animateItems(float from, float to, float[] x, float[] y, Runnable onEnd) {
        if (mAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd. Without
            // this the interrupted move's end step would run, for example hiding the view just as
            // an expand begins.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The arrays are sized to the child count when the move began, so that count must not
            // grow while a move runs.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only translation changes, and the layout stays centred: fraction 0.5 on target
                // (120, 0) puts the item 60 pixels right of centre.
                child.setTranslationX(x[i] * fraction);
                child.setTranslationY(y[i] * fraction);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        mAnimator.start();
    }
}
