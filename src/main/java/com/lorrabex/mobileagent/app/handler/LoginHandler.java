/*
 * Static entry points for login setup: they store base URLs and the API type in CommandConfig,
 * pass the platform token to CommandManager, and save or read the user's name, password and token
 * through ObjectBox.
 */
package com.lorrabex.mobileagent.app.handler;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.dao.UserInfo;

public class LoginHandler {
    /**
     * 初始化请求路径
     *
     * @param urlBase 请求baseurl，包含端口号，到http://ip:port/
     * @param type "0" 为 ORIGIN，其他为 PORTAL
     * @param customerUrlBase 客户http baseurl，包含用户名和密码，到http://username:password@ip
     * @return 是否设置成功
     */
    public static boolean initBaseUrl(String urlBase, String type, String customerUrlBase) {
        CommandConfig.setUrlBase(urlBase);
        // Only the exact string "0" selects ORIGIN; null, "1" or any other value selects PORTAL.
        CommandConfig.setApiType("0".equals(type) ? CommandConfig.ApiType.ORIGIN : CommandConfig.ApiType.PORTAL);
        CommandConfig.setCustomerUrlBase(customerUrlBase);
        // Returns true on every path; none of the three values is checked.
        return true;
    }

    /**
     * 登录回调
     * @param token 平台token
     */
    public static void onLogin(String token) {
        ZLog.d("\u8c03\u7528\u767b\u5165\u56de\u8c03\u63a5\u53e3");
        CommandManager.logIn(token);
    }

    /**
     * 保存用户信息
     *
     * @param username 登录用户名
     * @param password 登录密码
     * @param token    token
     */
    public static void cacheUserInfo(String username, String password, String token) {
        UserInfo userInfo = new UserInfo();
        userInfo.userName = username;
        userInfo.password = password;
        userInfo.token = token;
        // The password is saved exactly as passed in, together with the name and token.
        ObjectBox.saveOrUpdateUserInfo(userInfo);
    }

    public static UserInfo queryUserInfo() {
        // Reads the stored user by the fixed id 1L.
        return ObjectBox.queryUserInfo(1L);
    }
}
