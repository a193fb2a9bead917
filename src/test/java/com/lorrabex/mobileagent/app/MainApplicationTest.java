/*
 * Checks that onCreate rebuilds CommandConfig's API type and customer URL from what
 * LoginModule.initBaseUrl stored, once the in-memory values are cleared and the store is closed.
 */
package com.lorrabex.mobileagent.app;

import static org.junit.Assert.assertEquals;

import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.start.Js;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void aStartRestoresTheBackendAddressesJsGave() {
        // The type "1" must come back as PORTAL, and the third address as the customer URL with a
        // slash appended.
        Js.call("LoginModule.initBaseUrl \"http://127.0.0.1:9/api\" \"1\" \"http://127.0.0.1:9/remote\"");
        // Clearing these in memory means the asserted values can only come from what onCreate
        // restores.
        CommandConfig.setUrlBase(null);
        CommandConfig.setApiType(null);
        // A new start is a new process, which has no store open: ObjectBox waits on finalizers for a store still open.
        if (ObjectBox.get() != null) {
            ObjectBox.get().close();
        }
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(CommandConfig.ApiType.PORTAL, CommandConfig.getApiType());
        assertEquals("http://127.0.0.1:9/remote/", CommandConfig.customerUrl());
    }
}
