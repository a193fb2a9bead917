/*
 * Builds Retrofit API proxies for the agent backend. Each proxy gets its own new OkHttpClient with
 * a WebkitCookieManagerProxy cookie jar, lenient Gson and the RxJava2 adapter. Two interceptors
 * run in the order added: the first attaches the current token, and the second records the
 * round-trip time and logs the request.
 */
package com.lorrabex.mobileagent.app.agent.service.base;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.WebkitCookieManagerProxy;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Agent API请求
 */
public class AgentApiRequest {

    private static final AgentApiRequest sInstance = new AgentApiRequest();
    /**
     * Milliseconds between sending the most recent request and receiving its response, across
     * every client this class built. It is volatile so other threads read the latest write.
     */
    public volatile static int networkElapse = 0;

    /**
     * Every call creates a new client, so no connection pool or cookie jar instance is shared
     * between APIs built here.
     */
    public Retrofit newRetrofitInstance(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient.Builder()
                        .cookieJar(new WebkitCookieManagerProxy())
                        .addInterceptor(chain -> {
                            Request request = chain.request();
                            // The token is read on every request, so a token set after the API was
                            // built is still sent. With a null or empty token the request goes out
                            // unchanged.
                            String token = CommandManager.getToken();
                            if (StringUtils.isNoneEmpty(token)) {
                                // The same token is sent twice: with a Bearer prefix under
                                // auth_token and bare under authorization.
                                Request authorised = request.newBuilder()
                                        .addHeader("auth_token", "Bearer " + token)
                                        .addHeader("authorization", token)
                                        .build();
                                return chain.proceed(authorised);
                            }
                            return chain.proceed(request);
                        })
                        .addInterceptor(chain -> {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            // Both timestamps come from the same response, so the difference
                            // covers the wait from sending the request until the headers arrive.
                            networkElapse = (int) (response.receivedResponseAtMillis() - response.sentRequestAtMillis());

                            Buffer buffer = new Buffer();
                            // Copies the request body into a buffer only so it can be logged.
                            if (null != request.body())
                                request.body().writeTo(buffer);
                            HttpUrl httpUrl = request.url();
                            String query = httpUrl.query();
                            // Path /mobile/saveTaskResult with query taskId=7 becomes
                            // /mobile/saveTaskResult?taskId=7, and with no query the "?" is
                            // omitted.
                            String path = httpUrl.url().getPath() + (StringUtils.isEmpty(query) ? "" : ("?" + query));
                            String respCT = String.valueOf(response.body().contentType());
                            ZLog.ping(String.format("AGENT API - [%s]%s - %s -> %s", request.method(), path, buffer.readUtf8(), ""));
                            return response;
                        })
                        .build())
                .build();
    }

    /**
     * Static entry point that delegates to the single shared instance.
     */
    public static <T> T newApi(String baseUrl, Class<T> apiClass) {
        return instance().createApi(baseUrl, apiClass);
    }

    private <T> T createApi(String baseUrl, Class<T> apiClass) {
        return newRetrofitInstance(baseUrl).create(apiClass);
    }

    static AgentApiRequest instance() {
        return sInstance;
    }

    private AgentApiRequest() {
    }
}
