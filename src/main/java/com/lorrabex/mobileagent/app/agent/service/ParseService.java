/*
 * Calls a parsing server over HTTP and turns its HTTP error replies into typed exceptions. It also
 * offers static builders and helpers for JSON mappers, HTTP clients, Retrofit and server-sent
 * event streams. A single lazily created instance builds a Retrofit proxy for ParserApi, and that
 * proxy's client carries the token read when the instance is constructed. parse and probe hand
 * each Single to execute, which blocks the caller until the reply arrives. The client's dispatcher
 * executor is kept so that shutdownExecutor can stop it.
 */
package com.lorrabex.mobileagent.app.agent.service;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionError;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;
import com.lorrabex.mobileagent.app.agent.service.api.ParserApi;
import com.lorrabex.mobileagent.app.agent.service.base.AuthenticationInterceptor;
import com.lorrabex.mobileagent.app.agent.service.exception.AgentAPIError;
import com.lorrabex.mobileagent.app.agent.service.exception.AgentHttpException;
import com.lorrabex.mobileagent.app.agent.service.model.ParseRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.volcengine.ark.runtime.interceptor.ArkResourceStsAuthenticationInterceptor;
import com.volcengine.ark.runtime.interceptor.RequestIdInterceptor;
import com.volcengine.ark.runtime.utils.ResponseBodyCallback;
import com.volcengine.ark.runtime.utils.SSE;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ParseService {

    static final String BASE_REGION = "cn-beijing";
    /**
     * Used only as the read timeout, so a reply may stall up to 600 seconds between reads before
     * the call fails.
     */
    static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(600);
    /**
     * Shared by execute and the typed stream to decode error bodies and event payloads, so both
     * inherit the strict settings of defaultObjectMapper.
     */
    private static final ObjectMapper mapper = defaultObjectMapper();

    private static ParseService instance;

    private final ParserApi api;
    private final ExecutorService executorService;

    /**
     * The instance is created on the first call, and the token handed to its client is read only
     * then.
     */
    public static ParseService getInstance() {
        if (instance == null) {
            instance = new ParseService();
        }
        return instance;
    }

    private ParseService() {
        this(DEFAULT_TIMEOUT);
    }

    private ParseService(Duration timeout) {
        // A fresh mapper with the same settings as the static one feeds the Retrofit converter.
        ObjectMapper mapper = defaultObjectMapper();
        String apiKey = CommandManager.getToken();
        OkHttpClient client = defaultApiKeyClient(apiKey, timeout);
        // The parser's address is a setting.
        api = defaultRetrofit(client, mapper, Pref.getParseServerUrl()).create(ParserApi.class);
        // The dispatcher's executor runs the client's asynchronous calls, and keeping it here lets
        // shutdownExecutor stop it.
        executorService = client.dispatcher().executorService();
    }

    /**
     * Blocks the calling thread until the server answers. The reply arrives as an untyped map, and
     * HTTP error replies surface as exceptions from execute.
     */
    public Map<String, Object> parse(ParseRequest req) {
        return execute(api.parse(req));
    }

    public Map<String, Object> probe() {
        return execute(api.probe());
    }

    /**
     * With these settings a Java field such as requestId maps to the JSON key request_id, null
     * fields are left out of request bodies, and any JSON key with no matching field makes
     * decoding fail.
     */
    public static ObjectMapper defaultObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        return mapper;
    }

    /**
     * Keeps at most five idle connections, each for one second. Only the read timeout is set, so
     * connect and write timeouts stay at OkHttp's defaults.
     */
    public static OkHttpClient defaultApiKeyClient(String token, Duration timeout) {
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthenticationInterceptor(token))
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .readTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Differs from defaultApiKeyClient only in its interceptors, which take a region and a key
     * pair rather than a token. The pool and timeout are the same.
     */
    public static OkHttpClient defaultResourceStsClient(String region, String ak, Duration timeout, String sk) {
        return new OkHttpClient.Builder()
                .addInterceptor(new ArkResourceStsAuthenticationInterceptor(region, ak, sk))
                .addInterceptor(new RequestIdInterceptor())
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .readTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Registers the Jackson converter so bodies use the given mapper, and the RxJava2 adapter so
     * interface methods may return Single.
     */
    public static Retrofit defaultRetrofit(OkHttpClient client, ObjectMapper mapper, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Returns the value or throws. On an HTTP error it reads X-Client-Request-Id from the request
     * that was sent, using an empty string if that lookup throws. It then parses the error body as
     * AgentAPIError and throws AgentHttpException with that error, the status code and the id.
     * Other failures propagate as blockingGet throws them.
     */
    public static <T> T execute(Single<T> apiCall) {
        try {
            return apiCall.blockingGet();
        } catch (HttpException e) {
            String requestId;
            try {
                requestId = e.response().raw().request().headers().get("X-Client-Request-Id");
            } catch (Exception ie) {
                ZLog.e(ie);
                requestId = "";
            }
            try {
                // Without a response or error body there is nothing to decode, so the original
                // HttpException is rethrown.
                if (e.response() == null || e.response().errorBody() == null) {
                    throw e;
                }
                // string() consumes the body, so it can be read only once.
                String errorBody = e.response().errorBody().string();
                AgentAPIError error = mapper.readValue(errorBody, AgentAPIError.class);
                throw new AgentHttpException(error, e, e.code(), requestId);
            } catch (IOException ex) {
                // error body couldn't be read or parsed
                throw e;
            }
        }
    }

    public static Flowable<SSE> stream(Call<ResponseBody> apiCall) {
        return stream(apiCall, false);
    }

    /**
     * Each subscription enqueues the call, and a Retrofit Call can be enqueued only once, so the
     * returned Flowable should be subscribed once. ResponseBodyCallback pushes events into the
     * emitter, and BUFFER keeps all of them while a slow subscriber catches up.
     */
    public static Flowable<SSE> stream(Call<ResponseBody> apiCall, boolean emitDone) {
        return Flowable.create(emitter -> {
            apiCall.enqueue(new ResponseBodyCallback(emitter, emitDone));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Decodes each event's data with the shared strict mapper, so an unknown key in any event ends
     * the stream with an error.
     */
    public static <T> Flowable<T> stream(Call<ResponseBody> apiCall, Class<T> cl) {
        return stream(apiCall).map(sse -> mapper.readValue(sse.getData(), cl));
    }

    /**
     * Uses a plain ObjectMapper, not the snake_case one. A top-level "error" key takes precedence:
     * {"error":{...}} yields a result with only the error set, and otherwise the whole tree maps
     * to ChatCompletionResult. Malformed JSON is logged and returns null.
     */
    public static ChatCompletionResult fromJson(String input) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode node = mapper.readTree(input);
            if (node.has("error")) {
                ChatCompletionError error = mapper.convertValue(node.get("error"), ChatCompletionError.class);
                ChatCompletionResult result = new ChatCompletionResult();
                result.setError(error);
                return result;
            }
            return mapper.convertValue(node, ChatCompletionResult.class);
        } catch (JsonProcessingException e) {
            ZLog.e("json转换失败");
            return null;
        }
    }

    /**
     * Stops the client's executor, so asynchronous calls enqueued afterwards fail.
     */
    public void shutdownExecutor() {
        Objects.requireNonNull(executorService, "executorService must be set in order to shut down");
        executorService.shutdown();
    }

}
