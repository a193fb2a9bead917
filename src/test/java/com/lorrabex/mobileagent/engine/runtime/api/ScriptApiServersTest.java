package com.lorrabex.mobileagent.engine.runtime.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * zbot.mysql/msSqlServer/mail/smb from Python jobs against servers on this machine: MariaDB on 127.0.0.1:3306
 * (database zbot_test, user zbot/zbot) and Samba serving SMB1 on 127.0.0.1:4450 (share "share", user root/zbot),
 * both started by src/test/resources/script-api-servers.sh; SMTP is GreenMail's, started here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptApiServersTest {

    @Before
    public void setUp() {
        Zbot.init();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void mysqlStoresAndQueriesRows() {
        Object out = Zbot.run("db = zbot.mysql.open('127.0.0.1', 3306, 'zbot_test', 'zbot', 'zbot')\n"
                + "zbot.mysql.execute(db, 'DROP TABLE IF EXISTS fruit')\n"
                + "zbot.mysql.execute(db, 'CREATE TABLE fruit (id INT PRIMARY KEY, name VARCHAR(20))')\n"
                + "n = zbot.mysql.executeUpdate(db, \"INSERT INTO fruit VALUES (1, 'apple'), (2, 'pear')\")\n"
                + "r = zbot.mysql.executeQuery(db, 'SELECT id, name FROM fruit ORDER BY id')\n"
                + "zbot.mysql.close(db)\n"
                + "zbot.setTag('out', '%s|%s|%s|%s' % (n, r['columns'][1], r['records'][1]['id'], r['records'][1]['name']))");
        assertEquals("2|name|2|pear", out);
    }

    @Test
    public void mysqlErrors() {
        assertEquals("True", Zbot.run("zbot.setTag('out', str(zbot.mysql.open('127.0.0.1', 3306, 'zbot_test', 'zbot', 'wrong') is None))"));
        try {
            Zbot.run("db = zbot.mysql.open('127.0.0.1', 3306, 'zbot_test', 'zbot', 'zbot', None)\n"
                    + "zbot.mysql.executeQuery(db, 'SELECT * FROM no_such_table')");
            fail();
        } catch (ScriptBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no_such_table"));
        }
    }

    @Test
    public void mysqlClosesItsStatements() {
        assertEquals("0", Zbot.run("db = zbot.mysql.open('127.0.0.1', 3306, 'zbot_test', 'zbot', 'zbot')\n"
                + "zbot.mysql.execute(db, 'SET @n = 1')\n"
                + "zbot.mysql.executeUpdate(db, 'SET @n = 2')\n"
                + "zbot.mysql.executeQuery(db, 'SELECT @n')\n"
                + "zbot.setTag('out', str(db.conn.getActiveStatementCount()))\n"
                + "zbot.mysql.close(db)"));
    }

    @Test
    public void msSqlServerWithoutServerFails() throws Exception {
        try {
            Zbot.run("zbot.msSqlServer.open('127.0.0.1', " + freePort() + ", 'db', 'sa', 'pw')");
            fail();
        } catch (ScriptBizException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("连接数据库失败:"));
        }
    }

    @Test
    public void mailSendsThroughSmtp() throws Exception {
        int port = freePort();
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            smtp.setUser("bot@localhost", "bot@localhost", "pw");
            Object sent = Zbot.run("zbot.mail.setGlobalParam({'host': '127.0.0.1', 'port': " + port + ", 'user': 'bot@localhost', 'password': 'pw'})\n"
                    + "zbot.setTag('out', zbot.mail.send('boss@localhost', u'日报', 'done', None))");
            assertEquals(true, sent);
            MimeMessage message = smtp.getReceivedMessages()[0];
            assertEquals("日报|bot@localhost", message.getSubject() + "|" + ((InternetAddress) message.getFrom()[0]).getAddress());
        } finally {
            smtp.stop();
        }
        assertEquals(false, Zbot.run("zbot.setTag('out', zbot.mail.send('boss@localhost', 't', 'm', {'host': '127.0.0.1', 'port': " + port + ", 'user': 'bot@localhost'}))"));
    }

    @Test
    public void smbWritesListsAndReads() {
        Object out = Zbot.run("zbot.smb.setGlobalParam({'prefix': 'smb://127.0.0.1:4450/share/', 'username': 'root', 'password': 'zbot'})\n"
                + "ok = zbot.smb.write('zbot-a.txt', u'你好 smb')\n"
                + "zbot.setTag('out', '%s|%s|%s|%s' % (zbot.smb.ping(), ok, 'zbot-a.txt' in zbot.smb.listFiles(''), zbot.smb.readString('zbot-a.txt')))");
        assertEquals("OK|True|True|你好 smb", out);
    }

    @Test
    public void smbListOfMissingFolderFails() {
        assertEquals("None", Zbot.run("zbot.smb.setGlobalParam({'prefix': 'smb://127.0.0.1:4450/share/', 'username': 'root', 'password': 'zbot'})\n"
                + "zbot.setTag('out', str(zbot.smb.listFiles('zbot-no-such-dir/')))"));
    }

    @Test
    public void smbWithoutServerFails() throws Exception {
        Object out = Zbot.run("zbot.smb.setGlobalParam({'prefix': 'smb://127.0.0.1:" + freePort() + "/share/', 'username': 'root', 'password': 'zbot'})\n"
                + "zbot.setTag('out', '%s|%s' % (zbot.smb.ping()[:6], zbot.smb.readString('a.txt')))");
        assertEquals("ERROR:|None", out);
    }
}
