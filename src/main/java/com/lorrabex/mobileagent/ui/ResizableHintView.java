/*
 * Draws a gray resize grip of two diagonal strokes in the view's bottom-right corner; it keeps no
 * state beyond its paint.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ResizableHintView extends View {
    private Paint paint;

    public ResizableHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResizableHintView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        // Line ends sit 5 px inside the bottom and right edges. For a 100x100 view the lines run
        // from (50,95) to (95,50) and from about (66.7,95) to (95,66.7), parallel, with the
        // shorter one nearer the corner.
        float bottom = getHeight() - 5;
        float right = getWidth() - 5;
        float height = getHeight();

        // Two diagonal grip lines in the bottom-right corner
        canvas.drawLine(width / 2.0F, bottom, right, height / 2.0F, paint);
        canvas.drawLine(width / 1.5F, bottom, right, height / 1.5F, paint);
    }
}
