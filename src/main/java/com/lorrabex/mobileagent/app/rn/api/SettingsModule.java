/*
 * Gives JavaScript one module for device and app settings: permission checks and requests, toggles
 * for the floating window, accessibility service and HTTP server, service health, fixed version
 * strings, device identity and app exit. Most toggles delegate to one SettingsHandler instance and
 * return its Boolean through RNBaseResult. Permission requests that finish later report success at
 * once and send the real outcome as a device event. JavaScript must therefore listen for
 * onReadStoragePermissionResult, onQueryAllPackagesPermissionResult or onRecordPermissionResult
 * instead of relying on the promise value.
 */
package com.lorrabex.mobileagent.app.rn.api;

import android.app.Activity;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.handler.SettingsHandler;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.report.WorkReportThread;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.util.AppUtil;
import com.lorrabex.mobileagent.app.util.DeviceUtil;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.mobileagent.engine.runtime.api.Device;
import com.lorrabex.mobileagent.engine.util.FloatingPermission;
import com.lorrabex.mobileagent.handler.CaptureService;
import com.lorrabex.mobileagent.handler.MediaProjectionHandler;
import com.lorrabex.util.EnvUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SettingsModule extends ReactContextBaseJavaModule {
    /**
     * One handler per module instance, shared by every toggle and permission method below.
     */
    private final SettingsHandler handler = new SettingsHandler();
    /**
     * Held so that handler calls and JS event emission use the React context this module was
     * created with.
     */
    private final ReactApplicationContext context;

    public SettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "SettingsModule";
    }

    @ReactMethod
    public void reboot(String extra, Promise promise) {
        // Success is reported as soon as AppUtil.relaunch returns, with the caller's extra string
        // passed along.
        AppUtil.relaunch(context, extra);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void isNeedPermissionRequest(Integer errorCode, Promise promise) {
        // True only for the five error codes that requestPermission handles, so both lists must
        // change together when a code is added. Each comparison unboxes errorCode against an int
        // code.
        boolean isNeed = ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED.code() == errorCode ||
                ErrorType.CIRCULAR_MENU_IS_NOT_OPEN.code() == errorCode ||
                ErrorType.MEDIA_PROJECTION_NOT_PERMITTED.code() == errorCode ||
                ErrorType.READ_STORAGE_PERMISSION_NOT_PERMITTED.code() == errorCode ||
                ErrorType.GET_INSTALLED_APPS.code() == errorCode;
        RNBaseResult.success(promise, null, isNeed);
    }

    @ReactMethod
    public void requestPermission(Integer errorCode, Promise promise) {
        // Each branch handles one code accepted by isNeedPermissionRequest. For example, the
        // accessibility code turns the service on through the handler and returns its Boolean,
        // while an unknown code is logged and resolves false.
        if (ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED.code() == errorCode) {
            Boolean success = handler.setAccessibilityService(context, true);
            RNBaseResult.success(promise, null, success);
        }
        else if (ErrorType.CIRCULAR_MENU_IS_NOT_OPEN.code() == errorCode) {
            Boolean success = handler.showOrDismissFloatingWindow(context, true);
            RNBaseResult.success(promise, null, success);
        }
        else if (ErrorType.MEDIA_PROJECTION_NOT_PERMITTED.code() == errorCode) {
            // Projection is started only when it is not yet granted, and the promise reports true
            // either way. True here therefore means the request was handled, not that permission
            // exists.
            if (!CaptureService.isProjectionPermissionGranted()) {
                MediaProjectionHandler.startMediaProjection();
            }
            RNBaseResult.success(promise, null, true);
        }
        else if (ErrorType.READ_STORAGE_PERMISSION_NOT_PERMITTED.code() == errorCode) {
            // The grant arrives later in this callback and is pushed to JavaScript as an event.
            // The true sent right after only says the request was made.
            handler.requestReadStoragePermission(granted -> {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onReadStoragePermissionResult", granted);
            });
            RNBaseResult.success(promise, null, true);
        }
        else if (ErrorType.GET_INSTALLED_APPS.code() == errorCode) {
            // Same pattern as storage: the outcome arrives through the
            // onQueryAllPackagesPermissionResult event.
            Permissions.requestGetInstalledApps(granted -> {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onQueryAllPackagesPermissionResult", granted);
            });
            RNBaseResult.success(promise, null, true);
        }
        else {
            ZLog.d("没有找到对应权限 errorCode:" + errorCode);
            RNBaseResult.success(promise, null, false);
        }
    }

    @ReactMethod
    public void setHttpServer(Boolean enable, Promise promise) {
        Boolean success = handler.setHttpServer(enable);
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void getFloatingWindowPermissionStatus(Promise promise) {
        // Reads the overlay permission using the global application context rather than this
        // module's React context.
        RNBaseResult.success(promise, null, FloatingPermission.canDrawOverlays(GlobalAppContext.get()));
    }

    @ReactMethod
    public void getFloatingWindowServiceStatus(Promise promise) {
        Boolean success = handler.isFloatingWindowServiceRunning(context);
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void setFloatingWindowService(Boolean enable, Promise promise) {
        ZLog.d("setFloatingWindowService:" + enable);
        Boolean success = handler.showOrDismissFloatingWindow(context, enable);
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void setAccessibilityService(Boolean enable, Promise promise) {
        ZLog.d("setAccessibilityService:" + enable);
        Boolean success = handler.setAccessibilityService(context, enable);
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void getAccessibilityServiceStatus(Promise promise) {
        Boolean success = handler.getAccessibilityServiceStatus(context);
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void getSystemNotificationStatus(Promise promise) {
        Boolean success = handler.isNotificationServiceEnabled();
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void setSystemNotificationStatus(Boolean enable, Promise promise) {
        // Only enabling opens the system notification settings. A false value changes nothing here
        // and just resolves.
        if (enable) {
            handler.goToNotificationServiceSettings(context);
        }
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getServicesInfo(Promise promise) {
        int rpaStatus;
        int httpServerStatus;
        String ip;
        String port;
        try {
            ZLog.d("workReportLiveTime:" + BotService.workReportLiveTime);
            // RPA counts as online (0) only if a work report was seen within the last 60000 ms,
            // and a null time counts as offline. For example, with now at 1,000,000 and
            // workReportLiveTime at 930,000, 930,000 is below 940,000, so rpaStatus is 1
            // (offline).
            rpaStatus = (BotService.workReportLiveTime == null || BotService.workReportLiveTime < System.currentTimeMillis() - 60000) ? 1 : 0;
            ZLog.d("getHttpServerAlive:" + BotService.getHttpServerAlive());
            // Maps the Boolean to the same convention: 0 is online, 1 is offline.
            httpServerStatus = BotService.getHttpServerAlive() ? 0 : 1;

            ip = Pref.getIp();
            port = Pref.getPort();
        } catch (Exception e) {
            e.printStackTrace();
            RNBaseResult.error(promise, e.getMessage());
            return;
        }

        WritableMap result = new WritableNativeMap();
        result.putInt("RpaRunStatus", rpaStatus); //0:在线；1:离线
        // Carries the same value as RpaRunStatus, since both come from workReportLiveTime.
        result.putInt("WorkReportStatus", rpaStatus); //0:在线；1:离线。
        result.putInt("HttpServerStatus", httpServerStatus); //0:在线；1:离线。
        result.putString("Ip", ip); //IP地址
        result.putString("Port", port); //端口号

        RNBaseResult.success(promise, null, result);
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        RNBaseResult.success(promise, null, GlobalAppContext.getString(R.string.app_name));
    }

    @ReactMethod
    public void getAppVersion(Promise promise) {
        // Fixed string literal. getLoginAuthInfo sends the same literal as machineVersion, so
        // change both together.
        RNBaseResult.success(promise, null, "2.0.3-251108_1712");
    }

    @ReactMethod
    public void getVersionName(Promise promise) {
        // Version name and version code are fixed string literals, not values read from the
        // installed package.
        RNBaseResult.success(promise, null, "2.0.3");
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        RNBaseResult.success(promise, null, "4");
    }

    @ReactMethod
    public void getFeatureSet(Promise promise) {
        RNBaseResult.success(promise, null, "Advanced");
    }

    @ReactMethod
    public void getPackVersion(Promise promise) {
        ZLog.d("getPackVersion ：Origin");
        RNBaseResult.success(promise, null, "Origin");
    }

    @ReactMethod
    public void getRootPath(Promise promise) {
        // Wraps the root directory from EnvUtil in a map under packagePath rather than returning
        // the bare string.
        String packagePath = EnvUtil.rootPackageDir();
        WritableMap params = new WritableNativeMap();
        params.putString("packagePath", packagePath);
        RNBaseResult.success(promise, null, params);
    }

    @ReactMethod
    public void stopCommanderThread(Boolean pause, Promise promise) {
        // Only forwards the pause flag to CommandManager.setCustomerUser and resolves with no
        // data.
        CommandManager.setCustomerUser(pause);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getRecordPermissionStatus(Promise promise) {
        RNBaseResult.success(promise, null, Permissions.checkRecordPermission());
    }

    @ReactMethod
    public void requestRecordPermission(Promise promise) {
        ZLog.d("申请录音权限");
        // The grant result arrives asynchronously as onRecordPermissionResult, while the promise
        // resolves immediately with no data.
        Permissions.requestRecordPermission(granted -> {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onRecordPermissionResult", granted);
        });
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getReadStoragePermissionStatus(Promise promise) {
        boolean success = handler.getReadStoragePermissionStatus(context);
        RNBaseResult.success(promise, null, success);
    }

    @ReactMethod
    public void requestReadStoragePermission(Promise promise) {
        handler.requestReadStoragePermission(granted -> {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onReadStoragePermissionResult", granted);
        });
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getQueryAllPackagesPermissionStatus(Promise promise) {
        boolean isGranted = Permissions.checkGetInstalledApps();
        RNBaseResult.success(promise, null, isGranted);
    }

    @ReactMethod
    public void requestQueryAllPackagesPermission(Promise promise) {
        Permissions.requestGetInstalledApps(granted -> {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onQueryAllPackagesPermissionResult", granted);
        });
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void goToApplicationDetailsSettings(Promise promise) {
        Permissions.goToApplicationDetailsSettings(context);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getMediaProjectionPermissionStatus(Promise promise) {
        RNBaseResult.success(promise, null, CaptureService.isProjectionPermissionGranted());
    }

    @ReactMethod
    public void requestMediaProjectionPermission(Promise promise) {
        if (!CaptureService.isProjectionPermissionGranted()) {
            MediaProjectionHandler.startMediaProjection();
        }
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void stopMediaProjection(Boolean end, Promise promise) {
        // Projection is stopped only while permission is granted, so otherwise this call does
        // nothing besides resolving.
        if (CaptureService.isProjectionPermissionGranted()) {
            MediaProjectionHandler.stopMediaProjection();
        }
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void setAutoStartEnabled(Boolean enabled, Promise promise) {
        // The preference is stored for both values, and only enabling also opens the auto-start
        // settings screen.
        Pref.setAutoStartEnabled(enabled);

        if (enabled) {
            Permissions.goToAutoStartSetting();
        }

        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void isAutoStartEnabled(Promise promise) {
        RNBaseResult.success(promise, null, Pref.isAutoStartEnabled());
    }

    @ReactMethod
    public void exitApp(Promise promise) {
        Activity activity = getCurrentActivity();
        // Finishes the current activity, then System.exit(0) ends the whole process, so no result
        // is ever sent back through the promise.
        activity.finish();
        System.exit(0);
    }

    @ReactMethod
    public void setBoundsAnimateEnabled(Boolean enabled, Promise promise) {
        Pref.setBoundsAnimateEnabled(enabled);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getBoundsAnimateEnabled(Promise promise) {
        RNBaseResult.success(promise, null, Pref.isBoundsAnimateEnabled());
    }

    @ReactMethod
    public void getIpAddress(Promise promise) {
        RNBaseResult.success(promise, null, Pref.getIp());
    }

    @ReactMethod
    public void getMachineMac(Promise promise) {
        RNBaseResult.success(promise, null, DeviceUtil.getMac());
    }

    @ReactMethod
    public void getMachineOperateSystem(Promise promise) {
        RNBaseResult.success(promise, null, DeviceUtil.getOs());
    }

    @ReactMethod
    public void getLoginAuthInfo(Promise promise) {
        try {
            // Gathers device identity into one map for login. Any exception while reading these
            // values rejects with its message instead of returning a partial map.
            WritableMap params = new WritableNativeMap();
            params.putString("machineVersion", "2.0.3-251108_1712");
            params.putString("machineOperateSystem", DeviceUtil.getOs());
            params.putString("machineMac", DeviceUtil.getMac());
            params.putString("machineIp", Pref.getIp());
            params.putString("machineName", DeviceUtil.getName());
            params.putString("machineBrand", DeviceUtil.getBrand());
            params.putString("machineModel", Device.model);

            RNBaseResult.success(promise, null, params);
        } catch (Exception e) {
            e.printStackTrace();
            RNBaseResult.error(promise, e.getMessage());
        }
    }

    @ReactMethod
    public void setDevModeEnabled(Boolean enabled, Promise promise) {
        // Toggles a static development mode on WorkReportThread, which isDevModeEnabled reads
        // back.
        if (enabled) WorkReportThread.openDevelopMode();
        else WorkReportThread.closeDevelopMode();

        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void isDevModeEnabled(Promise promise) {
        RNBaseResult.success(promise, null, WorkReportThread.getDevelopMode());
    }
}
