package com.lorrabex.mobileagent.app.ui.gesture;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import com.stardust.enhancedfloaty.WindowBridge;

/**
 * Drags a floating window by its view. A release snaps the window to the nearer side edge with a
 * bounce; a release with the window pushed past a side edge is reported to the edge listeners
 * (direction -1 left, 1 right). A touch that does not move is a click.
 */
public class BounceDragGesture {

    public interface OnEdgeTouchUpListener {
        void onEdgeTouchUp(int direction);
    }

    private final WindowBridge mBridge;
    private final View mView;
    private final int mTouchSlop;
    private float mKeepToSideHiddenWidthRadio;
    private float mPressedAlpha = 1f;
    private float mUnpressedAlpha = 1f;
    private boolean mEnabled = true;
    private OnEdgeTouchUpListener mOnEdgeTouchUpListener;
    private View.OnTouchListener mOnEdgeTouchUpTouchListener;
    private View.OnClickListener mOnDraggedViewClickListener;
    private View.OnTouchListener mOnTouchDownListener;
    private View.OnTouchListener mOnTouchUpListener;

    private float mDownRawX;
    private float mDownRawY;
    private int mDownWindowX;
    private int mDownWindowY;
    private boolean mDragging;
    private ValueAnimator mBounceAnimator;

    @SuppressLint("ClickableViewAccessibility")
    public BounceDragGesture(WindowBridge bridge, View view) {
        mBridge = bridge;
        mView = view;
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(this::onTouch);
    }

    private boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBounceAnimator != null) {
                    mBounceAnimator.cancel();
                }
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownWindowX = mBridge.getX();
                mDownWindowY = mBridge.getY();
                mDragging = false;
                view.setAlpha(mPressedAlpha);
                if (mOnTouchDownListener != null) {
                    mOnTouchDownListener.onTouch(view, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (mEnabled && (mDragging || Math.hypot(dx, dy) > mTouchSlop)) {
                    mDragging = true;
                    moveTo(mDownWindowX + (int) dx, mDownWindowY + (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(mUnpressedAlpha);
                if (mOnTouchUpListener != null) {
                    mOnTouchUpListener.onTouch(view, event);
                }
                if (!mDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnDraggedViewClickListener != null) {
                        mOnDraggedViewClickListener.onClick(view);
                    }
                    return true;
                }
                mDragging = false;
                int direction = edgeDirection();
                if (direction == 0) {
                    bounceToEdge();
                    return true;
                }
                keepToEdgeOnly();
                if (mOnEdgeTouchUpListener != null) {
                    mOnEdgeTouchUpListener.onEdgeTouchUp(direction);
                }
                if (mOnEdgeTouchUpTouchListener != null) {
                    mOnEdgeTouchUpTouchListener.onTouch(view, event);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * -1 when the window is pushed past the left edge, 1 past the right edge, else 0.
     */
    private int edgeDirection() {
        int x = mBridge.getX();
        if (x < 0) {
            return -1;
        }
        if (x + viewWidth() > mBridge.getScreenWidth()) {
            return 1;
        }
        return 0;
    }

    private int viewWidth() {
        if (mView.getWidth() > 0) {
            return mView.getWidth();
        }
        // not laid out yet: its own measure
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mView.getMeasuredWidth();
    }

    /**
     * The x of the nearer side edge, part of the window hidden by the hidden-width ratio.
     */
    private int edgeX() {
        int width = viewWidth();
        int hidden = (int) (width * mKeepToSideHiddenWidthRadio);
        if (mBridge.getX() + width / 2 < mBridge.getScreenWidth() / 2) {
            return -hidden;
        }
        return mBridge.getScreenWidth() - width + hidden;
    }

    public void keepToEdgeOnly() {
        moveTo(edgeX(), mBridge.getY());
    }

    /**
     * Only while the window is in the window manager (an animation may end after it was closed).
     */
    private void moveTo(int x, int y) {
        if (mView.getParent() != null) {
            mBridge.updatePosition(x, y);
        }
    }

    private void bounceToEdge() {
        int y = mBridge.getY();
        mBounceAnimator = ValueAnimator.ofInt(mBridge.getX(), edgeX());
        mBounceAnimator.setDuration(300);
        mBounceAnimator.setInterpolator(new OvershootInterpolator());
        mBounceAnimator.addUpdateListener(animation -> moveTo((int) animation.getAnimatedValue(), y));
        mBounceAnimator.start();
    }

    public void setOnEdgeTouchUpListener(OnEdgeTouchUpListener listener) {
        mOnEdgeTouchUpListener = listener;
    }

    public void setOnEdgeTouchUpListener(View.OnTouchListener listener) {
        mOnEdgeTouchUpTouchListener = listener;
    }

    public void setKeepToSideHiddenWidthRadio(float keepToSideHiddenWidthRadio) {
        mKeepToSideHiddenWidthRadio = keepToSideHiddenWidthRadio;
    }

    public void setPressedAlpha(float pressedAlpha) {
        mPressedAlpha = pressedAlpha;
    }

    public void setUnpressedAlpha(float unpressedAlpha) {
        mUnpressedAlpha = unpressedAlpha;
    }

    public float getUnpressedAlpha() {
        return mUnpressedAlpha;
    }

    /**
     * While disabled the view cannot be dragged; taps still click.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setOnDraggedViewClickListener(View.OnClickListener listener) {
        mOnDraggedViewClickListener = listener;
    }

    public void setOnTouchDownListener(View.OnTouchListener listener) {
        mOnTouchDownListener = listener;
    }

    public void setOnTouchUpListener(View.OnTouchListener listener) {
        mOnTouchUpListener = listener;
    }
}
