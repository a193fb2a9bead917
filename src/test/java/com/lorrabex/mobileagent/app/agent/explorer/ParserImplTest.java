package com.lorrabex.mobileagent.app.agent.explorer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.lorrabex.mobileagent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;

/** J26 vision agent: nothing starts it; its screenshot parser is reached at the address the settings hold. */
@RunWith(RobolectricTestRunner.class)
public class ParserImplTest {

    @Test
    public void parserAddressIsASetting() throws Exception {
        NanoHTTPD parser = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"path\":\"" + session.getUri() + "\"}");
            }
        };
        parser.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_paas_url),
                    "http://127.0.0.1:" + parser.getListeningPort() + "/").commit();
            assertEquals("{\"path\":\"/probe\"}", new ParserImpl().probe());
        } finally {
            parser.stop();
        }
    }
}
