/*
 * Reads SettingsModule's app and device info through Js.call, which returns the JSON answer as a
 * string, and checks each flag by setting it and reading it back. The assertions match substrings
 * of that JSON, so field order and extra fields do not matter. Setting dev mode both ways shows
 * the getter follows the setter rather than answering a fixed value.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static org.junit.Assert.assertTrue;

import com.lorrabex.mobileagent.start.Js;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsModuleInfoTest {

    @Test
    public void appAndDeviceInfoAndFlags() {
        assertTrue(Js.call("SettingsModule.getVersionName").contains("\"dataStr\":\"2.0.3\""));
        assertTrue(Js.call("SettingsModule.getAppName").contains("\"dataStr\":\"Mobile Agent\""));
        assertTrue(Js.call("SettingsModule.getMachineOperateSystem").contains("\"dataStr\":\"Android-15\""));
        assertTrue(Js.call("SettingsModule.getRootPath").contains("packagePath"));
        Js.call("SettingsModule.setBoundsAnimateEnabled false");
        assertTrue(Js.call("SettingsModule.getBoundsAnimateEnabled").contains("\"dataBool\":false"));
        Js.call("SettingsModule.setDevModeEnabled true");
        assertTrue(Js.call("SettingsModule.isDevModeEnabled").contains("\"dataBool\":true"));
        Js.call("SettingsModule.setDevModeEnabled false");
        assertTrue(Js.call("SettingsModule.isDevModeEnabled").contains("\"dataBool\":false"));
    }
}
