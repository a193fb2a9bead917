/*
 * Receives login lifecycle callbacks from JavaScript. Privacy consent starts the background
 * BotService, login and logout go to CommandManager, and initBaseUrl configures the server
 * addresses. Every method resolves the promise with no data once its call returns.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.app.handler.LoginHandler;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.app.service.BotService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LoginModule extends ReactContextBaseJavaModule {
    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LoginModule";
    }

    @ReactMethod
    public void onPrivacyAgree(Promise promise) {
        ZLog.d("调用用户同意隐私政策回调接口");
        // The service is started only when no instance exists, so repeated consent callbacks do
        // not start it twice.
        if (BotService.getInstance() == null) {
            ZLog.d("初始化BotService");
            BotService.start(GlobalAppContext.get());
        }
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void onLogin(String token, Promise promise) {
        ZLog.d("调用登入回调接口");
        CommandManager.logIn(token);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void cacheUserInfo(String username, String password, String organizationNo, Promise promise) {
        ZLog.d("调用缓存用户名、密码接口");
        LoginHandler.cacheUserInfo(username, password, organizationNo);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void onLogout(Promise promise) {
        CommandManager.logOut();
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void initBaseUrl(String httpUrl, String type, String socketUrl, Promise promise) {
        ZLog.d("调用初始化后端网络请求基地址接口,baseUrl:" + httpUrl + ",type:" + type);
        ZLog.d("customerUrl:" + socketUrl);
        // Pref receives the raw values first and CommandConfig the same addresses after. Both
        // therefore hold one set when the promise resolves.
        Pref.setUrlBase(httpUrl);
        Pref.setApiType(type);
        Pref.setCustomerUrlBase(socketUrl);
        CommandConfig.setUrlBase(httpUrl);
        // Only the exact string "0" selects ORIGIN. Anything else, including null or "1", selects
        // PORTAL, while Pref keeps the raw string.
        CommandConfig.setApiType(("0".equals(type)) ? CommandConfig.ApiType.ORIGIN : CommandConfig.ApiType.PORTAL);
        CommandConfig.setCustomerUrlBase(socketUrl);
        RNBaseResult.success(promise, null);
    }

}
