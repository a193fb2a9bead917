/*
 * Shows a draggable floating round button, its expandable radial menu and a thin edge tag as
 * separate overlay windows, plus gray text bubbles beside the button. onCreateWindow builds them
 * in a fixed order: full-screen helper views, layout params, inflated views added to the
 * WindowManager, window bridges that wrap them, the drag gesture, listeners, and finally the saved
 * position. A VisibilityState field records whether the round button or the edge tag is shown, and
 * a main-looper timer fades the edge tag three seconds after it appears unless the icon state is
 * RUNNING. The public bubble show and dismiss methods repost themselves to the UI thread when
 * called from another thread. close saves the button position for the next start and removes every
 * view it added.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.exception.CommonError;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.agent.AgentTars;
import com.lorrabex.mobileagent.app.agent.service.model.AgentSkill;
import com.lorrabex.mobileagent.app.event.RNRouterEvent;
import com.lorrabex.mobileagent.app.handler.AgentHandler;
import com.lorrabex.mobileagent.app.handler.FloatyWindowHandler;
import com.lorrabex.mobileagent.app.handler.SystemUtilHandler;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.app.ui.OrientationAwareWindowBridge;
import com.lorrabex.mobileagent.app.ui.gesture.BounceDragGesture;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.mobileagent.ui.skill.AgentSkillDto;
import com.lorrabex.mobileagent.ui.skill.SkillInfoDialog;
import com.lorrabex.mobileagent.ui.skill.SkillInfoView;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.lorrabex.mobileagent.ui.widget.AnimatedRectView;
import com.lorrabex.mobileagent.ui.widget.AnimatedRingView;
import com.lorrabex.mobileagent.ui.widget.GrayBubbleWindow;
import com.lorrabex.util.Callback;
import com.lorrabex.util.ScreenMetrics;
import com.lorrabex.util.UiHandler;
import com.facebook.react.bridge.WritableNativeMap;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;
import com.stardust.enhancedfloaty.WindowBridge;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Overlay window whose views are added straight to the WindowManager instead of through the base
 * class's single view.
 */
public class CircularMenuWindow extends FloatyWindow {
    /**
     * Set to true in showBubblePopOrigin just before a bubble appears and cleared by
     * dismissBubblePop or by the dismiss listener in showBubblePopAndSpeak; volatile so other
     * threads read the latest value.
     */
    public volatile boolean grayPopupShowing = false;
    /**
     * Preference keys, prefixed with the class name, for the button window's last x and y, written
     * in close and read in setInitialState.
     */
    private static final String KEY_POSITION_X = CircularMenuWindow.class.getName() + ".position.x";
    private static final String KEY_POSITION_Y = CircularMenuWindow.class.getName() + ".position.y";
    protected CircularActionMenu mCircularActionMenu;
    protected ImageView mActionViewIcon;
    protected ImageView mActionViewBg;
    protected View mGlobalBubbleBackgroundView;

    protected View mGlobalTouchView;
    protected BounceDragGesture mDragGesture;

    protected WindowManager.LayoutParams mActionViewWindowLayoutParams;
    protected WindowManager.LayoutParams mMenuWindowLayoutParams;

    protected View mCircularActionView;
    protected View mMiniTagView; // 缩略态View
    protected WindowBridge mMenuWindowBridge;
    /**
     * Bridge for the round button window, shared with BounceDragGesture; its x decides the side
     * used by expand, setMenuPositionAtActionView and updateMiniTagViewPosition.
     */
    protected OrientationAwareWindowBridge mCircularViewWindowBridge;
    protected OrientationAwareWindowBridge mMiniTagViewBridge;

    /**
     * Fraction of the button's width left hidden past the edge when it is kept to the side;
     * onCreateWindow sets it to 0 and initGestures forwards it to the gesture.
     */
    protected float mKeepToSideHiddenWidthRadio;
    protected Callback<Boolean> mOnCollapsedListener;

    protected View.OnTouchListener mActionViewOnEdgeTouchUpListener;
    protected CircularMenuFloaty mFloaty;
    protected View.OnClickListener mActionViewOnClickListener;
    /**
     * Within this file it is only read by resetFadedTimers, where RUNNING stops the edge tag from
     * fading.
     */
    protected volatile CircularMenu.IconState currentIconState = CircularMenu.IconState.READY;
    private final Context mContext;

    /**
     * Only stores the collaborators and creates the UI handler; every view, bridge and the gesture
     * are created later in onCreateWindow, so most methods need that call first.
     */
    public CircularMenuWindow(Context context, CircularMenuFloaty floaty, CircularMenu menu) {
        mFloaty = floaty;
        mContext = context;
        mUiHandler = new UiHandler(context);
    }

    private SkillInfoDialog mSkillInfoDialog;

    /**
     * NORMAL states show the round button, MINI_TAG states show the edge tag instead.
     * enterMiniTagState moves NORMAL to MINI_TAG, enterFadedState moves MINI_TAG to
     * MINI_TAG_FADED, removeMiniTagFaded returns to MINI_TAG and restoreNormalState returns to
     * NORMAL from any state.
     */
    private enum VisibilityState {
        NORMAL,         // 正常显示
        NORMAL_FADED,
        MINI_TAG,       // 缩略贴边状态
        MINI_TAG_FADED
    }

