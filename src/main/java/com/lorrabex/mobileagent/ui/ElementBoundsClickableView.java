/*
 * Outlines every element of a collection and lets the user pick one by touch. ACTION_DOWN finds
 * all elements whose bounds hold the raw touch point, selects the smallest by area and redraws it
 * filled. ACTION_UP then reports that selection to the listener if the finger is still inside it.
 * Drawing shifts bounds up by the status bar height, while hit-testing compares raw screen
 * coordinates with unshifted bounds.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.lorrabex.mobileagent.automator.UiObject;
import com.lorrabex.mobileagent.automator.UiObjectCollection;
import com.lorrabex.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ElementBoundsClickableView extends View {

    public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
        mOnElementClickListener = onElementClickListener;
    }

    public interface OnElementClickListener {
        void onElementClick(UiObject uiObject);
    }

    private UiObjectCollection mUiObjectCollection;
    private Paint mBoundsPaint;
    private Paint mFillingPaint;
    /**
     * Set on touch down and read by both onDraw and the touch-up check; a tap that hits no element
     * keeps the previous selection.
     */
    private UiObject mSelectedUiObject;
    private OnElementClickListener mOnElementClickListener;
    /**
     * Read once in init, so it does not follow later status bar changes.
     */
    protected int mStatusBarHeight;

    public ElementBoundsClickableView(Context context) {
        super(context);
        init();
    }

    private void init() {
        int boundsColor = Color.parseColor("#17191D");
        mBoundsPaint = new Paint();
        mBoundsPaint.setColor(boundsColor);
        mBoundsPaint.setStyle(Paint.Style.STROKE);
        mBoundsPaint.setStrokeWidth(5);
        mFillingPaint = new Paint();
        mFillingPaint.setStyle(Paint.Style.FILL);
        // Same color as the outline with alpha 0x1C (about 11%), so the selected element gets a
        // faint tint.
        int fillingColor = Color.parseColor("#1C17191D");
        mFillingPaint.setColor(fillingColor);
        mStatusBarHeight = ViewUtil.getStatusBarHeight(getContext());
    }

    public void setUiObjectCollection(UiObjectCollection uiObjectCollection) {
        mUiObjectCollection = uiObjectCollection;
        // Redraws so the new outlines replace the old ones.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No collection yet means nothing is drawn.
        if (mUiObjectCollection == null) {
            return;
        }
        UiObject[] uiObjects = mUiObjectCollection.toArray();
        for (UiObject uiObject : uiObjects) {
            if (uiObject == null) {
                continue;
            }
            Rect rect = uiObject.bounds();
            rect.offset(0, -mStatusBarHeight);//View高度会错误拉伸，显示时要减掉statusBar
            canvas.drawRect(rect, mBoundsPaint);
        }
        // Drawn after the outlines so the fill appears on top of them.
        UiObject uiObjectSelected = mSelectedUiObject;
        if (uiObjectSelected != null) {
            Rect rect = uiObjectSelected.bounds();
            rect.offset(0, -mStatusBarHeight);
            canvas.drawRect(rect, mFillingPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
            //FloatyWindow的点击事件不能使用getX，getY等
            int clickPointX = (int) event.getRawX();
            int clickPointY = (int) event.getRawY();
            List<UiObject> selectList = new ArrayList<>();
            // A null collection counts as empty, so the touch selects nothing.
            UiObject[] uiObjects = mUiObjectCollection == null ? new UiObject[0] : mUiObjectCollection.toArray();
            for (UiObject uiObject : uiObjects) {
                if (uiObject == null) {
                    continue;
                }
                if (uiObject.bounds().contains(clickPointX, clickPointY)) {
                    selectList.add(uiObject);
                }
            }
            // Select the smallest element under the touch point
            if (!selectList.isEmpty()) {
                // Example: a touch inside a 1000x200 row and a 100x100 button within it gives
                // areas 200000 and 10000, so the button wins; on equal areas the first in
                // collection order is kept.
                mSelectedUiObject = Collections.min(selectList, Comparator.comparingInt(
                        element -> element.bounds().width() * element.bounds().height()));
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mOnElementClickListener != null) {
                // The click only fires if the finger lifts inside the selected bounds, so sliding
                // off cancels it.
                if (mSelectedUiObject != null && mSelectedUiObject.bounds().contains((int) event.getRawX(), (int) event.getRawY())) {
                    mOnElementClickListener.onElementClick(mSelectedUiObject);
                }

            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
