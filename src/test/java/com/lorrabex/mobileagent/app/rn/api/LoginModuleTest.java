/*
 * Logs in through LoginModule against the local server at StandIn.url(), then checks that
 * UserModule.getUserInfo answers the user that CommandManager now holds, and that every failure
 * ends in a UserLogoutEvent. Each login goes through userAfterLogin, which sets the base URL and
 * API type, sends the token, and waits for either a current user or a counted logout. setUp clears
 * any user and subscribes this instance to the default EventBus so onLogout can count. tearDown
 * logs out, unsubscribes, and stops a BotService left by onPrivacyAgree, waiting until it is gone
 * so the next test starts without one.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static com.lorrabex.mobileagent.StandIn.call;
import static com.lorrabex.mobileagent.StandIn.context;
import static com.lorrabex.mobileagent.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.event.UserLogoutEvent;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.start.Android;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** J4: login at the commander stand-in in both API types, the user answered to JS, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

    /**
     * Logouts seen since this instance registered; unknownTokenLogsOutInEitherType resets it each
     * round so each API type is judged on its own.
     */
    private final AtomicInteger logouts = new AtomicInteger();
    private final LoginModule login = new LoginModule(context());
    private final UserModule user = new UserModule(context());

    @Subscribe
    public void onLogout(UserLogoutEvent event) {
        logouts.incrementAndGet();
    }

    @Before
    public void setUp() {
        // from no user: one an earlier test left would end the wait for this login's user too soon
        CommandManager.logOut();
        // Registered only after the reset logout, so only logouts the test itself causes reach
        // onLogout.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        CommandManager.logOut();
        EventBus.getDefault().unregister(this);
        // Only tests that call onPrivacyAgree start the service; waiting for getInstance to be
        // null keeps the next test's "service is up" wait from passing on this one.
        if (BotService.getInstance() != null) {
            BotService.stop(RuntimeEnvironment.getApplication());
            until(() -> BotService.getInstance() == null);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> userAfterLogin(String base, String type, String token) {
        // The type argument picks the API type, "0" or "1"; the same base is passed for both URL
        // parameters.
        call(p -> login.initBaseUrl(base, type, base, p));
        call(p -> login.onLogin(token, p));
        // Either outcome ends the wait: a user on success, a logout on a rejected token or an
        // unreachable server, so a failed login does not wait until until gives up.
        until(() -> CommandManager.currentUser() != null || logouts.get() > 0);
        Map<String, Object> answer = call(user::getUserInfo);
        // Null when the answer has no dataObj, as after a logout; the failure tests assert exactly
        // that.
        return answer.get("dataObj") == null ? null : (Map<String, Object>) answer.get("dataObj");
    }

    @Test
    public void originLoginAnswersTheUserUntilLogout() throws Exception {
        call(login::onPrivacyAgree);
        until(() -> BotService.getInstance() != null);

        Map<String, Object> u = userAfterLogin(StandIn.url(), "0", "token-enterprise");
        assertEquals("张三", u.get("userName"));
        assertEquals(32, u.get("orgSourceType"));
        // token-enterprise's user has orgSourceType 32, and with it isCustomerUser stays false.
        assertEquals(false, CommandManager.isCustomerUser());

        call(login::onLogout);
        // After onLogout, getUserInfo answers code 1 and exactly one logout event has arrived.
        assertEquals(1, call(user::getUserInfo).get("code"));
        assertEquals(1, logouts.get());
    }

    @Test
    public void originUserWithoutSourceTypeStaysInAsCustomer() throws Exception {
        // Starting from false lets the later wait show that this user turned the flag true.
        CommandManager.setCustomerUser(false);
        assertEquals("u3003", userAfterLogin(StandIn.url(), "0", "token-unsorted").get("userId"));
        // A user without a source type is kept and marked customer, not logged out, so the logout
        // count stays 0.
        until(() -> CommandManager.isCustomerUser() || logouts.get() > 0);
        assertEquals(0, logouts.get());
        assertTrue(CommandManager.isCustomerUser());
    }

    @Test
    public void portalLoginAnswersTheUser() throws Exception {
        Map<String, Object> u = userAfterLogin(StandIn.url(), "1", "token-personal");
        assertEquals("u2002", u.get("userId"));
        assertEquals("个人", u.get("tenantName"));
    }

    @Test
    public void typesCanFollowEachOther() throws Exception {
        assertNotNull(userAfterLogin(StandIn.url(), "1", "token-personal"));
        // A type "1" login followed by a type "0" login with no logout between still answers the
        // second user.
        assertEquals("u1001", userAfterLogin(StandIn.url(), "0", "token-enterprise").get("userId"));
    }

    @Test
    public void baseUrlWithAPathAndNoSlashWorks() throws Exception {
        assertNotNull(userAfterLogin(StandIn.url() + "commander", "0", "token-enterprise"));
    }

    @Test
    public void unknownTokenLogsOutInEitherType() throws Exception {
        for (String type : new String[]{"0", "1"}) {
            logouts.set(0);
            // Each round starts the service anew and waits for it to vanish after the unknown
            // token's logout, so the failed login also stops BotService.
            call(login::onPrivacyAgree);
            until(() -> BotService.getInstance() != null);
            assertNull(userAfterLogin(StandIn.url(), type, "token-unknown"));
            until(() -> BotService.getInstance() == null);
        }
    }

    @Test
    public void unreachableCommanderLogsOut() {
        // Nothing listens on port 1 of the loopback address, so the login fails and a logout
        // follows.
        assertNull(userAfterLogin("http://127.0.0.1:1/", "0", "token-enterprise"));
        assertTrue(logouts.get() > 0);
    }

    @Test
    public void cacheUserInfoKeepsTheNewestFirst() {
        // Skipped rather than failed where no ObjectBox store could be opened.
        Assume.assumeNotNull(ObjectBox.get());
        call(p -> login.cacheUserInfo("a", "pa", "org1", p));
        // two logins are moments apart: saves in one millisecond would share their time
        Android.pass(5);
        call(p -> login.cacheUserInfo("b", "pb", "org2", p));
        // getLatestUser picks by save time, so the later save wins.
        assertEquals("b", CommandManager.getLatestUser().userName);
    }
}
