package com.lorrabex.mobileagent.app.rn.api;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Json;
import com.facebook.react.bridge.ReadableMap;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Js;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {

    @Test
    public void logsFromJsLandInTheirFiles() throws Exception {
        assertTrue(Js.call("LogModule.i \"hello from js\"").contains("\"code\":0"));
        Js.call("LogModule.ping \"ping line\"");
        Js.call("LogModule.socketLog \"socket line\"");
        String answer = Js.call("LogModule.getLogFilePath");
        ReadableMap paths = ((ReadableMap) Json.readAll(answer.substring(answer.indexOf("->") + 2)).get(0)).getMap("dataObj");
        Android.pass(300);
        assertTrue(read(paths.getString("system")).contains("hello from js"));
        assertTrue(read(paths.getString("ping")).contains("ping line"));
        String socket = read(paths.getString("socket"));
        assertTrue(socket.contains("socket line") && socket.contains("-socketLog_"));
    }

    private static String read(String dir) throws Exception {
        try (Stream<java.nio.file.Path> files = Files.walk(new File(dir).toPath())) {
            return files.filter(Files::isRegularFile).map(p -> {
                try {
                    return p.getFileName() + ":" + Files.readString(p);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).collect(Collectors.joining("\n"));
        }
    }
}
