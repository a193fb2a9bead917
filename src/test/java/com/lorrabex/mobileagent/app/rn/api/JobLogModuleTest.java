/*
 * Seeds five JobLog rows before each test: three finished logs for u1001, one with endStatus -1
 * for u1001, and one for u2002. The tests then read them through JobLogModule. Paging returns only
 * the current user's finished logs, newest first. Details are counted and paged by log id, and
 * deletes are checked against the store. tearDown logs out through CommandManager.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static com.lorrabex.mobileagent.StandIn.call;
import static com.lorrabex.mobileagent.StandIn.context;
import static org.junit.Assert.assertEquals;

import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.dao.JobLog;
import com.lorrabex.mobileagent.dao.JobLogInfo;
import com.lorrabex.mobileagent.dao.ObjectBox;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** J5: the logged-in user's finished job logs, paged newest first, their details, deletes. */
@RunWith(RobolectricTestRunner.class)
public class JobLogModuleTest {

    /**
     * A new module is made for each test method, since JUnit creates a fresh instance per test.
     */
    private final JobLogModule module = new JobLogModule(context());

    @Before
    public void setUp() throws Exception {
        // Skips every test when ObjectBox's native library is unavailable.
        Assume.assumeNotNull(ObjectBox.get());
        StandIn.loginKnown();
        // job1 to job3 start at 1000, 2000 and 3000 ms.
        for (int i = 1; i <= 3; i++) log("u1001", "job" + i, 1000L * i, 0);
        // The newest of the user's rows, but with endStatus -1 it is left out of the finished
        // pages.
        log("u1001", "running", 9000L, -1);
        // Owned by another user, so it never appears in the results.
        log("u2002", "other", 8000L, 0);
    }

    @After
    public void tearDown() {
        CommandManager.logOut();
    }

    private static long log(String userId, String name, long start, int endStatus) {
        JobLog log = new JobLog();
        log.userId = userId;
        log.jobName = name;
        log.startTime = start;
        // Every log runs 65000 ms, which the module formats as "1分5秒".
        log.endTime = start + 65000;
        log.endStatus = endStatus;
        // put returns the new row's id.
        return ObjectBox.jobLogBox.put(log);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> page(int page, int size) {
        return (List<Map<String, Object>>) call(p -> module.getAllJobLogPage(page, size, p)).get("dataArray");
    }

    @Test
    public void pagesTheUsersFinishedLogsNewestFirst() {
        // Page 1 of size 2 is job3 then job2, and page 2 holds only job1, since the running and
        // other-user rows are excluded.
        List<Map<String, Object>> first = page(1, 2);
        assertEquals("job3", first.get(0).get("jobName"));
        assertEquals("1分5秒", first.get(0).get("runTime"));
        assertEquals("job2", first.get(1).get("jobName"));
        List<Map<String, Object>> second = page(2, 2);
        assertEquals(1, second.size());
        assertEquals("job1", second.get(0).get("jobName"));
    }

    @Test
    public void detailsAndDeletes() {
        // The newest finished log, job3; its id comes back as a string.
        String id = (String) page(1, 1).get(0).get("jobLogId");
        for (int i = 0; i < 3; i++) {
            JobLogInfo info = new JobLogInfo();
            // The module reports the id as a string, so it is parsed back to the long the store
            // uses.
            info.jobLogId = Long.parseLong(id);
            info.content = "line" + i;
            ObjectBox.jobLogInfoBox.put(info);
        }
        // The count is answered as the string "3".
        assertEquals("3", call(p -> module.getJobLogDetailCount(id, p)).get("dataStr"));
        List<?> details = (List<?>) call(p -> module.getJobLogDetailPage(id, 1, 5, p)).get("dataArray");
        // Details come back in insertion order, so line0 is first.
        assertEquals("line0", ((Map<?, ?>) details.get(0)).get("content"));

        // Deleting the log also removes its detail rows.
        call(p -> module.deleteJobLog(id, p));
        assertEquals(2, page(1, 10).size());
        assertEquals(0L, ObjectBox.queryJobLogInfoByJobLogIdCount(Long.parseLong(id)));
        // clearJobLog removes only the user's finished logs. Of five rows, job3 was already
        // deleted and job1 and job2 go now, leaving the running row and the other user's row.
        call(module::clearJobLog);
        assertEquals(0, page(1, 10).size());
        assertEquals(2, ObjectBox.jobLogBox.count());
    }

    @Test
    public void noUserNoLogs() {
        CommandManager.logOut();
        // With no user logged in, the answer's code is 1.
        assertEquals(1, call(p -> module.getAllJobLogPage(1, 10, p)).get("code"));
    }
}
