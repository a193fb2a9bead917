/*
 * Gives JS the logged-in commander user as a flat map. It takes the user from UserHandler and
 * settles the promise through RNBaseResult.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.handler.UserHandler;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * Bridge module for the commander user that is logged in.
 */
public class UserModule extends ReactContextBaseJavaModule {

    public UserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UserModule";
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {
        UserInfo userInfo = UserHandler.getUserInfo();
        // No user available: the failure is logged, and the promise is rejected with a message
        // saying the user info could not be read.
        if (userInfo == null) {
            ZLog.e("获取用户信息失败");
            RNBaseResult.error(promise, "获取用户信息失败");
            return;
        }
        WritableNativeMap user = new WritableNativeMap();
        user.putString("tenantId", userInfo.getTenantId());
        user.putString("userId", userInfo.getUserId());
        user.putString("userName", userInfo.getUserName());
        user.putString("phone", userInfo.getPhone());
        // orgSourceType is a boxed Integer and putInt takes a primitive, so a null would throw on
        // unboxing; the key is left out instead.
        if (userInfo.getOrgSourceType() != null) {
            user.putInt("orgSourceType", userInfo.getOrgSourceType());
        }
        user.putString("tenantName", userInfo.getTenantName());
        // The map goes to JS as the success data, with the second argument left null.
        RNBaseResult.success(promise, null, user);
    }
}
