/*
 * Draws a row's indentation in the hierarchy list. Its width grows with the level, and it draws
 * one full-height beam per level, using paddings, offset and width read once from dimension
 * resources.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrabex.mobileagent.R;

/**
 * The indentation of a row in the layout hierarchy: one vertical beam per level.
 */
public class LevelBeamView extends View {
    private final Paint mPaint = new Paint();
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final int mLineOffset;
    private final int mLineWidth;
    /**
     * The number of beams; 0 draws none and leaves only the two paddings as width.
     */
    private int mLevel;

    public LevelBeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        mPaddingLeft = res.getDimensionPixelSize(R.dimen.level_beam_view_padding_left);
        mPaddingRight = res.getDimensionPixelSize(R.dimen.level_beam_view_padding_right);
        mLineOffset = res.getDimensionPixelSize(R.dimen.level_beam_view_line_offset);
        mLineWidth = res.getDimensionPixelSize(R.dimen.level_beam_view_line_width);
        mPaint.setColor(context.getColor(R.color.circle_border_gray));
    }

    public void setLevel(int level) {
        mLevel = level;
        // The measured width depends on the level, so a new layout is requested, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with a left padding of 4, an offset of 8, a right padding of 4 and level 3,
        // the width is 4 + 24 + 4 = 32 px before resolveSize applies the spec's limits. Height
        // comes from the spec.
        int width = mPaddingLeft + mLevel * mLineOffset + mPaddingRight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mLevel; i++) {
            // Beam i starts at the left padding plus i offsets and is mLineWidth wide, so beams
            // overlap when the width exceeds the offset.
            int x = mPaddingLeft + i * mLineOffset;
            canvas.drawRect(x, 0, x + mLineWidth, getHeight(), mPaint);
        }
    }
}
