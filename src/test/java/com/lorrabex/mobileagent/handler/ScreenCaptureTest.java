package com.lorrabex.mobileagent.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.IMediaProjection;
import android.os.Binder;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Proxy;

/** J24: the consent asked through the main activity's launcher starts CaptureService; the capture window saves the boxed part. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Test
    public void consentStartsTheCapture() {
        Front.boot();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(CaptureService.isProjectionPermissionGranted());
        MediaProjectionHandler.startMediaProjection();
        Android.pass(50);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // the user taps "Start now": the system hands back a projection token
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, projectionToken());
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

    private static Intent projectionToken() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return binder;
                        case "applyVirtualDisplayFlags": return args[0];
                        case "isValid": case "canProjectVideo": return true;
                        case "getTaskId": return -1;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
    }
}
