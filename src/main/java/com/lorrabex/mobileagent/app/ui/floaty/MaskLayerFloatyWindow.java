/*
 * Shows a full-screen translucent mask through one lazily created floaty window, driven by the
 * static show, hide and toggle methods. show adds the shared instance through FloatyWindowUtil
 * only when its view is not attached; onCreateView then inflates the layout, applies the stored
 * opacity to the mask container and makes a tap on it close the window. close drops the view,
 * container and context references, so setOpacity and the custom-view methods reach the container
 * only while it is shown.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.stardust.enhancedfloaty.FloatyService;

/**
 * 全屏遮罩浮动窗口
 */
public class MaskLayerFloatyWindow extends FullScreenFloatyWindow {
    private static final String TAG = "MaskLayerFloatyWindow";
    
    // 默认遮罩透明度
    private static final float DEFAULT_OPACITY = 0.7f;
    
    /**
     * Shared by every static entry point and kept after closing, so the same object is re-added
     * each time the mask is shown.
     */
    private static MaskLayerFloatyWindow sInstance;
    
    private View mLayoutView;
    private Context mContext;
    private FrameLayout mMaskContainer;
    /**
     * Held apart from the container so a value set before the view exists is applied when
     * onCreateView runs.
     */
    private float mOpacity = DEFAULT_OPACITY;
    
    // 淡出动画时长
    private static final long FADE_ANIMATION_DURATION = 300;

    /**
     * 获取单例实例
     */
    public static synchronized MaskLayerFloatyWindow getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (sInstance == null) {
            sInstance = new MaskLayerFloatyWindow();
        }
        return sInstance;
    }

    /**
     * 设置遮罩透明度
     * @param opacity 透明度值，范围 0.0f ~ 1.0f
     */
    public MaskLayerFloatyWindow setOpacity(float opacity) {
        // Out-of-range values such as 1.5f or -0.1f are ignored and the previous opacity stays;
        // returning this lets calls be chained.
        if (opacity >= 0f && opacity <= 1f) {
            mOpacity = opacity;
            if (mMaskContainer != null) {
                mMaskContainer.setAlpha(opacity);
            }
        }
        return this;
    }

    /**
     * 检查遮罩层是否正在显示
     */
    public static boolean isShowing() {
        // Visibility is judged by attachment of the window view, because the instance itself
        // persists after the mask closes.
        return sInstance != null 
            && sInstance.getWindowView() != null 
            && sInstance.getWindowView().isAttachedToWindow();
    }

    /**
     * 未显示时将遮罩透明度设为默认值并显示遮罩
     */
    public static void show() {
        if (!isShowing()) {
            // Resets opacity to the default; any value set earlier with setOpacity is discarded.
            getInstance().setOpacity(DEFAULT_OPACITY);
            FloatyWindowUtil.addWindow(GlobalAppContext.get(), getInstance());
        }
    }

    /**
     * 安全关闭遮罩层
     */
    public static void hide() {
        // This is the same condition as isShowing, so hiding a mask that is not shown does
        // nothing.
        if (sInstance != null 
            && sInstance.getWindowView() != null 
            && sInstance.getWindowView().isAttachedToWindow()) {
            
            // 添加淡出动画
            if (sInstance.mLayoutView != null) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(FADE_ANIMATION_DURATION);
                // setFillAfter keeps the view at zero alpha when the animation ends instead of
                // snapping back to opaque.
                fadeOut.setFillAfter(true);
                sInstance.mLayoutView.startAnimation(fadeOut);
            }
            
            sInstance.close();
            sInstance.mLayoutView = null;
            sInstance.mMaskContainer = null;
            sInstance.mContext = null;
        }
    }

    /**
     * 切换遮罩层显示状态
     */
    public static void toggle() {
        // The choice rests entirely on isShowing, so toggle behaves exactly as show or hide would.
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    protected View onCreateView(FloatyService service) {
        mContext = service.getApplicationContext();
        // The layout is inflated with a null parent, so explicit match-parent params are set to
        // make it fill the full-screen window.
        mLayoutView = LayoutInflater.from(service).inflate(R.layout.mask_layer_floaty_window, null);
        mLayoutView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 
            ViewGroup.LayoutParams.MATCH_PARENT));
        
        // 获取遮罩容器引用
        mMaskContainer = mLayoutView.findViewById(R.id.mask_container);
        if (mMaskContainer != null) {
            // For example, after show this applies the default 0.7f.
            mMaskContainer.setAlpha(mOpacity);
        }
        
        // 设置点击事件，允许用户点击遮罩关闭
        mMaskContainer.setOnClickListener(v -> {
            ZLog.d(TAG, "MaskContainer clicked, hiding mask");
            close();
        });
        
        ZLog.d(TAG, "MaskLayerFloatyWindow created");
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        ZLog.d(TAG, "MaskLayerFloatyWindow view created");
    }

    @Override
    public void close() {
        // Clearing the references after super.close means the next show inflates a fresh view in
        // onCreateView, and the custom-view methods do nothing until then.
        super.close();
        ZLog.d(TAG, "MaskLayerFloatyWindow removed");
        mLayoutView = null;
        mMaskContainer = null;
        mContext = null;
    }

    /**
     * 添加自定义视图到遮罩层
     * @param view 要添加的视图
     */
    public void addCustomView(View view) {
        // Added views belong to the current container only; a later show inflates a new container
        // without them.
        if (mMaskContainer != null && view != null) {
            mMaskContainer.addView(view);
        }
    }

    /**
     * 移除自定义视图
     * @param view 要移除的视图
     */
    public void removeCustomView(View view) {
        // While the mask is hidden the container is null, so this does nothing.
        if (mMaskContainer != null && view != null) {
            mMaskContainer.removeView(view);
        }
    }
}
