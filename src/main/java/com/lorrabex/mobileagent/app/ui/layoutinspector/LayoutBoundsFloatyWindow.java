package com.lorrabex.mobileagent.app.ui.layoutinspector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;
import com.stardust.enhancedfloaty.FloatyService;

/**
 * Draws the bounds of every captured node over the screen. A tap picks the smallest node under the
 * finger; lifting the finger inside it opens its node dialog.
 */
public class LayoutBoundsFloatyWindow extends InspectorFloatyWindow {

    public LayoutBoundsFloatyWindow(NodeInfo rootNode) {
        super(rootNode);
    }

    @Override
    protected View onCreateView(FloatyService service) {
        return new LayoutBoundsView(service);
    }

    private class LayoutBoundsView extends View {
        private final Paint mBoundsPaint = new Paint();
        private final Paint mSelectedPaint = new Paint();
        private final int[] mLocation = new int[2];
        private NodeInfo mSelected;

        LayoutBoundsView(Context context) {
            super(context);
            mBoundsPaint.setStyle(Paint.Style.STROKE);
            mBoundsPaint.setStrokeWidth(2);
            mBoundsPaint.setColor(Color.parseColor("#1E88E5"));
            mSelectedPaint.setColor(Color.parseColor("#551E88E5"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            getLocationOnScreen(mLocation);
            drawBounds(canvas, mRootNode);
            if (mSelected != null) {
                canvas.drawRect(onView(mSelected), mSelectedPaint);
            }
        }

        private void drawBounds(Canvas canvas, NodeInfo node) {
            canvas.drawRect(onView(node), mBoundsPaint);
            for (NodeInfo child : node.getChildren()) {
                drawBounds(canvas, child);
            }
        }

        private Rect onView(NodeInfo node) {
            Rect rect = new Rect(node.getBounds());
            rect.offset(-mLocation[0], -mLocation[1]);
            return rect;
        }

        private NodeInfo smallestAt(NodeInfo node, int x, int y, NodeInfo best) {
            Rect bounds = node.getBounds();
            if (!bounds.isEmpty() && bounds.contains(x, y)
                    && (best == null || bounds.width() * bounds.height() <= best.getBounds().width() * best.getBounds().height())) {
                best = node;
            }
            for (NodeInfo child : node.getChildren()) {
                best = smallestAt(child, x, y, best);
            }
            return best;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mSelected = smallestAt(mRootNode, x, y, null);
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP && mSelected != null && mSelected.getBounds().contains(x, y)) {
                performClick();
                showNodeInfo(getContext(), mSelected);
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return onKey(event) || super.dispatchKeyEvent(event);
        }
    }
}
