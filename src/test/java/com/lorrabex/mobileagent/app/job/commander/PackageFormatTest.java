/*
 * Builds a zip holding one entry in the app's files directory and attaches it to an RpaItem as a
 * downloaded package. RpaJobManager.prepareRun is then called and the runtime directory it fills
 * is inspected. A main.sz entry is AES-decoded into main.py, a main.js entry is injected into the
 * template module along with a szrpa.json, and any other entry raises ScheduleException.
 */
package com.lorrabex.mobileagent.app.job.commander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.engine.util.AESUtil;
import com.lorrabex.mobileagent.error.exception.ScheduleException;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.job.model.RpaPackage;
import com.lorrabex.pio.PFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A remote package is run from its main.sz (encrypted Python) or its main.js (code for the template). */
@RunWith(RobolectricTestRunner.class)
public class PackageFormatTest {

    /** A remote item whose downloaded package holds one entry, prepared to run. */
    private static RpaItem prepared(String entry, String text) throws Exception {
        // Always the same path, so each test's zip replaces the previous one.
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "package.zip");
        // try-with-resources closes the stream, which writes the zip's central directory before
        // prepareRun reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        RpaPackage rpaPackage = new RpaPackage();
        rpaPackage.setLocalZipPath(zip.getPath());
        RpaItem item = new RpaItem();
        // "问候_1.2.0" splits at the underscore into name 问候 and version 1.2.0, as the szrpa.json
        // assertion shows.
        item.setJobName("问候_1.2.0");
        item.setProcessName("hello");
        item.setRpaPackage(rpaPackage);
        // The runtime directory checked below exists only after this call.
        RpaJobManager.prepareRun(item);
        return item;
    }

    @Test
    public void mainSzIsDecryptedToMainPy() throws Exception {
        String code = "zbot.console.log(u'你好')\n";
        // The round trip only passes if prepareRun decodes with this same key string.
        RpaItem item = prepared("main.sz", AESUtil.encode(code, "COMMANDER_JOB_INPUT_PARAM_PASSWORD"));
        assertEquals(code, PFiles.read(PFiles.join(item.getRuntimeDir(), "main.py")));
    }

    @Test
    public void mainJsGoesIntoTheTemplate() throws Exception {
        RpaItem item = prepared("main.js", "x = 1\nzbot.console.log(x)");
        String module = PFiles.read(PFiles.join(item.getRuntimeDir(), "projects/flow_modules/io5cd.py"));
        // The code must follow the docstring that ends in "below.", indented four spaces, and no
        // INJECT text may be left in the module.
        assertTrue(module, module.contains("below.\"\"\"\n    x = 1\n    zbot.console.log(x)\n") && !module.contains("INJECT"));
        // trim drops the trailing newline before the JSON is compared.
        assertEquals("{\"name\":\"问候\",\"version\":\"1.2.0\"}", PFiles.read(PFiles.join(item.getRuntimeDir(), "szrpa.json")).trim());
    }

    @Test
    public void otherPackageIsAFormatError() throws Exception {
        try {
            // An entry named main.py is not an accepted format; fail() is reached only if no
            // exception is thrown.
            prepared("main.py", "x = 1");
            fail();
        } catch (ScheduleException e) {
            // The error code is compared as a string.
            assertEquals("6000000003", e.getCode());
        }
    }
}
