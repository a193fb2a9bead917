/*
 * Gives scripts image tools built on Android Bitmap. screenshot asks the system for a screenshot
 * through the accessibility service, then polls until a ScreenshotObserver reports the saved
 * file's path. load decodes a file path, or falls back to a MediaStore lookup of that path. The
 * save, toBytes and toBase64 methods compress a bitmap in a format chosen by parseImageFormat, and
 * crop and fromBase64 build new ImageWrappers.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.core.accessibility.AccessibilityBridge;
import com.lorrabex.mobileagent.engine.core.image.ImageWrapper;
import com.lorrabex.mobileagent.engine.core.ui.inflater.util.Drawables;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;
import com.lorrabex.mobileagent.engine.runtime.observer.ScreenshotObserver;
import com.lorrabex.util.EnvUtil;
import com.lorrabex.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Image {

    private Context context;
    private AccessibilityBridge accessibilityBridge;
    private ScriptRuntime runtime;

    public Image(Context context, AccessibilityBridge accessibilityBridge, ScriptRuntime runtime) {
        this.context = context;
        this.accessibilityBridge = accessibilityBridge;
        this.runtime = runtime;
    }


    /**
     * 通过无障碍服务截屏
     *
     * @return 截图文件路径，失败返回null
     */
    public String screenshot() throws Exception {

        // The callback runs in an anonymous class, which can capture only effectively final
        // locals. A one-element array lets it hand the path back to this method.
        final String[] snapshotPath = {null};

        ScreenshotObserver screenshotObserver = new ScreenshotObserver() {
            @Override
            public void onScreenshotTaken(String path) {
                snapshotPath[0] = path;
            }
        };
        // Listening starts before the screenshot action, so the new file can't be reported before
        // the observer is ready.
        screenshotObserver.startListening();
        runtime.getAccessibilityBridge().getService().performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);

        // 最多等待5秒
        int wait = 0;
        // 50 polls of 100 ms give a limit of about 5 s. If no path arrives, the method returns
        // null.
        while (wait < 50) {
            if (snapshotPath[0] != null) {
                break;
            }
            wait++;
            ThreadUtil.sleep(100);
        }

        screenshotObserver.stopListening();
        // This pause happens whether or not a path arrived, so the worst case is about 5.5 s.
        ThreadUtil.sleep(500);

        // 如果返回null，则读取截图失败
        return snapshotPath[0];
    }

    public ImageWrapper load(String path) {
        Bitmap bitmap = null;
        try {
            // decodeFile returns null, rather than throwing, for a file it can't read or decode.
            // That null sends control to the MediaStore fallback below.
            bitmap = BitmapFactory.decodeFile(path);
            ZLog.i("load bitmap from file done");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            ZLog.i("load bitmap from file failed,bitmap is null ,try to load from media store");
            // The query asks for images whose DATA column equals the given path. It fetches _ID so
            // the image can be reopened through a content URI.
            Cursor cursor = GlobalAppContext.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                ZLog.i("cursor count:" + cursor.getCount());

                while (cursor.moveToNext()) {
                    ZLog.i("cursor move to next");
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    ZLog.i("found file path:" + filePath);
                    // 尝试使用 BitmapFactory decodeStream 来加载
                    if (path.equals(filePath)) {
                        // 使用cursor的id重新加载
                        long _id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        // Reading through a content URI goes through the content resolver, so the
                        // app doesn't depend on direct file access.
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);
                        try (InputStream inputStream = GlobalAppContext.get().getContentResolver().openInputStream(imageUri)) {

                            bitmap = BitmapFactory.decodeStream(inputStream);
                            ZLog.i("load bitmap from media store done");
                            // Content that can't be decoded leaves bitmap null and fails below.
                            if (bitmap == null) {
                                break;
                            }
                            ZLog.i("bitmap width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                            ImageWrapper imageWrapper = ImageWrapper.ofBitmap(bitmap);
                            // The cursor is closed here because this return skips the close after
                            // the loop.
                            cursor.close();
                            return imageWrapper;
                        } catch (IOException e) {
                            e.printStackTrace();
                            cursor.close();
                            // An I/O failure on the stream returns null instead of throwing the
                            // ScriptBizException below.
                            return null;
                        }
                    }
                }
                cursor.close();
            }


        }

        // Reached when both decode paths fail: no cursor, no matching row, or content that would
        // not decode.
        if (bitmap == null) {
            ZLog.i("load bitmap from media store failed,bitmap is null");
            throw new ScriptBizException("无法加载截屏图片，可能是权限问题导致，android 14系统暂不支持加载截屏图片");
        }

        return ImageWrapper.ofBitmap(bitmap);
    }

    private Bitmap.CompressFormat parseImageFormat(String imageExt) {
        Bitmap.CompressFormat fmt = null;
        // Matches only the exact lower-case names png, jpg, jpeg and webp. Any other string, such
        // as "PNG", gives null, and callers treat null as an error.
        switch (imageExt) {
            case "png": {
                fmt = Bitmap.CompressFormat.PNG;
                break;
            }
            case "jpg":
            case "jpeg": {
                fmt = Bitmap.CompressFormat.JPEG;
                break;
            }
            case "webp": {
                fmt = Bitmap.CompressFormat.WEBP;
                break;
            }
        }
        return fmt;
    }

    public boolean save(ImageWrapper imageWrapper, String path, String imageExt, int quality) {
        Bitmap bitmap = imageWrapper.getBitmap();
        return save(bitmap, path, imageExt, quality);
    }

    /**
     * 默认png，保存到存储目录下
     */
    public boolean save(Bitmap bitmap, String name) {
        // The name is placed under the storage directory and saved as PNG at quality 100.
        String path = EnvUtil.filePath(EnvUtil.storagePath(), name);
        return save(bitmap, path, "png", 100);
    }

    public boolean save(ImageWrapper imageWrapper, String name) {
        String path = EnvUtil.filePath(EnvUtil.storagePath(), name);
        return save(imageWrapper, path, "png", 100);
    }

    public boolean save(Bitmap bitmap, String path, String imageExt, int quality) {
        Bitmap.CompressFormat fmt = parseImageFormat(imageExt);
        if (fmt == null) {
            ScriptBizException.throwMsg("未知的图片格式 " + imageExt);
        }

        try (FileOutputStream fos = new FileOutputStream(path)) {
            // The result is the compress outcome. Android ignores quality for lossless PNG.
            return bitmap.compress(fmt, quality, fos);
        } catch (IOException e) {
            ZLog.e("保存图片出错，path:" + path + " ,error: " + e.getMessage());
            return false;
        }
    }


    public ImageWrapper crop(ImageWrapper imageWrapper, int x, int y, int width, int height) {
        Bitmap rawBmp = imageWrapper.getBitmap();
        // Returns a new bitmap and leaves the source unchanged. A region past the source's edges
        // makes createBitmap throw IllegalArgumentException.
        Bitmap newBmp = Bitmap.createBitmap(rawBmp, x, y, width, height);
        return ImageWrapper.ofBitmap(newBmp);
    }


    public ImageWrapper fromBase64(String base64Img) {
        return ImageWrapper.ofBitmap(Drawables.loadBase64Data(base64Img));
    }

    public String toBase64(ImageWrapper imageWrapper, String imageExt, int quality) {
        byte[] bytes = toBytes(imageWrapper, imageExt, quality);
        // NO_WRAP gives one line with no inserted line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 返回字节数组
     */

    public byte[] toBytes(ImageWrapper imageWrapper, String imageExt, int quality) {
        Bitmap.CompressFormat fmt = parseImageFormat(imageExt);
        if (fmt == null) {
            ScriptBizException.throwMsg("未知的图片格式 " + imageExt);
        }

        Bitmap bitmap = imageWrapper.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The returned bytes are whatever compress wrote to the in-memory stream.
        bitmap.compress(fmt, quality, baos);
        return baos.toByteArray();
    }

    public String toBase64(Bitmap bitmap, String imageExt, int quality) {
        byte[] bytes = toBytes(bitmap, imageExt, quality);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public byte[] toBytes(Bitmap bitmap, String imageExt, int quality) {
        Bitmap.CompressFormat fmt = parseImageFormat(imageExt);
        if (fmt == null) {
            ScriptBizException.throwMsg("未知的图片格式 " + imageExt);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(fmt, quality, baos);
        return baos.toByteArray();
    }


}
