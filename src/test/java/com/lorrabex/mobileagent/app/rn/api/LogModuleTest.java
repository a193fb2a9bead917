/*
 * The first test sends lines through LogModule's info, ping and socketLog entries and reads them
 * back from the three directories that getLogFilePath reports. The second test builds a
 * ZFilePrinter through its private constructor over temporary folders, with one file and its day
 * folder dated at time 0. It then checks that both are gone once the constructor returns.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Json;
import com.facebook.react.bridge.ReadableMap;
import com.lorrabex.log.printer.ZFilePrinter;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Js;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {

    @Test
    public void logsFromJsLandInTheirFiles() throws Exception {
        // The answer text must contain a zero code.
        assertTrue(Js.call("LogModule.i \"hello from js\"").contains("\"code\":0"));
        Js.call("LogModule.ping \"ping line\"");
        Js.call("LogModule.socketLog \"socket line\"");
        String answer = Js.call("LogModule.getLogFilePath");
        // The JSON after "->" in the answer is read, and the first element's dataObj holds the
        // paths keyed system, ping and socket.
        ReadableMap paths = ((ReadableMap) Json.readAll(answer.substring(answer.indexOf("->") + 2)).get(0)).getMap("dataObj");
        // Lets 300 ms pass before the files are read.
        Android.pass(300);
        assertTrue(read(paths.getString("system")).contains("hello from js"));
        assertTrue(read(paths.getString("ping")).contains("ping line"));
        String socket = read(paths.getString("socket"));
        // read prefixes each file's content with its name, so this also checks that the socket
        // file's name contains "-socketLog_".
        assertTrue(socket.contains("socket line") && socket.contains("-socketLog_"));
    }

    @Test
    public void logsPastTheirRetentionGoFromTheirDayFolders() throws Exception {
        File logs = Files.createTempDirectory("logs").toFile();
        File old = new File(logs, "system/2020-01-01/ZLog-log_0930");
        old.getParentFile().mkdirs();
        Files.writeString(old.toPath(), "old line");
        // Time 0 is far older than the 180 day retention passed below, for both the file and its
        // folder.
        old.setLastModified(0);
        old.getParentFile().setLastModified(0);
        // A printer made as at the app's start, on these folders.
        Constructor<ZFilePrinter> printer = ZFilePrinter.class.getDeclaredConstructor(
                String.class, String.class, String.class, long.class, long.class);
        printer.setAccessible(true);
        // Nothing is called on the printer after construction, so the deletion checked next must
        // happen in the constructor.
        printer.newInstance(logs + "/system", logs + "/ping", logs + "/socket",
                ZFilePrinter.DEFAULT_RETENTION_TIME_180DAY, ZFilePrinter.DEFAULT_MAX_FILE_SIZE_1MB);
        // Both the old file and its now empty day folder must be removed.
        assertFalse(old.exists() || old.getParentFile().exists());
    }

    private static String read(String dir) throws Exception {
        try (Stream<java.nio.file.Path> files = Files.walk(new File(dir).toPath())) {
            // Each regular file is rendered as "name:content" and the files are joined by
            // newlines, so callers can match on file names as well as content.
            return files.filter(Files::isRegularFile).map(p -> {
                try {
                    return p.getFileName() + ":" + Files.readString(p);
                } catch (Exception e) {
                    // Files.readString throws a checked exception, which cannot leave the lambda,
                    // so it is wrapped.
                    throw new RuntimeException(e);
                }
            }).collect(Collectors.joining("\n"));
        }
    }
}
