/*
 * Draws a circular ring that is either a solid static color or, while animated, a sweep of ring
 * colors that turns once every three seconds. startAnimation creates the gradient and a repeating
 * animator that stores the angle and redraws. onDraw chooses between the shader and the solid
 * color from the flag and the gradient on each frame. stopAnimation cancels the animator and
 * clears the shader, so the ring returns to the static color.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.R;

/**
 * 旋转圆环动画类
 */
public class AnimatedRingView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SweepGradient sweepGradient;
    private Matrix gradientMatrix = new Matrix();
    private ValueAnimator animator;
    private float rotateAngle = 0f;
    /**
     * Stroke width in pixels. onDraw also subtracts it from the radius.
     */
    private int ringStrokeWidth = 1;
    private int[] ringColors = {
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_blue1),
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_red1),
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_yellow1),
            ContextCompat.getColor(GlobalAppContext.get(), R.color.gradiant_blue2),

    };
    private boolean isAnimating = false;
    private int staticRingColor = ContextCompat.getColor(GlobalAppContext.get(),R.color.circle_border_gray);

    public AnimatedRingView(Context context) {
        super(context);
        init();
    }

    public AnimatedRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(staticRingColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius leaves room for the stroke: a 100x80 view with width 1 gives a centre of
        // 50,40 and a radius of 39.
        int radius = Math.min(centerX, centerY) - ringStrokeWidth;

        canvas.save();
        // With the origin at the centre, the circle and the gradient both sit at 0,0, so the
        // matrix only has to rotate.
        canvas.translate(centerX, centerY);

        if (isAnimating && sweepGradient != null) {
            gradientMatrix.setRotate(rotateAngle, 0, 0);
            sweepGradient.setLocalMatrix(gradientMatrix);
            paint.setShader(sweepGradient);
        } else {
            // 没有动画时使用纯色
            paint.setShader(null);
            paint.setColor(staticRingColor);
        }

        canvas.drawCircle(0, 0, radius, paint);

        canvas.restore();
    }

    public void startAnimation() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;

        // 初始化渐变
        sweepGradient = new SweepGradient(0, 0, ringColors, null);
        // onDraw sets this shader again on each animated frame, after updating its rotation.
        paint.setShader(sweepGradient);

        // 创建旋转动画
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(3000); // 3秒转一圈
        // Infinite linear repeats turn the ring at a steady 120 degrees per second.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotateAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
        ZLog.d("动画开启成功");
    }

    public void stopAnimation() {
        if (!isAnimating) {
            return;
        }
        isAnimating = false;

        if (animator != null) {
            // Cancelling ends updates, and clearing the reference lets the next startAnimation
            // create a new animator.
            animator.cancel();
            animator = null;
        }

        paint.setShader(null);  // 清除着色器，恢复静态颜色
        invalidate();
    }
    public void setStaticRingColor(int color) {
        this.staticRingColor = color;
        // While animating, the color is only stored; onDraw applies it once the animation stops.
        if (!isAnimating) {
            paint.setColor(color);
            invalidate();
        }
    }
    public void setRingStrokeWidth(int width) {
        this.ringStrokeWidth = width;
        paint.setStrokeWidth(width);
        invalidate();
    }
    public void setRingColors(int[] colors) {
        this.ringColors = colors;
        // The gradient is rebuilt only while animating; otherwise startAnimation picks up the new
        // array.
        if (isAnimating) {
            sweepGradient = new SweepGradient(0, 0, ringColors, null);
        }
        invalidate();
    }
}
