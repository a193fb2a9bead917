/*
 * Runs a foreground service that turns a user-granted MediaProjection into a stream of screen
 * frames and keeps only the newest one as a Bitmap. A start command carrying the consent result
 * obtains the projection, registers its callback and mirrors the screen through a virtual display
 * into an ImageReader. Each new image is converted on one worker thread and swapped into a static
 * cache under the CaptureService class lock. The static instance, projection slot and cache let
 * other classes check permission and read frames without binding. stop() and onDestroy release the
 * display, reader and projection, after which no new frames arrive.
 */
package com.lorrabex.mobileagent.handler;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.R;
import com.lorrabex.util.EnvUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureService extends Service {

    public static final String CHANNEL_ID = "CaptureServiceChannel";
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_CAPTURE = "ACTION_CAPTURE";

    /**
     * Set by every start command, whatever its action, and cleared by stop and onDestroy, so it is
     * null before the first command.
     */
    private static CaptureService instance;
    /**
     * A one-element array, so the static permission check and the instance code share one slot; it
     * holds the projection from the last start command until stop or onDestroy clears it.
     */
    static final MediaProjection[] mediaProjection = new MediaProjection[1];
    /**
     * True while the worker thread is turning an image into a bitmap.
     */
    static private volatile boolean capturing = false;

    // 保存最新的截图
    private static volatile Bitmap mScreenCache;

    public static CaptureService getInstance() {
        return instance;
    }

    /**
     * Reports only whether a projection object is held, not whether any frame has been cached yet.
     */
    public static boolean isProjectionPermissionGranted() {
        return mediaProjection[0] != null;
    }

    /**
     * Returns the cached frame itself, not a copy; it is null until the first image has been
     * converted.
     */
    public static Bitmap getLatestCapture() {
        return mScreenCache;
    }

    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;

    /**
     * These counters only feed the log lines in the projection callback.
     */
    private int contentResizeCount = 0;

    private int visibilityChangedCount = 0;

    /**
     * A single thread, so frames are converted and swapped into the cache one at a time, in
     * arrival order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Creates the notification channel before any start command needs it, and reads the default
     * display size and density once; the reader and the virtual display keep this size even if the
     * screen later rotates.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        // 获取屏幕分辨率
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
    }

    /**
     * The service is started, never bound, so binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * ACTION_START needs the consent result in the extras "resultCode" and "data". ACTION_STOP
     * stops the service, which leads to onDestroy releasing everything. Any other action,
     * ACTION_CAPTURE included, only sets the instance. START_NOT_STICKY keeps the system from
     * restarting the service without a fresh consent intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        if (ACTION_START.equals(intent.getAction())) {
            Notification notification = createNotification();
            // The service goes foreground before the projection is requested, because recent
            // Android versions require a running media-projection foreground service before
            // getMediaProjection.
            startForeground(1, notification);
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent projectionIntent = intent.getParcelableExtra("data");
            int resultCode = intent.getIntExtra("resultCode", -1);
            mediaProjection[0] = mediaProjectionManager.getMediaProjection(resultCode, projectionIntent);
            // The callback is registered before startCapture creates the virtual display, which
            // newer Android versions require. onStop tears the capture down; the other handlers only
            // log and count.
            mediaProjection[0].registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    ZLog.w("MediaProjection has been stopped by system");
                    // Stopped by the user or the system: the capture is torn down as by stop(), so
                    // the projection is no longer reported as granted.
                    stop();
                    super.onStop();
                }

                @Override
                public void onCapturedContentResize(int width, int height) {
                    super.onCapturedContentResize(width, height);
                    contentResizeCount++;
                    ZLog.i("onCapturedContentResize: width=" + width + ", height=" + height + ", contentResizeCount=" + contentResizeCount);
                }

                @Override
                public void onCapturedContentVisibilityChanged(boolean isVisible) {
                    super.onCapturedContentVisibilityChanged(isVisible);
                    visibilityChangedCount++;
                    ZLog.i("onCapturedContentVisibilityChanged: isVisible=" + isVisible + ", visibilityChangedCount=" + visibilityChangedCount);
                }
            }, null);
            startCapture();
        } else if (ACTION_STOP.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * The notification goes on the channel made in onCreate; a foreground service must show one.
     */
    private Notification createNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Screen Capture Service")
                .setContentText("Screen capture is running")
                .setSmallIcon(R.drawable.circular_menu_item_stop_script)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
    }

    /**
     * Creating a channel whose id already exists does not add a second one, so repeating this on
     * each onCreate leaves a single channel.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Screen Capture Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Wires the projection to a virtual display that mirrors the screen into the ImageReader's
     * surface, then listens for frames. It returns without doing anything if no projection is
     * held.
     */
    private void startCapture() {
        if (mediaProjection[0] == null) {
            ZLog.d("mediaProjection is null");
            return;
        }

        // 初始化 ImageReader
        mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);

        // 创建 VirtualDisplay
        mVirtualDisplay = mediaProjection[0].createVirtualDisplay("ScreenCapture",
                screenWidth, screenHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);

        // 设置 ImageReader 的回调
        mImageReader.setOnImageAvailableListener(imageReader -> {
            // The pixel copy is handed to the single worker so the listener itself returns
            // quickly.
            this.mExecutor.execute(() -> {
                capturing = true;
                // Try-with-resources closes the image even if conversion throws, which returns its
                // slot to the 2-image reader. acquireLatestImage drops older queued images and
                // gives null when none is ready.
                try (Image image = imageReader.acquireLatestImage()) {
                    if (image != null) {

                        Bitmap bitmap = processImage(image);
                        // The previous frame is recycled as soon as a new one is ready, so readers
                        // must copy it rather than hold it (captureScreen copies it while holding
                        // the same lock, so a frame is never recycled mid-copy).
                        synchronized (CaptureService.class) {
                            recycleScreenCache();
                            mScreenCache = bitmap;
                        }
                    } else {
                        ZLog.d("image is null");
                    }
                }
                capturing = false;
            });
        }, null);
    }

    /**
     * The isRecycled check keeps a frame from being recycled twice; the caller holds the class
     * lock.
     */
    private void recycleScreenCache() {
        if (mScreenCache != null && !mScreenCache.isRecycled()) {
            mScreenCache.recycle();
        }
    }

    /**
     * Copies the first plane, the only one for RGBA, into a bitmap widened by the row padding so
     * each buffer row fills exactly one bitmap row. With width 1080, pixelStride 4 and rowStride
     * 4352, rowPadding is 4352 - 4320 = 32 bytes, which is 8 pixels, so the bitmap is 1088 wide
     * and its rightmost 8 columns hold padding bytes.
     */
    private Bitmap processImage(Image image) {
        int planeIndex = 0;
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[planeIndex].getBuffer();
        int pixelStride = planes[planeIndex].getPixelStride();//每个像素包含的字节数，即一个像素上 R 的信息所在位置的字节到下一个像素上 R 信息所在位置的字节的长度。
        int rowStride = planes[planeIndex].getRowStride();//Plane 中每一行具有的字节数，所有类型的 Plane 都有 rowStride 值。
        int rowPadding = rowStride - pixelStride * image.getWidth();//Plane 中每一行末尾的填充字节数

        Bitmap bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }


    /**
     * Same conversion as processImage, but it sizes the bitmap from the onCreate screen size
     * instead of the image, so the two agree only while the image has that size.
     */
    private Bitmap imageToBitmap(Image image) {
        ByteBuffer buffer;
        int rowStride;//Plane 中每一行具有的字节数，所有类型的 Plane 都有 rowStride 值。
        int pixelStride;//用一个数字来表达，比如在一张图中，一个像素可以用 RGBA 4 个字节存储，如果以二维坐标轴的来看，在 X 方向上存储 R G B A 4组数据，在垂直方向上则有很多组 RGBA，pixelStride 就是指 RGBA 中第一个字节到第 4 个字节的距离，这里用 byte 为单位，所以 pixelStride 就是 4。
        int rowPadding;//RowPadding = RowStride − PixelStride × Width

        // 获取图像中的每个平面
        Image.Plane[] planes = image.getPlanes();
        int planeIndex = 0; // 假设使用 RGBA 格式，只需处理第一个平面
        buffer = planes[planeIndex].getBuffer();

        // 获取每个通道的数据
        pixelStride = planes[planeIndex].getPixelStride();//每个像素包含的字节数，即一个像素上 R 的信息所在位置的字节到下一个像素上 R 信息所在位置的字节的长度。
        rowStride = planes[planeIndex].getRowStride();//Plane 中每一行具有的字节数，所有类型的 Plane 都有 rowStride 值。
        rowPadding = rowStride - pixelStride * screenWidth;//Plane 中每一行末尾的填充字节数

        // 创建 Bitmap 对象并从缓冲区中读取数据
        Bitmap bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * Returns a new bitmap of the rect's area; the rect must lie inside the source, or
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    private Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Writes a PNG (the quality value is ignored for PNG) under EnvUtil.storagePath(), named
     * screenshot.png when no path is given. An existing file of that name is overwritten, and an
     * IOException is only printed.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        // 将 bitmap 保存到文件
        try {
            if (path == null) {
                path = "screenshot.png";
            }
            // 创建文件对象
            File file = new File(EnvUtil.storagePath(), path);
            // 创建文件输出流对象
            FileOutputStream out = new FileOutputStream(file);
            // 将Bitmap压缩成PNG编码，并写入到文件输出流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // 关闭文件输出流
            out.flush();
            out.close();
        } catch (
                IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the virtual display before the reader whose surface it draws into, then the
     * projection, and last shuts down the worker. The null checks skip whatever stop() has already
     * released.
     */
    @Override
    public void onDestroy() {
        ZLog.i("CaptureService.onDestroy");
        instance = null;
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mediaProjection[0] != null) {
            mediaProjection[0].stop();
            mediaProjection[0] = null;
        }

        mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Tears down the capture but keeps the worker executor; stopSelf still leads to onDestroy,
     * which finds these fields already null and then shuts the executor down. The projection's
     * onStop callback also calls this.
     */
    public void stop() {
        instance = null;
        stopForeground(true);
        stopSelf();
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mediaProjection[0] != null) {
            mediaProjection[0].stop();
            // Cleared so that isProjectionPermissionGranted reports false from now on.
            mediaProjection[0] = null;
        }
    }

    /**
     * Points the existing mirror at the reader surface again; recent Android versions refuse a
     * second virtual display from one projection, so a new one is built only when there is none.
     * Needs both a live projection and reader, or it throws NullPointerException.
     */
    public void refreshVirtualDisplay() {
        if (mVirtualDisplay != null) {
            // Setting null before the reader surface makes the display detach and then attach
            // again, even though the surface is the same one.
            mVirtualDisplay.setSurface(null);
            mVirtualDisplay.setSurface(mImageReader.getSurface());
            return;
        }
        mVirtualDisplay = mediaProjection[0].createVirtualDisplay("ScreenCapture",
                screenWidth, screenHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);
    }

}
