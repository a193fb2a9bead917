// Stand-in for com.airbnb.android:lottie (an AAR, not on Maven Central). It loads a raw animation file, reports the
// composition to its loaded listeners on the main thread (as the library does after loading), and plays it over the
// file's duration with a ValueAnimator, so the animator listeners get their start and end callbacks. What it draws is
// the placeholder: a circle in the file's solid-layer colour, growing with the progress.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final List<LottieOnCompositionLoadedListener> mLoadedListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LottieComposition mComposition;
    private boolean mPlayWhenLoaded;
    private int mLoadId;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator.addUpdateListener(animation -> invalidate());
    }

    public void setAnimation(int rawRes) {
        int loadId = ++mLoadId;
        mComposition = null;
        String json;
        try (InputStream in = getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            json = out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to load animation " + rawRes, e);
        }
        mMainHandler.post(() -> {
            if (loadId != mLoadId) {
                return;
            }
            try {
                setComposition(new LottieComposition(json));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException("Unable to parse animation " + rawRes, e);
            }
        });
    }

    private void setComposition(LottieComposition composition) {
        mComposition = composition;
        mAnimator.setDuration(composition.durationMs);
        mPaint.setColor(composition.color);
        for (LottieOnCompositionLoadedListener listener : new ArrayList<>(mLoadedListeners)) {
            listener.onCompositionLoaded(composition);
        }
        if (mPlayWhenLoaded) {
            mPlayWhenLoaded = false;
            mAnimator.start();
        }
        invalidate();
    }

    public void addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        if (mComposition != null) {
            listener.onCompositionLoaded(mComposition);
        }
        mLoadedListeners.add(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimator.addListener(listener);
    }

    public void setRepeatCount(int count) {
        mAnimator.setRepeatCount(count);
    }

    public void playAnimation() {
        if (mComposition == null) {
            mPlayWhenLoaded = true;
            return;
        }
        mAnimator.start();
    }

    public void cancelAnimation() {
        mPlayWhenLoaded = false;
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mComposition == null) {
            return;
        }
        float progress = (float) mAnimator.getAnimatedValue();
        float radius = Math.min(getWidth(), getHeight()) / 2f * (0.4f + 0.6f * progress);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