    // 当前状态
    private VisibilityState currentState = VisibilityState.NORMAL;
    // 定时器控制
    private Handler mInactivityHandler = new Handler(Looper.getMainLooper());
    /**
     * The fade runnable runs on the main looper, so it may touch the tag view directly.
     */
    private static final long DELAY_TO_FADED = 3000; // 无操作进入半透明的延迟（毫秒）
    /**
     * Created once so that removeCallbacks in removeFadedTimers cancels the same instance that
     * postDelayed queued.
     */
    private Runnable mEnterFadedRunnable = this::enterFadedState;

    /**
     * After each showBubblePopOrigin call this queue holds just the new bubble, because older ones
     * are polled and dismissed first.
     */
    private Queue<GrayBubbleWindow> mGrayBubbleQueue = new LinkedList<>();
    /**
     * mActiveAlpha is the button opacity while pressed (0.6), mInactiveAlpha the opacity when
     * released and after restore or collapse (1).
     */
    protected float mActiveAlpha = 0.6f;
    protected float mInactiveAlpha = 1f;

    private final UiHandler mUiHandler;

    /**
     * Used by showBubblePopOrigin so bubbles appear only while the round button, not the edge tag,
     * is on screen.
     */
    protected boolean isNormal() {
        return currentState == VisibilityState.NORMAL || currentState == VisibilityState.NORMAL_FADED;
    }

    /**
     * 重置无操作计时器
     */
    protected void resetFadedTimers() {
        // Cancelling first keeps at most one fade runnable pending; a new one is posted only in
        // plain MINI_TAG, so in NORMAL or MINI_TAG_FADED this call only cancels.
        removeFadedTimers();
        ZLog.d("CircularMenuWindow", "resetInactivityTimers,currentState is :" + currentState);
        if (currentState == VisibilityState.MINI_TAG && currentIconState != CircularMenu.IconState.RUNNING) {
            mInactivityHandler.postDelayed(mEnterFadedRunnable, DELAY_TO_FADED);
        }
    }

    private void removeFadedTimers() {
        mInactivityHandler.removeCallbacks(mEnterFadedRunnable);
    }

    /**
     * 进入贴边缩略状态
     */
    private void enterMiniTagState(float scaleX) {
        // Only NORMAL may move to the edge tag; a NORMAL_FADED or any tag state leaves the call
        // without effect.
        ZLog.d("CircularMenuWindow", "enterMiniTagState,currentState is :" + currentState);
        // if not from NORMAL state, return
        if (currentState != VisibilityState.NORMAL) {
            return;
        }
        currentState = VisibilityState.MINI_TAG;

        // 隐藏主按钮，显示mini标签
        mCircularActionView.setVisibility(View.GONE);
        // 放置贴边位置
        updateMiniTagViewPosition();
        // initGestures passes 1 for the left edge and -1 for the right, so a negative scale
        // mirrors the tag horizontally to face inward.
        mMiniTagView.setScaleX(scaleX); // 根据贴边方向调整缩放
        mMiniTagView.setVisibility(View.VISIBLE);
        mMiniTagView.setAlpha(1f);
        // The state is now MINI_TAG, so this starts the three-second fade countdown.
        resetFadedTimers();
    }

