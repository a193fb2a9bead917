/*
 * Seeds chat histories in ObjectBox for the logged-in user u1001 and for another user. The test
 * then drives AgentModule's paging, title search, rename and delete through StandIn.call and
 * checks the rows each answer carries. tearDown logs out through CommandManager, so later tests
 * start with no user.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static com.lorrabex.mobileagent.StandIn.call;
import static com.lorrabex.mobileagent.StandIn.context;
import static org.junit.Assert.assertEquals;

import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.dao.AgentChatHistory;
import com.lorrabex.mobileagent.dao.ObjectBox;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** J10: the logged-in user's chat histories, paged newest first, renamed and deleted with their messages. */
@RunWith(RobolectricTestRunner.class)
public class AgentModuleHistoryTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own module.
     */
    private final AgentModule module = new AgentModule(context());

    @After
    public void tearDown() {
        // Runs even when the ObjectBox assumption skipped the test.
        CommandManager.logOut();
    }

    /**
     * After createChatHistory the times are overwritten and the row is put again, so ordering is
     * fixed: s1 at 1000, s2 at 2000, s3 at 3000.
     */
    private static void history(String sessionId, String userId, long time) {
        AgentChatHistory history = ObjectBox.createChatHistory(sessionId, userId, "title " + sessionId);
        history.createTime = history.updateTime = time;
        ObjectBox.agentChatHistoryBox.put(history);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> answer) {
        // The answer map carries its rows under "dataArray".
        return (List<Map<String, Object>>) answer.get("dataArray");
    }

    @Test
    public void historiesOfTheUser() throws Exception {
        // Skips the test when ObjectBox's native library is unavailable.
        Assume.assumeNotNull(ObjectBox.get());
        // The rows returned all belong to u1001, so this login makes u1001 the current user.
        StandIn.loginKnown();
        history("s1", "u1001", 1000);
        history("s2", "u1001", 2000);
        history("s3", "u1001", 3000);
        // Newest of all but owned by u2002, so it never shows up in the results.
        history("other", "u2002", 4000);
        ObjectBox.createChatHistoryDetail("s2", "user", "hello", null);
        ObjectBox.createChatHistoryDetail("s2", "assistant", "hi", null);

        // Page 1 of size 2 gives s3 then s2, and page 2 gives s1, newest first by time.
        List<Map<String, Object>> first = rows(call(p -> module.queryChatHistoryList(1, 2, p)));
        assertEquals("s3", first.get(0).get("sessionId"));
        assertEquals("s2", first.get(1).get("sessionId"));
        assertEquals("s1", rows(call(p -> module.queryChatHistoryList(2, 2, p))).get(0).get("sessionId"));
        // s2 has the two messages created above.
        assertEquals(2, rows(call(p -> module.queryChatHistoryDetail("s2", 1, 10, p))).size());

        call(p -> module.updateChatHistoryTitle("s1", "renamed", p));
        // The search for "RENAMED" finds the title "renamed", so title matching ignores case.
        assertEquals("s1", rows(call(p -> module.queryChatHistoryByTitle("RENAMED", 1, 10, p))).get(0).get("sessionId"));

        call(p -> module.deleteChatHistory("s2", p));
        // Deleting s2 leaves s1 and s3, and removes s2's messages too.
        assertEquals(2, rows(call(p -> module.queryChatHistoryList(1, 10, p))).size());
        assertEquals(0, rows(call(p -> module.queryChatHistoryDetail("s2", 1, 10, p))).size());
    }
}
