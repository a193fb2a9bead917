/*
 * Reports true only for one brand and model while the script runtime's current package is one
 * particular app; everywhere else false.
 */
package com.lorrabex.mobileagent.ui;

import com.lorrabex.mobileagent.engine.runtime.api.Device;
import com.lorrabex.mobileagent.pyapi.Mobile;

import java.util.Objects;

public class GeelyUiAdapter {

    public static boolean needAdapt() {
        if (Objects.equals(Device.brand, "GeelyCloud") && Objects.equals(Device.model, "FS11A3")) {
            String pkg = Mobile.getScriptRuntime().getCurrentPackage();
            return Objects.equals(pkg, "com.tencent.mm");
        }
        return false;
    }
}
