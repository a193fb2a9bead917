package com.lorrabex.mobileagent.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.app.MainActivity;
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
        Grant.grant("overlay");
        Bitmap screenshot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.BLUE);
        FloatyWindowUtil.addWindow(GlobalAppContext.get(), new CustomScreenCaptureFloatyWindow(screenshot));
        Android.pass(100);
        assertTrue(Screen.click("confirmButton"));
        Android.pass(100);
        Bitmap saved = BitmapFactory.decodeFile(new File(EnvUtil.storagePath(), "custom_screen_capture.png").getPath());
        assertEquals(90, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(45, 45));
    }
}
