/*
 * Static entry point for the login lifecycle. logIn stores the token, picks the ORIGIN or PORTAL
 * service family by ApiType and rebuilds every service's API. It then fetches the user and decides
 * from it whether the device works in remote-control mode. logOut clears the user and token and
 * posts UserLogoutEvent, and remoteControl combines login state with the customer flag.
 */
package com.lorrabex.mobileagent.app.job.commander;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.action.ActionService;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.event.UserLogoutEvent;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.mobileagent.app.job.commander.origin.service.AuthService;
import com.lorrabex.mobileagent.app.job.commander.origin.service.PackageService;
import com.lorrabex.mobileagent.app.job.commander.origin.service.WorkLogService;
import com.lorrabex.mobileagent.app.job.commander.origin.service.WorkService;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalAuthService;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalPackageService;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalWorkLogService;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalWorkService;
import com.lorrabex.mobileagent.app.job.commander.report.WorkReportThread;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.util.nui.NuiTokenService;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.util.Callback;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class CommandManager {

    /**
     * Raw-typed and null until the first logIn; it stays set after logOut, which only clears its
     * user.
     */
    private static AbstractAuthService authService;
    private static final EventBus eventBus = EventBus.getDefault();
    // 是否客户用户
    private static boolean isCustomerUser = true;

    /**
     * 设置是否客户用户
     */
    public static void setCustomerUser(boolean isCustomer) {
        isCustomerUser = isCustomer;
    }

    /**
     * 检测是否客户用户
     */
    public static boolean isCustomerUser() {
        return isCustomerUser;
    }

    /**
     * 登录成功，初始化环境
     */
    public static void logIn(String token) {

        // The token is set first, because the header interceptor reads it on each request and
        // invalidToRequest treats an empty token as logged out.
        ApiRequest.instance().setToken(token);
        if (CommandConfig.getApiType().equals(CommandConfig.ApiType.ORIGIN)) {
            authService = AuthService.instance();
            authService.refreshApi();
            WorkService.instance().refreshApi();
            WorkLogService.instance().refreshApi();
            PackageService.instance().refreshApi();
            // Only the ORIGIN family recreates the AgentService and NuiTokenService instances
            // before their APIs are refreshed below.
            AgentService.refreshInstance();
            NuiTokenService.refreshInstance();
        } else {
            authService = PortalAuthService.instance();
            authService.refreshApi();
            PortalWorkService.instance().refreshApi();
            PortalWorkLogService.instance().refreshApi();
            PortalPackageService.instance().refreshApi();
        }
        // Refreshed for both API types, after the family-specific services.
        ActionService.instance().refreshApi();
        AgentService.getInstance().refreshApi();
        NuiTokenService.instance().refreshApi();

        ZLog.d("平台运营版");
        // The callback sets the customer flag. ORIGIN users count as non-customers only for the
        // enterprise or e-commerce source types, while every PORTAL user counts as one.
        // Non-customers wake the work report thread, and a null user stops BotService.
        authService.userRefresh(user -> {
            // 登入成功
            if (user != null) {
                ZLog.d("用户登入成功");
                ZLog.d("user.getOrgSourceType:" + ((UserInfo) user).getOrgSourceType());

            if (CommandConfig.getApiType().equals(CommandConfig.ApiType.ORIGIN)) {
                if (Objects.equals(((UserInfo) user).getOrgSourceType(), UserInfo.OrgSourceType.ENTERPRISE.value()) ||
                        Objects.equals(((UserInfo) user).getOrgSourceType(), UserInfo.OrgSourceType.E_COMMERCE.value())) {

                        ZLog.d("企业用户或电商用户");
                        isCustomerUser = false;

                        WorkReportThread.notifyWorkThread();
                    } else {
                        ZLog.d("非企业用户");
                        isCustomerUser = true;
                    }
                }else {
                    ZLog.d("门户用户，默认全部为企业用户");
                    isCustomerUser = false;

                    WorkReportThread.notifyWorkThread();
                }
            } else {
                ZLog.w("获取用户信息异常: user is null");
                BotService.stop(GlobalAppContext.get());
            }
        });
    }

    /**
     * 用户登出，清理环境
     */
    public static void logOut() {
        ZLog.d("用户登出");
        // A null authService means logIn never ran; the token is still cleared and the event still
        // posted.
        if (authService == null) {
            ZLog.w("AuthService is null");
        } else {
            authService.invalidateUser();
        }

        // Clearing the token makes later invalidToRequest checks fail until the next logIn.
        ApiRequest.instance().setToken(null);
        eventBus.post(new UserLogoutEvent());
    }

    /**
     * 获取登入用户信息
     */
    public static UserInfo currentUser() {
        if (authService == null) return null;
        return authService.getUser();
    }

    /**
     * 登录状态
     *
     * @return 是否已登录状态
     */
    public static boolean isLogin() {
        // True only while the auth service holds a user; logOut, or invalidToRequest finding no
        // token, turns it false.
        return currentUser() != null;
    }

    /**
     * 检测是否是远程执行模式（非客户用户且已登录）
     */
    public static boolean remoteControl() {
        // isCustomerUser starts true, so this stays false until a login callback marks the user as
        // a non-customer.
        return !isCustomerUser && isLogin();
    }

    /**
     * 用户登录凭证
     */
    public static String getToken() {
        return ApiRequest.instance().getToken();
    }

    /**
     * 用户信息同步
     */
    public static void userRefresh(Callback<UserInfo> callback) {
        // Requires a prior logIn, since authService is dereferenced without a null check.
        authService.userRefresh(callback);
    }

    public static com.lorrabex.mobileagent.dao.UserInfo getLatestUser() {
        // Each stored user is logged by id and name, and the first entry of the query result is
        // returned; an empty result makes get(0) throw IndexOutOfBoundsException.
        List<com.lorrabex.mobileagent.dao.UserInfo> allUserInfo = ObjectBox.queryUserInfoDesc();
        for (com.lorrabex.mobileagent.dao.UserInfo userInfo : allUserInfo) {
            ZLog.d("BotService.onStartCommand.userInfo id -> " + userInfo.id);
            ZLog.d("BotService.onStartCommand.userInfo userName-> " + userInfo.userName);
        }
        return allUserInfo.get(0);
    }
}
