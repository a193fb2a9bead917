/*
 * Exposes the current user's locally stored customer groups and customer tags to the React Native
 * side, reading and deleting them through ObjectBox keyed by the user ID from UserHandler. The
 * generic getLocalData and deleteLocalData entry points pick a table by a type string and pass the
 * same promise to the specific method. That method makes the storage call inside a try block and
 * settles the promise through RNBaseResult, either with the names or with the exception message.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.handler.UserHandler;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.dao.WeworkCustomerGroup;
import com.lorrabex.mobileagent.dao.WeworkCustomerTag;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.List;

public class LocalDataModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;

    public LocalDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, so renaming it breaks every caller on
        // that side.
        return "LocalDataModule";
    }

    @ReactMethod
    public void getWeworkCustomerGroups(Promise promise) {
        try {
            // The user ID is looked up on every call, so results follow whoever is logged in at
            // that moment. Any exception here, including one from the user lookup, lands in the
            // catch below and is reported through RNBaseResult.error.
            List<WeworkCustomerGroup> weworkCustomerGroupList = ObjectBox.queryWeworkCustomerGroup(UserHandler.getUserInfo().getUserId());
            ZLog.d("current WeworkCustomerGroup :" + weworkCustomerGroupList);
            WritableNativeArray weworkCustomerGroups = new WritableNativeArray();
            // Only the cgName of each row is sent. An empty query result yields an empty array,
            // not an error.
            for (WeworkCustomerGroup weworkCustomerGroup : weworkCustomerGroupList) {
                weworkCustomerGroups.pushString(weworkCustomerGroup.cgName);
            }
            RNBaseResult.success(promise, "success", weworkCustomerGroups);
        } catch (Exception exception) {
            ZLog.e("查询企业微信客户群名称", exception);
            RNBaseResult.error(promise, exception.getMessage());
        }
    }

    @ReactMethod
    public void deleteWeworkCustomerGroups(String cgname, Promise promise) {
        try {
            // A null or empty name selects the overload that takes only the user ID. Any other
            // name is passed to the overload that also takes it.
            if (cgname == null || cgname.isEmpty()) {
                ObjectBox.deleteWeworkCustomerGroup(UserHandler.getUserInfo().getUserId());
            } else {
                ObjectBox.deleteWeworkCustomerGroup(UserHandler.getUserInfo().getUserId(), cgname);
            }
            RNBaseResult.success(promise, "success");
        } catch (Exception exception) {
            ZLog.e("删除企业微信客户群名称", exception);
            RNBaseResult.error(promise, exception.getMessage());
        }
    }

    @ReactMethod
    public void getWeworkCustomerTags(Promise promise) {
        try {
            List<WeworkCustomerTag> weworkCustomerTagList = ObjectBox.queryWeworkCustomerTag(UserHandler.getUserInfo().getUserId());
            ZLog.d("current WeworkCustomerTag :" + weworkCustomerTagList);
            WritableNativeArray weworkCustomerTags = new WritableNativeArray();
            // Mirrors the group query: only the tagName of each stored tag is sent back, in the
            // order the query returns them.
            for (WeworkCustomerTag weworkCustomerTag : weworkCustomerTagList) {
                weworkCustomerTags.pushString(weworkCustomerTag.tagName);
            }
            RNBaseResult.success(promise, "success", weworkCustomerTags);
        } catch (Exception exception) {
            ZLog.e("查询企业微信客户标签", exception);
            RNBaseResult.error(promise, exception.getMessage());
        }
    }

    @ReactMethod
    public void deleteWeworkCustomerTags(String tagName, Promise promise) {
        try {
            // Same split as for groups: a null or empty tagName uses the user-only overload, and
            // any other value is passed along with the user ID.
            if (tagName == null || tagName.isEmpty()) {
                ObjectBox.deleteWeworkCustomerTag(UserHandler.getUserInfo().getUserId());
            } else {
                ObjectBox.deleteWeworkCustomerTag(UserHandler.getUserInfo().getUserId(), tagName);
            }
            RNBaseResult.success(promise, "success");
        } catch (Exception exception) {
            ZLog.e("删除企业微信客户标签", exception);
            RNBaseResult.error(promise, exception.getMessage());
        }
    }

    @ReactMethod
    public void getLocalData(String type, Promise promise) {
        // Putting the constant first keeps a null type from throwing, so null or any unrecognised
        // string ends in the error below. For example, type "WeworkCustomerTag" runs
        // getWeworkCustomerTags with this promise, and that method settles it.
        if ("WeworkCustomerTag".equals(type)) {
            getWeworkCustomerTags(promise);
        } else if ("WeworkCustomerGroup".equals(type)) {
            getWeworkCustomerGroups(promise);
        } else {
            RNBaseResult.error(promise, "tableName is not exist");
        }
    }

    @ReactMethod
    public void deleteLocalData(String type, String name, Promise promise) {
        // Same dispatch as getLocalData. The name is forwarded unchanged, so a null or empty name
        // reaches the user-wide delete for that type.
        if ("WeworkCustomerTag".equals(type)) {
            deleteWeworkCustomerTags(name, promise);
        } else if ("WeworkCustomerGroup".equals(type)) {
            deleteWeworkCustomerGroups(name, promise);
        } else {
            RNBaseResult.error(promise, "tableName is not exist");
        }
    }
}
