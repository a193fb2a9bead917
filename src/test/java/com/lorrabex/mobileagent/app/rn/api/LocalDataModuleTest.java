/*
 * Stores customer groups for the logged-in user u1001 and for another user, then lists and deletes
 * them through LocalDataModule. The test checks that only the current user's rows are seen and
 * removed.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static com.lorrabex.mobileagent.StandIn.call;
import static com.lorrabex.mobileagent.StandIn.context;
import static org.junit.Assert.assertEquals;

import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.dao.WeworkCustomerGroup;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J6: the logged-in user's stored customer groups, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataModuleTest {

    /**
     * A new module is made for each test instance.
     */
    private final LocalDataModule module = new LocalDataModule(context());

    @After
    public void tearDown() {
        CommandManager.logOut();
    }

    /**
     * Only the owner and the group name are set, which is all the listing and deleting here use.
     */
    private static WeworkCustomerGroup group(String userId, String name) {
        WeworkCustomerGroup group = new WeworkCustomerGroup();
        group.userId = userId;
        group.cgName = name;
        return group;
    }

    @Test
    public void listsAndDeletesTheUsersGroups() throws Exception {
        Assume.assumeNotNull(ObjectBox.get());
        StandIn.loginKnown();
        // Two groups for u1001 and one for u2002.
        ObjectBox.insertWeworkCustomerGroup(Arrays.asList(group("u1001", "g1"), group("u1001", "g2"), group("u2002", "g3")));

        // Only u1001's names come back, in insertion order.
        assertEquals(Arrays.asList("g1", "g2"), call(module::getWeworkCustomerGroups).get("dataArray"));
        // Deletes by data type and name, leaving g2.
        call(p -> module.deleteLocalData("WeworkCustomerGroup", "g1", p));
        assertEquals(List.of("g2"), call(p -> module.getLocalData("WeworkCustomerGroup", p)).get("dataArray"));
        // An empty name deletes all of the user's groups.
        call(p -> module.deleteWeworkCustomerGroups("", p));
        assertEquals(List.of(), call(module::getWeworkCustomerGroups).get("dataArray"));
        // u2002's g3 is still stored.
        assertEquals(1, ObjectBox.weworkCustomerGroupBox.count());
        // An unknown data type answers code 1.
        assertEquals(1, call(p -> module.getLocalData("Other", p)).get("code"));
    }
}
