package com.lorrabex.mobileagent.engine.runtime.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;
import com.lorrabex.mobileagent.handler.CaptureService;
import com.lorrabex.util.EnvUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** zbot.image and zbot.recorder from Python jobs; the test plays Android's screenshot (file plus media store row). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptImageTest {

    /** Android's media store, as far as the screenshot observer and image.load read it. */
    public static class Media extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>(); // _id, _data, date_added

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                String[] row = rows.get(i);
                boolean byPath = selection.startsWith(MediaStore.Images.Media.DATA);
                if (byPath ? row[1].equals(args[0]) : Long.parseLong(row[2]) >= Long.parseLong(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        values[c] = row[projection[c].equals(MediaStore.Images.Media._ID) ? 0 : projection[c].equals(MediaStore.Images.Media.DATA) ? 1 : 2];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Zbot.init();
    }

    @Test
    public void screenshotCropSaveAndBase64() throws Exception {
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        AccessibilityService service = Robolectric.buildService(com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService.class).create().get();
        java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);

        FutureTask<Object> job = new FutureTask<>(() -> Zbot.run("p = zbot.image.screenshot()\n"
                + "c = zbot.image.crop(zbot.image.load(p), 10, 5, 20, 10)\n"
                + "zbot.image.save(c, 'crop.png')\n"
                + "w = zbot.image.fromBase64(zbot.image.toBase64(c, 'jpg', 90))\n"
                + "zbot.setTag('out', '%s|%dx%d' % (p, w.getBitmap().getWidth(), w.getBitmap().getHeight()))"));
        new Thread(job).start();
        String shot = null;
        long end = System.currentTimeMillis() + 20000;
        while (!job.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shot == null && shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT)) {
                shot = EnvUtil.rootPathFile("Pictures/Screenshots", "Screenshot_1.png");
                Bitmap screen = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                screen.eraseColor(Color.BLUE);
                try (FileOutputStream out = new FileOutputStream(shot)) {
                    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Media.rows.add(new String[]{"1", shot, String.valueOf(System.currentTimeMillis() / 1000)});
                RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            }
            Thread.sleep(20);
        }
        assertEquals(shot + "|20x10", job.get(1, TimeUnit.SECONDS));
        Bitmap crop = BitmapFactory.decodeFile(new File(EnvUtil.storagePath(), "crop.png").getPath());
        assertEquals("20x10 " + Color.BLUE, crop.getWidth() + "x" + crop.getHeight() + " " + crop.getPixel(5, 5));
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
    public void recorderNeedsCaptureConsentThenRecords() throws Exception {
        try {
            Zbot.run("zbot.recorder.start()");
            fail();
        } catch (CommonError e) {
            assertEquals(ErrorType.MEDIA_PROJECTION_NOT_PERMITTED.code(), CommonError.getErrorTypeCode(e));
        }
        // the user's consent as CaptureService keeps it: a projection and its latest frame
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object projection = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, MediaProjection.class);
        Field projections = CaptureService.class.getDeclaredField("mediaProjection");
        Field frame = CaptureService.class.getDeclaredField("mScreenCache");
        projections.setAccessible(true);
        frame.setAccessible(true);
        ((MediaProjection[]) projections.get(null))[0] = (MediaProjection) projection;
        frame.set(null, Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));
        try {
            assertEquals("ok", Zbot.run("from java.lang import Thread\nzbot.recorder.start()\nThread.sleep(300)\nzbot.recorder.stop()\nzbot.setTag('out', 'ok')"));
        } finally {
            ((MediaProjection[]) projections.get(null))[0] = null;
            frame.set(null, null);
        }
    }
}
