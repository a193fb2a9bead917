/*
 * Hosts the React Native screen and is the Activity side of screen capture. onCreate records its
 * task id in SystemUtilHandler, starts the "mobileagent" React component from the application's
 * instance manager, and hands MediaProjectionHandler two launchers. The start launcher opens the
 * consent screen for a result, and onActivityResult then starts CaptureService in the foreground
 * with the granted result code and data Intent.
 */
package com.lorrabex.mobileagent.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.lorrabex.mobileagent.handler.CaptureService;
import com.lorrabex.mobileagent.handler.MediaProjectionHandler;

import androidx.activity.result.ActivityResultLauncher;
import com.lorrabex.mobileagent.app.handler.SystemUtilHandler;

public class MainActivity extends Activity {
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtilHandler.mainActivityTaskId = getTaskId();
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager(), "mobileagent", null);
        setContentView(rootView);
        registerMediaProjectionLaunchers();
    }

    /**
     * Screen capture: the consent screen is started for a result; consent starts CaptureService with it.
     */
    private void registerMediaProjectionLaunchers() {
        MediaProjectionHandler.setStartMediaProjection(new ActivityResultLauncher<Intent>() {
            @Override
            public void launch(Intent consent) {
                startActivityForResult(consent, REQUEST_MEDIA_PROJECTION);
            }
        });
        MediaProjectionHandler.setStopMediaProjection(new ActivityResultLauncher<Intent>() {
            @Override
            public void launch(Intent input) {
                // Ignores its input Intent and only stops CaptureService.
                stopService(new Intent(MainActivity.this, CaptureService.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused consent (RESULT_CANCELED) or any other request code starts nothing, so capture
        // stays off and no error is reported here.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK) {
            // The projection result Intent travels as the "data" extra and the code as
            // "resultCode", so CaptureService receives the consent it was granted.
            startForegroundService(new Intent(this, CaptureService.class).setAction(CaptureService.ACTION_START)
                    .putExtra("resultCode", resultCode).putExtra("data", data));
        }
    }
}
