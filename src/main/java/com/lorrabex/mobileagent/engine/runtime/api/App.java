package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;

/**
 * zbot.app: installed apps by package or by their name on the launcher.
 */
public class App {
    private final Context mContext;

    public App(Context context) {
        mContext = context;
    }

    /**
     * Opens the app given by its package or its launcher name, e.g. "com.tencent.mm" or "微信";
     * throws when no installed app has it.
     */
    public void launchApp(String app) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app);
        if (intent == null) {
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                if (app.equals(pm.getApplicationLabel(info).toString())) {
                    intent = pm.getLaunchIntentForPackage(info.packageName);
                    break;
                }
            }
        }
        if (intent == null) {
            ScriptBizException.throwMsg("应用未安装：" + app);
        }
        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The launcher name of an installed package, null when it is not installed.
     */
    public String getAppName(String packageName) {
        if (packageName == null) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
