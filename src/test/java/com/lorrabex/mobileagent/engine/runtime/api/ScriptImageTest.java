package com.lorrabex.mobileagent.engine.runtime.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.mobileagent.app.MainActivity;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;
import com.lorrabex.mobileagent.handler.MediaProjectionHandler;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.util.EnvUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** zbot.image and zbot.recorder from Python jobs; the start plays Android's screenshot (file plus media store row). */
@RunWith(RobolectricTestRunner.class)
public class ScriptImageTest {

    @Before
    public void setUp() {
        Zbot.init();
    }

    @Test
    public void screenshotCropSaveAndBase64() throws Exception {
        Front.boot();
        Grant.grant("accessibility");

        FutureTask<Object> job = new FutureTask<>(() -> Zbot.run("p = zbot.image.screenshot()\n"
                + "c = zbot.image.crop(zbot.image.load(p), 10, 5, 20, 10)\n"
                + "zbot.image.save(c, 'crop.png')\n"
                + "w = zbot.image.fromBase64(zbot.image.toBase64(c, 'jpg', 90))\n"
                + "zbot.setTag('out', '%s|%dx%d' % (p, w.getBitmap().getWidth(), w.getBitmap().getHeight()))"));
        new Thread(job).start();
        Android.until(job);
        String shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").getPath();
        String out = (String) job.get(1, TimeUnit.SECONDS);
        assertTrue(out, out.matches(java.util.regex.Pattern.quote(shots + "/Screenshot_") + "\\d+\\.png\\|20x10"));
        // the launcher in front, nothing over it: the top left corner of the screen is its background
        Bitmap crop = BitmapFactory.decodeFile(new File(EnvUtil.storagePath(), "crop.png").getPath());
        assertEquals("20x10 " + Color.rgb(236, 239, 241), crop.getWidth() + "x" + crop.getHeight() + " " + crop.getPixel(5, 5));
    }

    @Test
    public void loadOfMissingFileAndUnknownFormatFail() {
        try {
            Zbot.run("zbot.image.load('/no/such.png')");
            fail();
        } catch (ScriptBizException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("无法加载截屏图片"));
        }
        try {
            Zbot.run("from android.graphics import Bitmap\n"
                    + "zbot.image.toBase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 'gif', 100)");
            fail();
        } catch (ScriptBizException e) {
            assertEquals("未知的图片格式 gif", e.getMessage());
        }
    }

    @Test
    public void loadOfUndecodableMediaStoreImageFails() throws Exception {
        Front.boot();
        Grant.grant("accessibility");
        // the screenshot's file is spoilt and its media store row (id 1) gives no image either
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayInputStream("no image".getBytes()));
        FutureTask<Object> job = new FutureTask<>(() -> Zbot.run("p = zbot.image.screenshot()\n"
                + "open(p, 'w').write('no image')\n"
                + "zbot.image.load(p)"));
        new Thread(job).start();
        Android.until(job);
        try {
            job.get(1, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ScriptBizException && e.getCause().getMessage().startsWith("无法加载截屏图片"));
        }
    }

    @Test
    public void recorderNeedsCaptureConsentThenRecords() {
        Front.boot();
        Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Zbot.run("zbot.recorder.start()");
            fail();
        } catch (CommonError e) {
            assertEquals(ErrorType.MEDIA_PROJECTION_NOT_PERMITTED.code(), CommonError.getErrorTypeCode(e));
        }
        // the failed start asked for consent through the main activity; the user gives it
        Android.pass(50);
        Grant.grant("capture");
        Android.pass(100);
        try {
            assertEquals("ok", Zbot.run("from java.lang import Thread\nzbot.recorder.start()\nThread.sleep(300)\nzbot.recorder.stop()\nzbot.setTag('out', 'ok')"));
        } finally {
            MediaProjectionHandler.stopMediaProjection();
        }
    }
}
