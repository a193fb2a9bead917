/*
 * Reads and writes app settings in the default SharedPreferences of the global application
 * context, and resolves each key name from a string resource on every call. Typed private helpers
 * do the lookups, and each public getter supplies its own default for a missing key. Everything
 * goes through GlobalAppContext, so no method works before the Application has called
 * GlobalAppContext.set.
 */
package com.lorrabex.mobileagent;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.util.WifiUtil;

/**
 * 应用设置，保存在默认的 SharedPreferences 中，键名取自字符串资源 key_*
 */
public class Pref {
    private static final String DEFAULT_PORT = "8080";

    private static SharedPreferences def() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalAppContext.get());
    }

    private static String key(int resId) {
        return GlobalAppContext.getString(resId);
    }

    private static boolean getBoolean(int keyResId, boolean defValue) {
        return def().getBoolean(key(keyResId), defValue);
    }

    private static void putBoolean(int keyResId, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value, but a process kill right afterwards can lose it.
        def().edit().putBoolean(key(keyResId), value).apply();
    }

    private static String getString(int keyResId, String defValue) {
        return def().getString(key(keyResId), defValue);
    }

    private static void putString(int keyResId, String value) {
        def().edit().putString(key(keyResId), value).apply();
    }

    /**
     * Defaults to true, unlike the other boolean flags here, which default to false.
     */
    public static boolean isBoundsAnimateEnabled() {
        return getBoolean(R.string.key_bounds_animate_enabled, true);
    }

    public static void setBoundsAnimateEnabled(boolean enabled) {
        putBoolean(R.string.key_bounds_animate_enabled, enabled);
    }

    public static boolean isAutoStartEnabled() {
        return getBoolean(R.string.key_auto_start, false);
    }

    public static void setAutoStartEnabled(boolean enabled) {
        putBoolean(R.string.key_auto_start, enabled);
    }

    public static boolean isWakeupServiceEnabled() {
        return getBoolean(R.string.key_wakeup_service_enabled, false);
    }

    public static void setWakeupServiceEnabled(boolean enabled) {
        putBoolean(R.string.key_wakeup_service_enabled, enabled);
    }

    public static boolean shouldEnableAccessibilityServiceByRoot() {
        return getBoolean(R.string.key_enable_accessibility_service_by_root, false);
    }

    /**
     * 本机的 Wi-Fi 地址
     */
    public static String getIp() {
        return WifiUtil.getIp();
    }

    /**
     * 本机 HTTP 服务的端口，未设置时为 8080
     */
    public static String getPort() {
        // Kept as a string, so a caller that needs a number must parse it, and that parse fails
        // for a non-numeric stored value.
        return getString(R.string.key_factory_server_port, DEFAULT_PORT);
    }

    public static String getUrlBase() {
        // Null when never set; MainApplication restores the backend addresses only when both this
        // and the customer URL base are non-null.
        return getString(R.string.key_url_base, null);
    }

    public static void setUrlBase(String urlBase) {
        putString(R.string.key_url_base, urlBase);
    }

    /**
     * "0" 为 ORIGIN 接口，其他为 PORTAL
     */
    public static String getApiType() {
        return getString(R.string.key_api_type, null);
    }

    public static void setApiType(String apiType) {
        putString(R.string.key_api_type, apiType);
    }

    public static String getCustomerUrlBase() {
        return getString(R.string.key_customer_url_base, null);
    }

    public static void setCustomerUrlBase(String customerUrlBase) {
        putString(R.string.key_customer_url_base, customerUrlBase);
    }

    /**
     * Stored as an opaque string; this class neither parses nor checks it.
     */
    public static String getFragmentOperationsVersions() {
        return getString(R.string.key_fragment_versions, null);
    }

    public static void setFragmentOperationsVersions(String versions) {
        putString(R.string.key_fragment_versions, versions);
    }

    public static void setFragmentOperations(String fragmentOperations) {
        putString(R.string.key_fragment_operations, fragmentOperations);
    }

    /**
     * 截图解析服务的地址（探索智能体），未设置时为本机 8000 端口
     */
    public static String getParseServerUrl() {
        return getString(R.string.key_paas_url, "http://127.0.0.1:8000/");
    }
}
