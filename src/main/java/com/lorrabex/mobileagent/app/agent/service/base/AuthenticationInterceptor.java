/*
 * OkHttp interceptor that adds a token, fixed when the interceptor is built, to each outgoing
 * request.
 */
package com.lorrabex.mobileagent.app.agent.service.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the login token to every request, in the two headers the project's other clients send. The
 * service is built before login, so a null or empty token sends no auth header.
 */
public class AuthenticationInterceptor implements Interceptor {
    /**
     * Final, so a new token takes effect only through a new interceptor.
     */
    private final String token;

    public AuthenticationInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (token == null || token.isEmpty()) {
            return chain.proceed(request);
        }
        // addHeader appends without removing any existing value of the same name. The first header
        // gets a "Bearer " prefix; the second carries the bare token.
        return chain.proceed(request.newBuilder()
                .addHeader("auth_token", "Bearer " + token)
                .addHeader("authorization", token)
                .build());
    }
}
