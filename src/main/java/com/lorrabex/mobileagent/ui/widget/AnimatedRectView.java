/*
 * Draws a rectangular border stroke whose chosen corners can be rounded. The border is either one
 * static color or, while animated, a sweep of ring colors that turns one full circle every three
 * seconds. startAnimation builds the gradient and a repeating animator whose updates store the
 * angle and redraw. onDraw reads the flag, the gradient and the angle on each frame to choose
 * between the shader and the static color. stopAnimation cancels the animator, so later frames
 * fall back to the static color.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.R;

/**
 * 旋转边框动画类
 */
public class AnimatedRectView extends View {
    /**
     * Shared stroke paint. onDraw switches its shader between the gradient and null, and its width
     * follows borderWidth.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SweepGradient sweepGradient;
    private Matrix gradientMatrix = new Matrix();
    private ValueAnimator animator;
    /**
     * Current gradient angle in degrees, from 0 to 360. The animator writes it and onDraw reads
     * it.
     */
    private float rotateAngle = 0f;
    private int borderWidth = 2;
    private int staticColor = ContextCompat.getColor(GlobalAppContext.get(), R.color.circle_border_gray);
    /**
     * The gradient is built with null positions, so these colors are spaced evenly around the
     * sweep.
     */
    private int[] ringColors = {
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_blue1),
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_red1),
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_yellow1),
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_blue2),

    };
    /**
     * Written only by startAnimation and stopAnimation, and it stops either of them from running
     * twice in a row.
     */
    private boolean isAnimating = false;
    
    // 控制哪些边角需要圆角
    private boolean roundTopLeft = false;
    /**
     * By default only the two right-hand corners are rounded, each with a 10 px radius.
     */
    private boolean roundTopRight = true;
    private boolean roundBottomRight = true;
    private boolean roundBottomLeft = false;
    private float cornerRadius = 10f; // 圆角半径

    public boolean isAnimating() {
        return isAnimating;
    }

    public AnimatedRectView(Context context) {
        super(context);
        init();
    }

    public AnimatedRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after the field initializers, so the stroke width and static color already hold their
     * defaults here.
     */
    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(staticColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算矩形边框的尺寸
        int padding = borderWidth / 2;
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view. With borderWidth 2 on a 100x40 view, the rect runs from 1,1 to 99,39. Because of
        // integer division, a width of 3 insets by only 1.
        int left = padding;
        int top = padding;
        int right = getWidth() - padding;
        int bottom = getHeight() - padding;
        
        // 边框矩形
        RectF rectF = new RectF(left, top, right, bottom);

        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        // The gradient is used only when both the flag and the gradient are set. Otherwise the
        // static color is restored, which is how stopAnimation's cleared shader turns back into a
        // solid border on the next frame.
        if (isAnimating && sweepGradient != null) {
            // The gradient is built around 0,0; it is turned there and then moved to the view's
            // centre, so every color shows and the sweep turns around the centre.
            gradientMatrix.setRotate(rotateAngle, 0, 0);
            gradientMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            sweepGradient.setLocalMatrix(gradientMatrix);
            paint.setShader(sweepGradient);
        } else {
            paint.setShader(null);
            paint.setColor(staticColor);
        }

        // 创建带圆角的路径
        Path path = createRoundedRectPath(rectF, cornerRadius);
        
        // Moves the origin back, so the path, which is built in view coordinates, is drawn over
        // the rect itself.
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
    
    /**
     * 创建带有选择性圆角的矩形路径
     */
    private Path createRoundedRectPath(RectF rect, float radius) {
        // 设置每个角的圆角半径数组 [左上, 右上, 右下, 左下]
        float[] radii = new float[8]; // 每个圆角需要x和y两个半径
        // Each corner gets the same x and y radius, or 0 for a square corner.
        radii[0] = roundTopLeft ? radius : 0;     // 左上x
        radii[1] = roundTopLeft ? radius : 0;     // 左上y
        radii[2] = roundTopRight ? radius : 0;    // 右上x
        radii[3] = roundTopRight ? radius : 0;    // 右上y
        radii[4] = roundBottomRight ? radius : 0; // 右下x
        radii[5] = roundBottomRight ? radius : 0; // 右下y
        radii[6] = roundBottomLeft ? radius : 0;  // 左下x
        radii[7] = roundBottomLeft ? radius : 0;  // 左下y
        
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        return path;
    }

    public void startAnimation() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;

        // 初始化渐变
        sweepGradient = new SweepGradient(0, 0, ringColors, null);
        // The gradient is centred at 0,0; onDraw's matrix moves it to the view centre on each
        // frame.
        paint.setShader(sweepGradient);

        // 创建旋转动画
        animator = ValueAnimator.ofFloat(0f, 360f);
        // Linear interpolation with infinite repeats gives a steady 120 degrees per second and
        // wraps from 360 back to 0.
        animator.setDuration(3000); // 3秒转一圈
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotateAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (!isAnimating) {
            return;
        }
        isAnimating = false;

        if (animator != null) {
            // Cancelling stops further updates, and clearing the reference lets the next
            // startAnimation build a fresh animator.
            animator.cancel();
            animator = null;
        }

        paint.setShader(null);  // 清除着色器，恢复静态颜色
        invalidate();
    }

    public void setStaticBorderColor(int color) {
        this.staticColor = color;
        // While animating, the new color is only stored; onDraw applies it once the animation
        // stops.
        if (!isAnimating) {
            paint.setColor(color);
            invalidate();
        }
    }
    public void setRingColors(int[] colors) {
        this.ringColors = colors;
        if (isAnimating) {
            // The gradient is rebuilt at once only while animating; otherwise startAnimation
            // builds the next gradient from this array.
            sweepGradient = new SweepGradient(0, 0, ringColors, null);
        }
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        // onDraw also reads borderWidth for its inset, so the rect shrinks as the stroke gets
        // wider.
        paint.setStrokeWidth(width);
        invalidate();
    }
    
    /**
     * 设置圆角半径
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }
    
    /**
     * 设置哪些边角需要圆角
     */
    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // Takes effect on the next draw, when createRoundedRectPath reads these flags.
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomRight = bottomRight;
        this.roundBottomLeft = bottomLeft;
        invalidate();
    }
}
