/*
 * Puts a 40 by 40 overlay window at (100, 200) with top-left gravity, attaches a BounceDragGesture
 * to its view, and feeds it touch sequences by hand. Each drag starts inside the window at (120,
 * 220), moves horizontally in two steps and releases at the same point as the last move; the 400
 * ms after it lets the snap finish before the bridge's position is read. Edge touches and clicks
 * are collected by the listeners set in addWindow.
 */
package com.lorrabex.mobileagent.app.ui.gesture;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorrabex.mobileagent.start.Android;
import com.stardust.enhancedfloaty.WindowBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The drag rules: a release snaps to the nearer side, a release past a side edge is an edge touch, no move is a click. */
@RunWith(RobolectricTestRunner.class)
public class BounceDragGestureTest {
    private final List<Integer> edges = new ArrayList<>();
    private WindowBridge bridge;
    private View view;
    private int clicks;
    private int screenWidth;

    @Before
    public void addWindow() {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With top-left gravity params.x and params.y are the window's left and top, as the bridge
        // reports them.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(40, 40,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 100;
        params.y = 200;
        view = new View(context);
        wm.addView(view, params);
        // Lets the window's addition finish before the bridge reads the screen size.
        Android.pass(20);
        bridge = new WindowBridge.DefaultImpl(params, wm, view);
        screenWidth = bridge.getScreenWidth();
        BounceDragGesture gesture = new BounceDragGesture(bridge, view);
        gesture.setOnEdgeTouchUpListener(direction -> edges.add(direction));
        gesture.setOnDraggedViewClickListener(v -> clicks++);
    }

    private void drag(int dx) {
        touch(MotionEvent.ACTION_DOWN, 120, 220);
        touch(MotionEvent.ACTION_MOVE, 120 + dx / 2, 220);
        touch(MotionEvent.ACTION_MOVE, 120 + dx, 220);
        touch(MotionEvent.ACTION_UP, 120 + dx, 220);
        Android.pass(400);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void releaseSnapsToTheNearerSide() {
        // The left edge moves from 100 to screenWidth/2, putting the window's centre 20 past the
        // middle, so it snaps right: x becomes screenWidth - 40 and y stays 200.
        drag(screenWidth / 2 - 100);
        assertEquals(screenWidth - 40, bridge.getX());
        assertEquals(200, bridge.getY());
        assertEquals(List.of(), edges);
    }

    @Test
    public void releasePastAnEdgeIsAnEdgeTouch() {
        // The left edge moves to -30, past the left side: an edge touch of -1 and x snapped to 0.
        drag(-130);
        assertEquals(List.of(-1), edges);
        assertEquals(0, bridge.getX());
        // From x 0, a move of screenWidth puts the left edge at screenWidth, past the right side:
        // an edge touch of 1 and x of screenWidth - 40.
        drag(screenWidth);
        assertEquals(List.of(-1, 1), edges);
        assertEquals(screenWidth - 40, bridge.getX());
    }

    @Test
    public void touchWithoutMoveIsAClick() {
        // No move counts as one click and leaves x at 100.
        drag(0);
        assertEquals(1, clicks);
        assertEquals(100, bridge.getX());
    }
}
