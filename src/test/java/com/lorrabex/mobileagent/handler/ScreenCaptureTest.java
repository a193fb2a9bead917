package com.lorrabex.mobileagent.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.view.MotionEvent;
import android.view.View;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.app.MainActivity;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.image.ui.CustomScreenCaptureFloatyWindow;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.start.Screen;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.lorrabex.util.EnvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** J24: the consent asked through the main activity's launcher starts CaptureService; the capture window saves the boxed part. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Test
    public void consentStartsTheCapture() {
        Front.boot();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(CaptureService.isProjectionPermissionGranted());
        MediaProjectionHandler.startMediaProjection();
        Android.pass(50);
        Grant.grant("capture");
        Android.pass(100);
        assertTrue(CaptureService.isProjectionPermissionGranted());
        MediaProjectionHandler.stopMediaProjection();
        assertFalse(CaptureService.isProjectionPermissionGranted());
    }

    @Test
    public void confirmSavesTheBoxedPartOfTheScreenshot() {
        showCaptureWindow();
        assertTrue(Screen.click("confirmButton"));
        Android.pass(100);
        Bitmap saved = saved();
        assertEquals(90, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(45, 45));
    }

    @Test
    public void confirmSavesTheOnScreenPartOfABoxDraggedPastTheEdge() {
        showCaptureWindow();
        View root = Screen.roots().get(Screen.roots().size() - 1);
        int width = root.getWidth();
        // the user drags the box (100,100)-(200,200) by 50,50 to 10 px short of the right edge: its right part is off the screen
        View box = root.findViewById(R.id.customRectangleView);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width - 10, 150, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width - 10, 150, 0));
        assertTrue(Screen.click("confirmButton"));
        Android.pass(100);
        Bitmap saved = saved();
        assertEquals(55, saved.getWidth());
        assertEquals(90, saved.getHeight());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void projectionStoppedByTheSystemIsNoLongerGranted() throws Exception {
        Front.boot();
        Robolectric.buildActivity(MainActivity.class).setup();
        MediaProjectionHandler.startMediaProjection();
        Android.pass(50);
        Grant.grant("capture");
        Android.pass(100);
        assertTrue(CaptureService.isProjectionPermissionGranted());
        // the user ends the capture from the status bar: the system calls the projection's callbacks
        Field callbacks = MediaProjection.class.getDeclaredField("mCallbacks");
        callbacks.setAccessible(true);
        for (MediaProjection.Callback callback : ((Map<MediaProjection.Callback, ?>) callbacks.get(CaptureService.mediaProjection[0])).keySet()) {
            callback.onStop();
        }
        Android.pass(100);
        assertFalse(CaptureService.isProjectionPermissionGranted());
        assertNull(CaptureService.getInstance());
    }

    /** The capture window over a blue 300x400 screenshot. */
    private static void showCaptureWindow() {
        Grant.grant("overlay");
        Bitmap screenshot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.BLUE);
        FloatyWindowUtil.addWindow(GlobalAppContext.get(), new CustomScreenCaptureFloatyWindow(screenshot));
        Android.pass(100);
    }

    private static Bitmap saved() {
        return BitmapFactory.decodeFile(new File(EnvUtil.storagePath(), "custom_screen_capture.png").getPath());
    }
}
