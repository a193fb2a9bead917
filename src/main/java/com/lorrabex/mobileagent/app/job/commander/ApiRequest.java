/*
 * Singleton that turns a base URL and a Retrofit interface into an API object, using lenient Gson
 * and the RxJava2 call adapter. Every client gets the WebView cookie proxy and two interceptors.
 * The first attaches the current token as headers; the second times the call, logs request and
 * response, and rewrites the response body. Because the token is read on each request, setToken
 * also takes effect for clients that are already built.
 */
package com.lorrabex.mobileagent.app.job.commander;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.util.JsonUtil;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRequest {

    private static final ApiRequest sInstance = new ApiRequest();
    /**
     * Volatile because login and logout set it while the interceptor reads it at request time;
     * null or empty means no auth headers are added.
     */
    private volatile String token;
    /**
     * Static, so it holds the round-trip time in milliseconds of the most recent response from any
     * client.
     */
    public static volatile int networkElapse = 0;

    /**
     * Builds a new OkHttpClient on each call. Retrofit needs urlBase to end in "/", which
     * CommandConfig's setUrlBase and setCustomerUrlBase ensure.
     */
    public Retrofit newRetrofitInstance(String urlBase) {
        return new Retrofit.Builder()
                .baseUrl(urlBase)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setLenient()
                        .create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient.Builder()
                        .cookieJar(new WebkitCookieManagerProxy())
                        .addInterceptor(chain -> {
                            Request original = chain.request();
                            Response response;
                            // With one argument, isNoneEmpty is true only for a non-null,
                            // non-empty token; the same token goes into both headers, with a
                            // Bearer prefix only on auth_token.
                            if (StringUtils.isNoneEmpty(token)) {
                                Request request = original.newBuilder()
                                        .addHeader("auth_token", "Bearer " + token)
                                        .addHeader("authorization", token)
                                        .build();
                                response = chain.proceed(request);
                            } else {
                                response = chain.proceed(original);
                            }
                            return response;
                        })
                        .addInterceptor(chain -> {

                            // Added after the header interceptor, so the request logged here
                            // already carries the auth headers.
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            // For example, a request sent at 1000 ms and answered at 1250 ms sets
                            // networkElapse to 250.
                            networkElapse = (int) (response.receivedResponseAtMillis() - response.sentRequestAtMillis());

                            Buffer requestBuffer = new Buffer();
                            if (request.body() != null) {
                                request.body().writeTo(requestBuffer);
                            }

                            String responseMsgJson;
                            HttpUrl httpUrl = request.url();
                            String query = httpUrl.query();
                            String url = httpUrl.url().getPath();
                            MediaType mediaType = response.body().contentType();
                            String responseMediaType = mediaType == null ? null : mediaType.toString();
                            // Octet-stream bodies are left unread so they still reach the caller;
                            // only their declared length is logged, which OkHttp reports as -1
                            // when unknown.
                            if (responseMediaType != null && responseMediaType.contains("application/octet-stream")) {
                                responseMsgJson = String.format("<binary>(length=%d)", response.body().contentLength());
                            } else {
                                // string() consumes the body, so each branch below must put a new
                                // body on the response before it is returned.
                                String responseBody = response.body().string();
                                try {
                                    String responseMsgLine = JsonUtil.stringToLine(responseBody);
                                    responseMsgJson = responseMsgLine;
                                    // The response keeps its status and headers; only the body is
                                    // replaced with the stringToLine result, which the Gson
                                    // converter then parses.
                                    response = response.newBuilder().body(ResponseBody.create(mediaType, responseMsgLine)).build();
                                } catch (Exception e) {
                                    // If stringToLine fails, the raw text is still logged, but the
                                    // caller receives a JSON error with code "-1" shaped for the
                                    // active ApiType. The converter therefore gets a parseable
                                    // object in place of the raw body.
                                    responseMsgJson = responseBody;

                                    String errJson;
                                    if (CommandConfig.getApiType().equals(CommandConfig.ApiType.ORIGIN)) {
                                        errJson = JsonUtil.toString(OriginResult.build("-1", "接口返回异常"));
                                    } else {
                                        PortalResult result = new PortalResult();
                                        result.setCode("-1");
                                        result.setMsg("接口返回异常");
                                        errJson = JsonUtil.toString(result);
                                    }


                                    response = response.newBuilder()
                                            .body(ResponseBody.create(MediaType.parse("application/json"), errJson))
                                            .build();
                                }
                            }
                            // One log line per call: method, path with query, request body, and
                            // response text or the binary placeholder.
                            ZLog.ping(String.format("API - [%s]%s - %s -> %s", request.method(), url + (StringUtils.isEmpty(query) ? "" : ("?" + query)), requestBuffer.readUtf8(), responseMsgJson));
                            return response;
                        })
                        .build())
                .build();
    }

    /**
     * Each call builds a new Retrofit and OkHttpClient, so two APIs on the same base share neither
     * the client nor its connection pool.
     */
    public static <T> T newApi(String urlBase, Class<T> apiClass) {
        return instance().createApi(urlBase, apiClass);
    }

    private <T> T createApi(String urlBase, Class<T> apiClass) {
        return newRetrofitInstance(urlBase).create(apiClass);
    }

    static ApiRequest instance() {
        return sInstance;
    }

    private ApiRequest() {
    }

    String getToken() {
        return token;
    }

    ApiRequest setToken(String token) {
        this.token = token;
        return this;
    }
}
