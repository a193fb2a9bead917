/*
 * Carries a request to switch to one of the React Native views, identified by an integer target
 * code, with an optional data map for that view. Both fields are mutable, and the one-argument
 * constructor leaves the map null.
 */
package com.lorrabex.mobileagent.app.event;

import com.facebook.react.bridge.WritableNativeMap;

/**
 * 跳转不同RN视图
 */
public class RNRouterEvent {

    /**
     * These are the target codes; the constructors accept any int.
     */
    public static final int JOB_LIST_VIEW = 1;

    public static final int JOB_RECORD_VIEW = 2;

    public static final int FLOATING_VIEW = 3;

    public static final int SKILL_VIEW = 4;

    private int target;

    private WritableNativeMap dataMap;

    public RNRouterEvent(int target) {
        this.target = target;
    }

    public RNRouterEvent(int target, WritableNativeMap dataMap) {
        this.target = target;
        this.dataMap = dataMap;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public WritableNativeMap getDataMap() {
        return dataMap;
    }

    public void setDataMap(WritableNativeMap dataMap) {
        this.dataMap = dataMap;
    }
}
