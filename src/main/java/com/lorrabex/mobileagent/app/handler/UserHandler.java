/*
 * Returns the current user by delegating straight to CommandManager.currentUser, with no caching
 * or checks.
 */
package com.lorrabex.mobileagent.app.handler;

import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;

public class UserHandler {
    public static UserInfo getUserInfo() {
        return CommandManager.currentUser();
    }
}
