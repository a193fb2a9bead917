/*
 * Static holder for the command-system base URL, the remote-control base URL and the active API
 * family, ORIGIN or PORTAL. apiType starts null and callers call equals on it, so setApiType must
 * run before login or before any API response is processed.
 */
package com.lorrabex.mobileagent.app.job.commander;

import com.lorrabex.log.ZLog;

public class CommandConfig {

    private static String urlBase;
    private static ApiType apiType;  // 接口类型
    private static String customerUrlBase;  // 客户端远控域名

    public enum ApiType {
        ORIGIN,
        PORTAL
    }

    public static ApiType getApiType() {
        return apiType;
    }

    public static void setApiType(ApiType apiType) {
        CommandConfig.apiType = apiType;
    }

    /**
     * 初始化指令系统地址，保证以 / 结尾
     */
    public static void setUrlBase(String urlBase) {
        if (urlBase != null && !urlBase.endsWith("/")) {
            urlBase += "/";
        }
        CommandConfig.urlBase = urlBase;
    }

    /**
     * 初始化远控地址，保证以 / 结尾
     */
    public static void setCustomerUrlBase(String customerUrl) {
        // customerUrl must be non-null, since endsWith is called on it directly.
        if (!customerUrl.endsWith("/")) {
            customerUrl += "/";
        }
        ZLog.d("agentService customerUrl: " + customerUrl);
        customerUrlBase = customerUrl;
    }

    /**
     * 获取远控地址
     *
     * @return customerUrlBase
     */
    public static String customerUrl() {
        return customerUrlBase;
    }

    public static String urlBase() {
        return urlBase;
    }

}
