package com.lorrabex.mobileagent.app.util.nui;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.service.api.AgentApi;
import com.lorrabex.mobileagent.app.agent.service.base.AgentApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.util.Callback;

import io.reactivex.schedulers.Schedulers;

/**
 * Token of the speech service, from the agent backend (file/get_ali_token) at the customer URL.
 * CommandManager.logIn builds it again for the new login.
 */
public class NuiTokenService {

    private static NuiTokenService sInstance = new NuiTokenService();

    /** The backend's answer carries no expiry: a token is fetched again after this long. */
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000;

    private AgentApi api;
    private volatile String token;
    private volatile long expireAt;

    public static class TokenInfo {
        private final String token;

        TokenInfo(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    public static NuiTokenService instance() {
        return sInstance;
    }

    public static void refreshInstance() {
        sInstance = new NuiTokenService();
    }

    public void refreshApi() {
        api = AgentApiRequest.newApi(CommandConfig.customerUrl(), AgentApi.class);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        this.expireAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
    }

    public boolean isTokenExpired() {
        return token == null || System.currentTimeMillis() >= expireAt;
    }

    /**
     * Calls back with the token: at once when it is still valid, else after fetching it on an IO thread. Calls back
     * with null when the fetch fails.
     */
    public void getToken(Callback<TokenInfo> callback) {
        if (!isTokenExpired()) {
            callback.call(new TokenInfo(token));
            return;
        }
        try {
            if (api == null) {
                refreshApi();
            }
            api.getToken().subscribeOn(Schedulers.io()).subscribe(result -> {
                if (result.getCode() == 0 && result.getData() != null) {
                    setToken(result.getData().getToken());
                    callback.call(new TokenInfo(token));
                } else {
                    ZLog.e("get token failed: " + result.getMsg());
                    callback.call(null);
                }
            }, e -> {
                ZLog.e("get token failed:", e);
                callback.call(null);
            });
        } catch (RuntimeException e) { // no customer URL yet
            ZLog.e("get token failed:", e);
            callback.call(null);
        }
    }
}
