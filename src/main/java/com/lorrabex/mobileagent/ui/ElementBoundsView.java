/*
 * Draws one dashed, rounded outline around a rectangle held as a RectF. The rect is shifted up by
 * the status bar height to match a window that begins below the status bar.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.lorrabex.mobileagent.R;
import com.lorrabex.util.ViewUtil;

public class ElementBoundsView extends View {

    private RectF mRect;
    private Paint mBoundsPaint;
    protected int mStatusBarHeight;

    public ElementBoundsView(Context context) {
        super(context);
        init();
    }

    public ElementBoundsView(Context context, Rect rect) {
        super(context);
        init();
        mRect = new RectF(rect.left, rect.top, rect.left + rect.width(),
                rect.top + rect.height());
        // The constructor skips the shift when the device adapter asks for it, but setRect always
        // shifts.
        if (!GeelyUiAdapter.needAdapt()) {
            mRect.offset(0, -mStatusBarHeight);
        }
    }

    private void init() {
        mBoundsPaint = new Paint();
        mBoundsPaint.setColor(ResourcesCompat.getColor(getResources(),
                R.color.highlightBounds, null));
        mBoundsPaint.setStyle(Paint.Style.STROKE);
        mBoundsPaint.setStrokeWidth(7);
        // Dashes of 10px drawn and 4px skipped, repeating from phase 0.
        float[] intervals = {10, 4};
        mBoundsPaint.setPathEffect(new DashPathEffect(intervals, 0));
        // Must run before the constructor's offset, which reads this value.
        mStatusBarHeight = ViewUtil.getStatusBarHeight(getContext());
    }

    public void setRect(Rect rect) {
        mRect = new RectF(rect.left, rect.top, rect.left + rect.width(),
                rect.top + rect.height());
        mRect.offset(0, -mStatusBarHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view made with the one-argument constructor draws nothing until setRect is called.
        if (mRect == null) {
            return;
        }
        // Corners use a 30px radius on both axes.
        canvas.drawRoundRect(mRect, 30, 30, mBoundsPaint);
    }
}
