/*
 * Draws one semi-transparent red outlined rectangle that the user drags from inside to move, or
 * from near its right or bottom edge to resize. A press picks the mode, each move changes the
 * shared Rect and redraws, and release clears the mode. getRect hands out that live Rect.
 */
package com.lorrabex.mobileagent.app.image.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomRectangleView extends View {
    
    private boolean isDragging = false;
    private boolean isResizing = false;
    private float lastX, lastY;
    private Paint rectPaint = new Paint();
    private Rect rect;
    public static final int RECT_STROKE_WIDTH = 5; 

    public CustomRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectPaint.setColor(0x80FF0000);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(RECT_STROKE_WIDTH);
        rect = new Rect(100, 100, 200, 200);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, rectPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The inside test runs before the edge test, so a press just inside the right edge
                // moves the box rather than resizing it.
                if (isInsideRect(x, y)) {
                    isDragging = true;
                } else if (isNearEdge(x, y)) {
                    isResizing = true;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    int deltaX = (int) (x - lastX);
                    int deltaY = (int) (y - lastY);
                    rect.offset(deltaX, deltaY);
                } else if (isResizing) {
                    // Only right and bottom change, and each stays at least 20 px past left or
                    // top; e.g. with left 100, a finger at x 110 sets right to max(110, 120) =
                    // 120.
                    rect.right = Math.max((int) x, rect.left + 20); 
                    rect.bottom = Math.max((int) y, rect.top + 20); 
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isResizing = false;
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the following move and up
        // events coming to this view.
        return true;
    }

    private boolean isInsideRect(float x, float y) {
        return rect.contains((int) x, (int) y);
    }

    private boolean isNearEdge(float x, float y) {
        int edgeThreshold = 30; 
        return Math.abs(x - rect.right) < edgeThreshold || Math.abs(y - rect.bottom) < edgeThreshold;
    }

    public Rect getRect() {
        return rect;
    }
}
