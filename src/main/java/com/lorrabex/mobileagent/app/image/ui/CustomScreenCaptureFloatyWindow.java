/*
 * Shows a full-screen floating window with a screenshot under a movable box, and saves the boxed
 * area as a PNG when confirm is pressed. onCreateView wires up the layout. The confirm handler
 * reads the box's live Rect, crops a capture of the layout inside the box's stroke, writes the
 * file and then calls hide. hide removes the window from FloatyService and detaches the view
 * through the window manager.
 */
package com.lorrabex.mobileagent.app.image.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.ui.FullScreenFloatyWindow;
import com.lorrabex.util.EnvUtil;
import com.lorrabex.util.ScreenMetrics;
import com.lorrabex.util.ViewUtil;
import com.stardust.enhancedfloaty.FloatyService;

import java.io.FileOutputStream;
import java.io.IOException;

public class CustomScreenCaptureFloatyWindow extends FullScreenFloatyWindow {

    /**
     * Given at construction and only set as the image view's content; the saved image comes from
     * the view capture instead.
     */
    private final Bitmap screenshotBitmap;
    private View mLayoutView;
    private CustomRectangleView customRectangleView;

    public CustomScreenCaptureFloatyWindow(Bitmap bitmap) {
        this.screenshotBitmap = bitmap;
    }

    public void hide() {
        FloatyService.removeWindow(this);
        getWindowManager().removeView(mLayoutView);
    }

    @Override
    protected View onCreateView(FloatyService floatyService) {
        mLayoutView = LayoutInflater.from(floatyService).inflate(R.layout.custom_screen_capture, null);
        ZLog.d("初始化custom_screen_capture");
        // Gives the inflated root explicit full-screen dimensions, since inflating with a null
        // parent leaves it without layout params.
        mLayoutView.setLayoutParams(new ViewGroup.LayoutParams(ScreenMetrics.getDeviceScreenWidth(), ScreenMetrics.getDeviceScreenHeight()));
        ImageView screenshotImageView = mLayoutView.findViewById(R.id.screenshotImageView);
        customRectangleView = mLayoutView.findViewById(R.id.customRectangleView);
        Button confirmButton = mLayoutView.findViewById(R.id.confirmButton);
        screenshotImageView.setImageBitmap(screenshotBitmap);
        ZLog.d("screenshotBitmap width:" + screenshotBitmap.getWidth() + ",height:" + screenshotBitmap.getHeight());
        // The Rect is read at click time, so it reflects the box's latest position and size.
        confirmButton.setOnClickListener(view -> {
            Rect selectedRect = customRectangleView.getRect();
            int left = selectedRect.left;
            int top = selectedRect.top;
            int right = selectedRect.right;
            int bottom = selectedRect.bottom;
            ZLog.d("selectedRect is " + selectedRect);

            int padding = CustomRectangleView.RECT_STROKE_WIDTH; // 裁掉矩形边框
            // Crops a capture of the whole layout, not screenshotBitmap itself.
            Bitmap layoutBitmap = ViewUtil.captureView(mLayoutView);
            // Example: the default box (100,100,200,200) with a 5 px stroke crops
            // (105,105)-(195,195), a 90x90 image. A box dragged or resized partly past the screen
            // edge keeps only its part inside the capture.
            int paddedLeft = Math.max(left + padding, 0);
            int paddedTop = Math.max(top + padding, 0);
            int paddedRight = Math.min(right - padding, layoutBitmap.getWidth());
            int paddedBottom = Math.min(bottom - padding, layoutBitmap.getHeight());
            // Bitmap.createBitmap throws on a zero or negative width or height, so an empty
            // clipped region is rejected before cropping.
            if (paddedRight <= paddedLeft || paddedBottom <= paddedTop) {
                // Nothing of the box is on the screen; the window stays open to move it back.
                GlobalAppContext.toast("保存图片失败");
                return;
            }

            Bitmap croppedBitmap = Bitmap.createBitmap(layoutBitmap, paddedLeft, paddedTop, paddedRight - paddedLeft, paddedBottom - paddedTop);
            // The file name is fixed, so each confirm overwrites the previous capture;
            // try-with-resources closes the stream on success and on failure.
            try (FileOutputStream outputStream = new FileOutputStream(EnvUtil.filePath(EnvUtil.storagePath(),"custom_screen_capture.png"))) {
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                ZLog.d("保存图片成功");
                GlobalAppContext.toast("保存图片成功");
            } catch (IOException e) {
                ZLog.d("保存图片失败");
                ZLog.e(e);
                GlobalAppContext.toast("保存图片失败");
            }
            // Runs after any save attempt, successful or not, but the early return above skips it.
            hide();
        });

        return mLayoutView;
    }

}
