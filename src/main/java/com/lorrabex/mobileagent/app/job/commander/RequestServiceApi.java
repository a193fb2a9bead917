package com.lorrabex.mobileagent.app.job.commander;

/**
 * Called after login to rebuild the service API with the current URL and token.
 */
public interface RequestServiceApi {

    /**
     * 更新 api 请求
     */
    void refreshApi();
}
