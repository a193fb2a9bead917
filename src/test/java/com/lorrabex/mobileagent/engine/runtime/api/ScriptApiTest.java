package com.lorrabex.mobileagent.engine.runtime.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrabex.mobileagent.engine.core.event.LogEvent;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** zbot.excel/secure/bot/log from Python jobs. */
@RunWith(RobolectricTestRunner.class)
public class ScriptApiTest {
    private String dir;

    @Before
    public void setUp() {
        Zbot.init();
        dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }

    @Test
    public void excelWritesAndReadsBackXls() {
        Object rows = Zbot.run("p = '" + dir + "/fruit.xls'\n"
                + "zbot.excel.write(p, 'S1', [['name', 'n'], ['apple', 3]])\n"
                + "x = zbot.excel.open(p, 'S1')\n"
                + "zbot.excel.appendRow(x, ['pear', 4.5])\n"
                + "zbot.excel.close(x)\n"
                + "zbot.setTag('out', zbot.excel.read(p, 'S1'))\n");
        assertEquals(Arrays.asList(Arrays.asList("name", "n"), Arrays.asList("apple", "3"), Arrays.asList("pear", "4.5")), rows);
        assertEquals("None", Zbot.run("zbot.setTag('out', str(zbot.excel.read('" + dir + "/fruit.xls', 'S2')))"));
    }

    @Test
    public void excelReadOfNoWorkbookFails() throws Exception {
        java.nio.file.Files.write(new File(dir, "text.xls").toPath(), "not a workbook".getBytes());
        try {
            Zbot.run("zbot.excel.read('" + dir + "/text.xls', 'S1')");
            fail();
        } catch (ScriptBizException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("excel.write 读取异常"));
        }
    }

    @Test
    public void secureMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Zbot.run("print(zbot.secure.md5('abc'))\nzbot.setTag('out', zbot.secure.md5('abc'))"));
    }

    @Test
    public void botAesRoundTripAndSm2() {
        Object out = Zbot.run("e = zbot.bot.aesEncode(u'机器人', 'k1')\n"
                + "s = zbot.bot.sm2Encode('abc')\n"
                + "zbot.setTag('out', '%s|%s|%s' % (zbot.bot.aesDecode(e, 'k1'), e == zbot.bot.aesEncode(u'机器人', 'k2'), len(s) > 96))");
        assertEquals("机器人|False|True", out);
    }

    public static class Logs {
        final List<LogEvent> events = new java.util.ArrayList<>();

        @Subscribe
        public void on(LogEvent event) {
            events.add(event);
        }
    }

    @Test
    public void logPostsEvents() {
        Logs logs = new Logs();
        EventBus.getDefault().register(logs);
        try {
            Zbot.run("zbot.log.info('step', 1, 'two')\nzbot.log.error('bad')");
        } finally {
            EventBus.getDefault().unregister(logs);
        }
        assertEquals(2, logs.events.size());
        LogEvent info = logs.events.get(0);
        assertEquals("info|step|[1, two]", info.level() + "|" + info.tag() + "|" + Arrays.toString(info.values()));
        assertEquals("error|bad", logs.events.get(1).level() + "|" + logs.events.get(1).tag());
    }
}