    /**
     * 贴边态进入无操作半透明状态
     */
    private void enterFadedState() {
        ZLog.d("CircularMenuWindow", "enterFadedState,currentState is :" + currentState);
        // Guards against a fade runnable that arrives after the state has already left MINI_TAG.
        if (currentState != VisibilityState.MINI_TAG) {
            return;
        }
        currentState = VisibilityState.MINI_TAG_FADED;
        // 透明度降低动画，避免突兀
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0.2f);
        alphaAnim.setDuration(500);
        alphaAnim.addUpdateListener(animation -> {
            mMiniTagView.setAlpha((float) animation.getAnimatedValue());
        });
        alphaAnim.start();
    }

    /**
     * Applies the same 1 to 0.2 fade to the round button, only from NORMAL, and leaves
     * currentState unchanged.
     */
    private void enterFadedCircleState() {
        ZLog.d("CircularMenuWindow", "enterFadedCircleState,currentState is :" + currentState);
        if (currentState != VisibilityState.NORMAL) {
            return;
        }
        // 透明度降低动画，避免突兀
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0.2f);
        alphaAnim.setDuration(500);
        alphaAnim.addUpdateListener(animation -> {
            mCircularActionView.setAlpha((float) animation.getAnimatedValue());
        });
        alphaAnim.start();
    }

    /**
     * 恢复到正常状态，从缩略态移动出来
     */
    protected void restoreNormalState() {
        ZLog.d("CircularMenuWindow", "restoreNormalState,currentState is :" + currentState);
        // The state is set before keepToSide, whose resetFadedTimers then sees NORMAL and only
        // cancels timers instead of posting one.
        currentState = VisibilityState.NORMAL;
        removeFadedTimers();
        mMiniTagView.setVisibility(View.GONE);
        mCircularActionView.setVisibility(View.VISIBLE);
        // Resets any alpha left by enterFadedCircleState or a press.
        mCircularActionView.setAlpha(mInactiveAlpha);
        keepToSide();
        resetFadedTimers();
    }

    /**
     * 恢复缩略态
     */
    protected void removeMiniTagFaded() {
        ZLog.d("CircularMenuWindow", "restoreMiniTagState,currentState is :" + currentState);
        // Returns the tag to full opacity and MINI_TAG but posts no new timer, so it stays opaque
        // until resetFadedTimers runs again.
        if (currentState != VisibilityState.MINI_TAG_FADED && currentState != VisibilityState.MINI_TAG) {
            return;
        }
        currentState = VisibilityState.MINI_TAG;
        removeFadedTimers();
        mMiniTagView.setAlpha(1f);
    }

    private OrientationEventListener mOrientationEventListener;

    @Override
    protected void onCreateWindow(FloatyService service, WindowManager windowManager) {
        // The order matters: init and the views need the WindowManager, the bridges need the added
        // views, the gesture needs the bridge, setListeners needs the gesture, and setInitialState
        // needs both.
        init();
        mActionViewWindowLayoutParams = createWindowLayoutParams();
        mMenuWindowLayoutParams = createWindowLayoutParams();
        inflateWindowViews(service);
        initWindowBridge();
        // mDragGesture is still null here, so the value is only stored and then applied in
        // initGestures.
        setKeepToSideHiddenWidthRadio(0f);
        initGestures();
        setListeners();
        setInitialState();

        mOrientationEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 处理方向变化
                if (mCircularViewWindowBridge.isOrientationChanged(mContext.getResources().getConfiguration().orientation)) {
                    keepToSide();
                }
            }
        };

        if (mOrientationEventListener.canDetectOrientation()) {
            ZLog.d("可以检测屏幕方向");
            mOrientationEventListener.enable();
        } else {
            ZLog.d("不可以检测屏幕方向");
        }
        // With the wake-up preference on, speech recognition and wake-up are bound along with
        // text-to-speech; otherwise only text-to-speech.
        if (Pref.isWakeupServiceEnabled()) {
            AgentTars.getInstance().bindTTS().bindASR().bindWakeUp();

        } else {
            AgentTars.getInstance().bindTTS();
        }
    }

    /**
     * Creates two full-screen overlay views that start GONE; the touch view is made visible in
     * onExpanded and hidden in onCollapsed so taps outside the open menu can be caught.
     */
    private void init() {
        mGlobalBubbleBackgroundView = new View(mContext);
        mGlobalTouchView = new View(mContext);
        WindowManager.LayoutParams globalViewLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  // 允许事件穿透
                PixelFormat.TRANSLUCENT
        );
        // 设置触摸监听，菜单展开时点击菜单外区域收起菜单
        mGlobalTouchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ZLog.d("点击了聊天全局背景");
                int touchX = (int) event.getRawX();
                int touchY = (int) event.getRawY();
                // Only a press while the menu is expanded can collapse it. Example: menu window at
                // (100, 500) with the menu visible at (0, 0)-(300, 300) gives (100, 500)-(400,
                // 800) after the offset, so a touch at (50, 600) collapses.
                if (mCircularActionMenu.isExpanded()) {
                    Rect aiCircleRect = new Rect();
                    mCircularActionMenu.getGlobalVisibleRect(aiCircleRect);
                    // The rect is in the menu window's coordinates; the touch is in the screen's.
                    aiCircleRect.offset(mMenuWindowBridge.getX(), mMenuWindowBridge.getY());
                    if (!aiCircleRect.contains(touchX, touchY)) {
                        AgentTars.getInstance().collapseMenu();
                    }
                }
                v.performClick();
            }
            // Returning false leaves the event unconsumed.
            return false;
        });
        mGlobalTouchView.setVisibility(View.GONE);
        mGlobalBubbleBackgroundView.setVisibility(View.GONE);

        // 给窗口视图设置布局参数
        getWindowManager().addView(mGlobalTouchView, globalViewLayoutParams);
        getWindowManager().addView(mGlobalBubbleBackgroundView, globalViewLayoutParams);
    }

    /**
     * Snaps the button to the nearest edge through the gesture, then restarts or cancels the fade
     * timer for the current state.
     */
    private void keepToSide() {
        mDragGesture.keepToEdgeOnly();
        resetFadedTimers();
    }

    private void setInitialState() {
        // On the first run no saved position exists, so x falls back to the bridge's current x and
        // y to half the screen height, e.g. 1200 on a 2400-pixel-high screen.
        int x = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(KEY_POSITION_X, mCircularViewWindowBridge.getX());
        int y = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(KEY_POSITION_Y, ScreenMetrics.getDeviceScreenHeight() / 2);
        mCircularViewWindowBridge.updatePosition(x, y);
        keepToSide();
    }

    private void initGestures() {
        mDragGesture = new BounceDragGesture(mCircularViewWindowBridge, mCircularActionView);
        // A negative direction means the button was released at the left edge. If an edge listener
        // was stored earlier through setOnEdgeTouchUpListener, setListeners later installs it in
        // place of this one.
        mDragGesture.setOnEdgeTouchUpListener(direction -> {
            if (direction < 0) {
                enterMiniTagState(1);
                ZLog.d("左侧");
            } else {
                ZLog.d("右侧");
                enterMiniTagState(-1);
            }
        });
        mDragGesture.setKeepToSideHiddenWidthRadio(mKeepToSideHiddenWidthRadio);
        mDragGesture.setPressedAlpha(mActiveAlpha);
        mDragGesture.setUnpressedAlpha(mInactiveAlpha);
    }

    private void initWindowBridge() {
        mCircularViewWindowBridge = new OrientationAwareWindowBridge(mActionViewWindowLayoutParams, getWindowManager(), mCircularActionView, mContext);
        // The tag's params are read back from the view, which only has them after
        // inflateWindowViews added it; the menu gets a plain bridge without orientation handling.
        mMiniTagViewBridge = new OrientationAwareWindowBridge((WindowManager.LayoutParams) mMiniTagView.getLayoutParams(), getWindowManager(), mMiniTagView, mContext);
        mMenuWindowBridge = new WindowBridge.DefaultImpl(mMenuWindowLayoutParams, getWindowManager(), mCircularActionMenu);
    }

    /**
     * Can be called before onCreateWindow; the value is then kept and applied when the gesture is
     * built.
     */
    public void setKeepToSideHiddenWidthRadio(float keepToSideHiddenWidthRadio) {
        mKeepToSideHiddenWidthRadio = keepToSideHiddenWidthRadio;
        if (mDragGesture != null) {
            mDragGesture.setKeepToSideHiddenWidthRadio(keepToSideHiddenWidthRadio);
        }
    }

    private WindowManager.LayoutParams createWindowLayoutParams() {
        // Each call returns a new instance, so the menu, button and tag windows never share
        // params. FLAG_LAYOUT_NO_LIMITS lets a window extend past the screen edges, and
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                FloatyWindowUtil.getWindowType(),
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With LEFT|TOP gravity the x and y values are offsets from the top-left corner, which is
        // what the bridges read and write.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    public void setOnCollapsedListener(Callback<Boolean> onCollapsedListener) {
        mOnCollapsedListener = onCollapsedListener;
    }

    private void setListeners() {
        if (mActionViewOnClickListener != null) {
            mDragGesture.setOnDraggedViewClickListener(mActionViewOnClickListener);
        }
        mDragGesture.setOnTouchDownListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Pressing the button cancels a pending fade; releasing it does not restart the
                // timer.
                removeFadedTimers();
                view.performClick();
                return true;
            }
        });
        mDragGesture.setOnTouchUpListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.performClick();
                return true;
            }
        });
        if (mActionViewOnEdgeTouchUpListener != null) {
            mDragGesture.setOnEdgeTouchUpListener(mActionViewOnEdgeTouchUpListener);
        }
        // Keeps the button's look in step with the menu: expanding switches to the shadow
        // background and expanded icon, collapsing restores the normal state and the idle icon.
        mCircularActionMenu.addOnStateChangeListener(new CircularActionMenu.OnStateChangeListenerAdapter() {
            @Override
            public void onCollapsing(CircularActionMenu menu) {
            }

            @Override
            public void onExpanding(CircularActionMenu menu) {
                mActionViewBg.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.circle_shadow, null));
                mActionViewIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, CircularMenu.IconState.EXPANDED.getResId()));
            }

            @Override
            public void onCollapsed(CircularActionMenu menu) {
                restoreNormalState();
                mCircularActionView.setAlpha(mInactiveAlpha);
                mGlobalTouchView.setVisibility(View.GONE);
                // With the wake-up preference on, only the icon changes to SLEEPING, so the shadow
                // background set in onExpanding stays; otherwise both background and icon return
                // to READY.
                animatedRingView.setVisibility(View.VISIBLE);
                if (Pref.isWakeupServiceEnabled()) {
                    mActionViewIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, CircularMenu.IconState.SLEEPING.getResId()));
                } else {
                    mActionViewBg.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.white_circle, null));
                    mActionViewIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, CircularMenu.IconState.READY.getResId()));
                }
                if (null != mOnCollapsedListener) {
                    // The listener always receives true here.
                    mOnCollapsedListener.call(true);
                }
            }

            @Override
            public void onExpanded(CircularActionMenu menu) {
                mCircularActionView.setAlpha(mInactiveAlpha);
                // Shows the full-screen touch view so a tap outside the menu reaches the collapse
                // check in init.
                mGlobalTouchView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Before the window is created the listener is stored and handed over in setListeners;
     * afterwards it goes straight to the gesture.
     */
    public void setOnActionViewClickListener(View.OnClickListener listener) {
        if (mDragGesture == null) {
            mActionViewOnClickListener = listener;
        } else {
            mDragGesture.setOnDraggedViewClickListener(listener);
        }
    }

    // 供外部设置贴边点击回调
    public void setOnEdgeTouchUpListener(View.OnTouchListener listener) {
        if (mDragGesture == null) {
            mActionViewOnEdgeTouchUpListener = listener;
        } else {
            mDragGesture.setOnEdgeTouchUpListener(listener);
        }
    }

    public void expand() {
        // Open bubbles are removed and dragging is turned off so the button cannot move while the
        // menu is open.
        dismissBubblePop();
        mDragGesture.setEnabled(false);
        setMenuPositionAtActionView();
        ImageView imageView = mCircularActionMenu.findViewById(R.id.text_to_speech_image);
        // The microphone item shows its disabled image while the wake-up service is on, since
        // tapping it then turns the service off.
        if (Pref.isWakeupServiceEnabled()) {
            imageView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.circular_menu_item_mic_disable));
        } else {
            imageView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.circular_menu_item_mic));
        }
        // A button right of the screen's middle opens the menu leftward: with a 1080-pixel-wide
        // screen and x 900, 900 > 540 selects LEFT.
        if (mCircularViewWindowBridge.getX() > (mCircularViewWindowBridge.getScreenWidth() / 2)) {
            mCircularActionMenu.expand(Gravity.LEFT, mActionViewIcon);
        } else {
            mCircularActionMenu.expand(Gravity.RIGHT, mActionViewIcon);
        }
    }

    public void setActiveAlpha(float alpha) {
        mActiveAlpha = alpha;
        if (null != mDragGesture) {
            mDragGesture.setPressedAlpha(alpha);
        }
    }

    public void setInactiveAlpha(float inactiveAlpha) {
        this.mInactiveAlpha = inactiveAlpha;
        if (null != mDragGesture) {
            mDragGesture.setUnpressedAlpha(inactiveAlpha);
        }
    }

    public void collapse() {
        // Dragging is turned back on before the menu is repositioned and collapsed, and the button
        // returns to the gesture's unpressed opacity.
        mDragGesture.setEnabled(true);
        setMenuPositionAtActionView();
        mCircularActionMenu.collapse(mActionViewIcon);
        mCircularActionView.setAlpha(mDragGesture.getUnpressedAlpha());
    }

    public boolean isExpanded() {
        return mCircularActionMenu.isExpanded();
    }

    public boolean isExpanding() {
        return mCircularActionMenu.isExpanding();
    }

    public boolean isCollapsing() {
        return mCircularActionMenu.isCollapsing();
    }

    private void setMenuPositionAtActionView() {
        // Centres the menu vertically on the button: button y 1000 and height 150 with menu height
        // 600 give 1000 - 300 + 75 = 775. Measured sizes are used, so the views must have been
        // laid out.
        int y = mCircularViewWindowBridge.getY() - mCircularActionMenu.getMeasuredHeight() / 2
                + mCircularActionView.getMeasuredHeight() / 2;
        int x;
        if (mCircularViewWindowBridge.getX() > (mCircularViewWindowBridge.getScreenWidth() / 2)) {
            // Shifts the menu left by its expanded width minus half the button width: x 900,
            // expanded width 400 and button width 150 give 575.
            x = mCircularViewWindowBridge.getX() - mCircularActionMenu.getExpandedWidth() + mCircularActionView.getMeasuredWidth() / 2;
        } else {
            x = mCircularViewWindowBridge.getX() - mCircularActionMenu.getExpandedWidth() + mCircularActionView.getMeasuredWidth() / 2;
        }
        mMenuWindowBridge.updatePosition(x, y);
    }

    // 更新mini标签view的位置
    private void updateMiniTagViewPosition() {
        int actionViewWindowY = mCircularViewWindowBridge.getY();
        int actionViewWindowX = mCircularViewWindowBridge.getX();
        int actionViewWindowWidth = mCircularViewWindowBridge.getWidth();
        int actionViewWindowHeight = mCircularViewWindowBridge.getHeight();
        int miniTagViewWidth = mMiniTagViewBridge.getWidth();
        int miniTagViewHeight = mMiniTagViewBridge.getHeight();

        // 垂直居中对齐
        int y = actionViewWindowY + actionViewWindowHeight / 2 - miniTagViewHeight / 2;

        int screenWidth = mCircularViewWindowBridge.getScreenWidth();
        int x;
        // The tag sits flush with the edge the button is nearer to: screen width 1080 and tag
        // width 30 give x = 1050 on the right, and 0 on the left.
        if (actionViewWindowX > screenWidth / 2) { // 右侧贴边
            x = screenWidth - miniTagViewWidth;
        } else { // 左侧贴边
            x = 0;
        }

        mMiniTagViewBridge.updatePosition(x, y);
    }

    public void showBubblePopAndSpeak(String text) {
        List<String> lines = new ArrayList<>();
        // Splits the text into chunks of BUBBLE_LINE_LENGTH characters. With length 10 and a chunk
        // size of 4 the lines are [0,4), [4,8) and [8,10); text exactly chunk-sized stays one
        // line, and null text throws.
        if (text.length() > CircularMenu.BUBBLE_LINE_LENGTH) {
            int start = 0;
            int end = CircularMenu.BUBBLE_LINE_LENGTH;
            while (end < text.length()) {
                lines.add(text.substring(start, end));
                start = end;
                end += CircularMenu.BUBBLE_LINE_LENGTH;
            }
            lines.add(text.substring(start, text.length()));
        } else {
            lines.add(text);
        }
        // The dismiss listener hides the bubble background view, drops the queue head and clears
        // grayPopupShowing.
        showBubblePop(lines, () -> {
            mGlobalBubbleBackgroundView.setVisibility(View.GONE);
            mGrayBubbleQueue.poll();
            grayPopupShowing = false;
        }, false);
        // Speaks the full text right away, even when the bubble is skipped because the edge tag is
        // showing.
        AgentTars.getInstance().auto(false).speak(text);
    }

    private void showBubblePopOrigin(List<String> lines,
                                     PopupWindow.OnDismissListener listener,
                                     long timeoutMs, boolean restrict) {
        showBubblePopOrigin(lines, listener, timeoutMs, restrict, null);
    }

    /**
     * Must run on the UI thread. It does nothing while the edge tag is shown, closes the menu and
     * dismisses every earlier bubble before placing the new one against the button window's
     * bounds.
     */
    private void showBubblePopOrigin(List<String> lines,
                                     PopupWindow.OnDismissListener listener,
                                     long timeoutMs, boolean restrict,
                                     PopupWindow.OnDismissListener timeoutListener) {
        if (!isNormal()) return;
        AgentTars.getInstance().collapseMenu();
        while (!mGrayBubbleQueue.isEmpty()) {
            mGrayBubbleQueue.poll().dismiss();
        }
        // Set after the earlier bubbles' dismiss listeners have cleared it.
        grayPopupShowing = true;
        GrayBubbleWindow grayBubbleWindow = new GrayBubbleWindow(mContext);
        grayBubbleWindow.show(lines, mCircularViewWindowBridge.getX(), mCircularViewWindowBridge.getY(), mCircularViewWindowBridge.getWidth(), mCircularViewWindowBridge.getHeight(), restrict);
        mGrayBubbleQueue.add(grayBubbleWindow);
        if (listener != null) {
            grayBubbleWindow.setOnDismissListener(listener);
        }
        if (timeoutListener != null) {
            grayBubbleWindow.setOnTimeOutListener(timeoutListener);
        }
        // A zero or negative timeout means the bubble stays until dismissed; otherwise the timeout
        // listener fires first and dismiss follows.
        if (timeoutMs > 0) {
            mUiHandler.postDelayed(() -> {
                grayBubbleWindow.timeout();
                grayBubbleWindow.dismiss();
            }, timeoutMs);

        }
    }

    public void showBubblePopTimeout(List<String> lines,
                                    PopupWindow.OnDismissListener listener, long timeoutMs, PopupWindow.OnDismissListener timeoutListener) {
        // Calls from other threads are reposted to the main looper; restrict is always false on
        // this path.
        if (Thread.currentThread() != mContext.getMainLooper().getThread()) {
            mUiHandler.post(() -> {
                showBubblePopOrigin(lines, listener, timeoutMs, false, timeoutListener);
            });
        } else {
            showBubblePopOrigin(lines, listener, timeoutMs, false, timeoutListener);
        }
    }

    /**
     * Same thread handling as showBubblePopTimeout, without an automatic timeout.
     */
    public void showBubblePop(List<String> lines, PopupWindow.OnDismissListener listener, boolean restrict) {
        if (Thread.currentThread() != mContext.getMainLooper().getThread()) {
            mUiHandler.post(() -> {
                showBubblePopOrigin(lines, listener, 0L, restrict);
            });
        } else {
            showBubblePopOrigin(lines, listener, 0L, restrict);
        }
    }

    public void dismissBubblePop() {
        ZLog.d("调用dismissBubblePop");
        // grayPopupShowing is cleared inside the loop, so it stays untouched when the queue is
        // already empty.
        if (Thread.currentThread() != mContext.getMainLooper().getThread()) {
            mUiHandler.post(() -> {
                while (!mGrayBubbleQueue.isEmpty()) {
                    mGrayBubbleQueue.poll().dismiss();
                    grayPopupShowing = false;
                }
            });
        } else {
            while (!mGrayBubbleQueue.isEmpty()) {
                mGrayBubbleQueue.poll().dismiss();
                grayPopupShowing = false;
            }
        }
    }

    /**
     * Detaches dismiss listeners so a following dismiss, such as from dismissBubblePop, skips
     * their queue and flag updates; it runs on the calling thread.
     */
    public void clearBubblePopDismissListener() {
        for (GrayBubbleWindow bubbleWindow : mGrayBubbleQueue) {
            bubbleWindow.setOnDismissListener(null);
        }

    }

    /**
     * Halves the opacity and removes the click handler, so taps do nothing.
     */
    private void disableViewButton(View view) {
        view.setAlpha(0.5f);  // 降低透明度表示禁用
        view.setOnClickListener(null);
    }

    public void disableJobRunningViewButton() {
        // Posted to the UI thread; inflateWindowViews calls it so the stop button starts out
        // disabled.
        mUiHandler.post(() -> {
        View view = mCircularActionMenu.findViewById(R.id.stop_all_scripts);
        disableViewButton(view);
        });
    }

    public void enableJobRunningViewButton() {
        mUiHandler.post(() -> {
        View view = mCircularActionMenu.findViewById(R.id.stop_all_scripts);
        view.setAlpha(1f);  // 恢复透明度
        // Restores full opacity and reconnects the click to stopAllScripts.
        view.setOnClickListener(v -> stopAllScripts());
        });
    }

    private void stopAllScripts() {
        // The current job is stopped only if the menu reports a successful collapse.
        AgentTars.getInstance().collapseMenu(success -> {
            if (success) {
                RpaJobManager.stopCurrentJob();
            }
        });
    }


    /**
     * Closes the menu before hiding the whole floating menu.
     */
    private void quitFloatyWindow() {
        AgentTars.getInstance().collapseMenu();
        // 隐藏悬浮窗
        FloatyWindowManger.hideCircularMenu();
    }

    protected AnimatedRectView animatedRectView;
    protected AnimatedRingView animatedRingView;

    private void inflateWindowViews(FloatyService service) {
        // The floaty supplies all three views; inflateMenuItems and inflateActionView also receive
        // this window.
        mCircularActionMenu = mFloaty.inflateMenuItems(service, this);
        mCircularActionView = mFloaty.inflateActionView(service, this);
        // 初始化mini标签，添加点击事件恢复正常状态
        mMiniTagView = mFloaty.inflateMiniTagView(service);
        animatedRectView = mMiniTagView.findViewById(R.id.mini_tag_animated_rect);
        mMiniTagView.setVisibility(View.GONE);
        // Tapping the edge tag brings the round button back and snaps it to the side.
        mMiniTagView.setOnClickListener(v -> {
            restoreNormalState();
        });
        mActionViewIcon = mCircularActionView.findViewById(R.id.icon_circular_action_view);
        mActionViewBg = mCircularActionView.findViewById(R.id.bg_circular_action_view);
        animatedRingView = mCircularActionView.findViewById(R.id.animated_ring);
        // The menu window is added hidden and is shown by the menu's own expand.
        mCircularActionMenu.setVisibility(View.GONE);
        getWindowManager().addView(mCircularActionMenu, mMenuWindowLayoutParams);
        getWindowManager().addView(mCircularActionView, mActionViewWindowLayoutParams);
        // The tag window gets its own new params, which initWindowBridge later reads back from the
        // view.
        getWindowManager().addView(mMiniTagView, createWindowLayoutParams());
        // currentState is still NORMAL here, so this only clears any pending fade.
        resetFadedTimers();
        disableJobRunningViewButton();
        // Closes the menu, brings the main activity forward and asks the app's router to open the
        // job records view.
        mCircularActionMenu.findViewById(R.id.job_list).setOnClickListener(v -> {
            AgentTars.getInstance().collapseMenu();
            SystemUtilHandler.backToMainActivity();
            EventBus.getDefault().post(new RNRouterEvent(RNRouterEvent.JOB_RECORD_VIEW));
        });
        mCircularActionMenu.findViewById(R.id.text_to_speech).setOnClickListener(v -> {
            // With the wake-up service on, a tap switches it off and returns the agent from
            // sleeping to ready.
            if (Pref.isWakeupServiceEnabled()) {
                Pref.setWakeupServiceEnabled(false);
                AgentTars.getInstance().stopWakeUp();
                AgentTars.getInstance().sleepingToReady();
                AgentTars.getInstance().collapseMenu();
            } else {
                // Storage permission is checked before recording permission; a missing one is
                // requested and the menu closes without starting, so the user must tap again after
                // granting.
                if (!Permissions.checkReadStoragePermission()) { // 文件读取或照片和视频（android13+）存储权限
                    Permissions.requestReadStoragePermission(grant -> {
                        ZLog.d("read storage permission granted:" + grant);
                    });
                    GlobalAppContext.toast("文件读取或照片和视频（android13+）权限未授权");
                    AgentTars.getInstance().collapseMenu();
                    return;
                } else if (!Permissions.checkRecordPermission()) {
                    Permissions.requestRecordPermission(grant -> {
                        ZLog.d("record permission granted:" + grant);
                    });
                    AgentTars.getInstance().collapseMenu();
                    return;
                }
                try {
                    // Binds recognition and wake-up, then starts; agent failures get a generic
                    // retry message, CommonError shows its own message.
                    AgentTars.getInstance().auto(true).bindASR().bindWakeUp().start();
                } catch (AgentTars.AgentException | AgentTars.AgentStatusChangeException e) {
                    ZLog.e("语音识别服务开启失败:", e);
                    AgentTars.getInstance().showError("语音识别服务开启失败，请重试");
                } catch (CommonError e) {
                    AgentTars.getInstance().showError(e.getMessage());
                }
            }

        });

        View inspectView = mCircularActionMenu.findViewById(R.id.layout_inspect);
        // The inspect item is optional in the menu layout, so it is wired only when present.
        if (inspectView != null) {
            inspectView.setOnClickListener(v -> {
                AgentTars.getInstance().collapseMenu();
                FloatyWindowHandler.getInstance().showLayoutBounds();
            });
        }
        // 技能市场按钮
        View skillsButton = mCircularActionMenu.findViewById(R.id.circular_action_menu_skills);
        if (skillsButton != null) {
            skillsButton.setOnClickListener(v -> {
                AgentTars.getInstance().collapseMenu();
                // 先检查无障碍权限是否开启
                WritableNativeMap aliveAccessibility = SystemUtilHandler.getCurrentAppName();
                // A null result is taken to mean accessibility permission is missing, and nothing
                // is shown.
                if (aliveAccessibility == null) {
                    ZLog.d("需要先授权无障碍权限才可以查看技能");
                    return;
                }
                String currentAppName = aliveAccessibility.getString("currentAppName");
                // 通过无障碍获取当前应用名称，通过该应用名称去获取对应技能信息，通过端侧交互展示出来，展示后根据端侧返回的技能id可以打开端侧技能详情界面
                if (currentAppName != null) {
                    // The dialog is built on first use and reused for later taps.
                    if (mSkillInfoDialog == null) {
                        mSkillInfoDialog = new SkillInfoDialog(mContext).create();
                    }
                    SkillInfoView skillInfoView = mSkillInfoDialog.getSkillInfoView();
                    ZLog.d("当前应用:" + currentAppName);
                    List<AgentSkill> skillInfos = AgentHandler.getAvailableSkills(currentAppName);
                    // A null skill list shows a toast; an empty list still opens the dialog with
                    // no entries.
                    if (skillInfos == null) {
                        GlobalAppContext.toast("当前应用未监测到可用技能");
                        return;
                    }
                    List<AgentSkillDto> list = new ArrayList<>();
                    for (AgentSkill skillInfo : skillInfos) {
                        String name = skillInfo.getSkillName();
                        String id = skillInfo.getFunctionId();
                        list.add(new AgentSkillDto(name, id));
                    }
                    skillInfoView.setSkillInfo(list);
                    // Choosing a skill closes the dialog, returns to the main activity and routes
                    // to the skill page with its functionId.
                    skillInfoView.setOnSkillClickListener(id -> {
                        ZLog.d("点击技能:" + id);
                        mSkillInfoDialog.dismiss();
                        SystemUtilHandler.backToMainActivity();
                        // 跳转到对应功能技能详情页面
                        WritableNativeMap params = new WritableNativeMap();
                        params.putString("functionId", id);
                        EventBus.getDefault().post(new RNRouterEvent(RNRouterEvent.SKILL_VIEW, params));
                    });
                    mSkillInfoDialog.show();
                } else {
                    ZLog.d("为查询到当前应用名称");
                }

            });
        }

        View settingsView = mCircularActionMenu.findViewById(R.id.settings);
        // The settings item stops running scripts and then hides the floating menu.
        settingsView.setOnClickListener(v -> {
            stopAllScripts();
            quitFloatyWindow();
        });
    }

    @Override
    protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
        // Views are added directly to the WindowManager in onCreateWindow, so no base window
        // params or view are supplied.
        return null;
    }

    @Override
    public void onServiceDestroy(FloatyService service) {
        // Shutting down the service runs the same cleanup as an explicit close.
        close();
    }

    @Override
    protected View onCreateView(FloatyService service) {
        return null;
    }

    /**
     * 判断 mCircularActionView 是否已渲染
     *
     * @return true 表示已渲染，false 表示未渲染
     */
    public boolean isActionViewRendered() {
        if (mCircularActionView == null) {
            return false;
        }

        // Posts a marker to the view's queue and then polls up to 5 times with 50 ms sleeps, about
        // 250 ms, returning whether the marker ran. An interrupted sleep is ignored and still
        // counts as one try.
        AtomicBoolean result = new AtomicBoolean(false);

        // 调用 post() 异步在 UI 线程执行
        mCircularActionView.post(() -> {
            result.set(true);  // 标记为已渲染
        });

        // 轮询等待 UI 线程执行完成
        int retryCount = 0;
        while (!result.get() && retryCount < 5) {
            try {
                Thread.sleep(50); // 每次睡眠 50ms
            } catch (InterruptedException ignored) {
            }
            retryCount++;
        }

        return result.get();
    }

    @Override
    public void close() {
        try {
            // Saving the position first lets setInitialState restore it next time; apply writes
            // asynchronously.
            PreferenceManager.getDefaultSharedPreferences(mContext)
                    .edit()
                    .putInt(KEY_POSITION_X, mCircularViewWindowBridge.getX())
                    .putInt(KEY_POSITION_Y, mCircularViewWindowBridge.getY())
                    .apply();
            // 取消监听
            mOrientationEventListener.disable();
            WindowManager windowManager = getWindowManager();
            windowManager.removeView(mCircularActionMenu);
            windowManager.removeView(mCircularActionView);
            windowManager.removeView(mMiniTagView);
            windowManager.removeView(mGlobalTouchView);
            dismissBubblePop();
            if (null != mGlobalBubbleBackgroundView) {
                windowManager.removeView(mGlobalBubbleBackgroundView);
            }

            FloatyService.removeWindow(this);
            AgentTars.getInstance().exit();
        } catch (Throwable e) {
            ZLog.e("circular close error: " + e.getMessage());
        }
    }
}
