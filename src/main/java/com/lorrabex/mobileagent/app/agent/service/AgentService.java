/*
 * Calls the service at CommandConfig.customerUrl() through Retrofit. The OkHttp client adds the
 * token through AuthenticationInterceptor, and bodies use a Jackson mapper with snake_case names.
 * One lazily created instance holds both API interfaces, which refreshApi rebuilds from the
 * current token and URL. Blocking calls go through execute, which maps HTTP errors to
 * AgentHttpException when the error body parses. The class also offers download to disk,
 * server-sent event streams, and fromJson for chat completion bodies.
 */
package com.lorrabex.mobileagent.app.agent.service;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionError;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionRequest;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;
import com.lorrabex.mobileagent.app.agent.service.api.AgentApi;
import com.lorrabex.mobileagent.app.agent.service.api.AgentFileApi;
import com.lorrabex.mobileagent.app.agent.service.base.AuthenticationInterceptor;
import com.lorrabex.mobileagent.app.agent.service.exception.AgentAPIError;
import com.lorrabex.mobileagent.app.agent.service.exception.AgentHttpException;
import com.lorrabex.mobileagent.app.agent.service.model.AgentApiResult;
import com.lorrabex.mobileagent.app.agent.service.model.AgentAsrTokenResponse;
import com.lorrabex.mobileagent.app.agent.service.model.AgentProcessRecordRequest;
import com.lorrabex.mobileagent.app.agent.service.model.AgentSkill;
import com.lorrabex.mobileagent.app.agent.service.model.CustomerResult;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.pio.PFiles;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.volcengine.ark.runtime.utils.ResponseBodyCallback;
import com.volcengine.ark.runtime.utils.SSE;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 代理云服务
 */
public class AgentService {

    private static AgentService instance;

    public static AgentService getInstance() {
        if (instance == null) {
            instance = new AgentService();
        }

        return instance;
    }

    /**
     * Replaces the shared instance with a fresh one that builds new clients; references to the old
     * instance keep its old clients.
     */
    public static void refreshInstance() {
        instance = new AgentService();
    }

    private AgentApi api;
    private AgentFileApi fileApi;
    private static final ObjectMapper mapper = defaultObjectMapper();
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(15);

    private AgentService() {
        refreshApi();
    }

    public void refreshApi() {
        // The token and base URL are read at call time. Both interfaces share this Retrofit, with
        // one client, one token and a 15-second read timeout.
        Retrofit retrofit = defaultRetrofit(defaultApiKeyClient(CommandManager.getToken(), DEFAULT_TIMEOUT),
                mapper, CommandConfig.customerUrl());
        this.api = retrofit.create(AgentApi.class);
        this.fileApi = retrofit.create(AgentFileApi.class);
    }

    /**
     * 实现文件的下载
     *
     * @param fileUrl  文件下载的地址
     * @param filePath 保存文件的路径
     */
    public boolean downloadAndSave(String fileUrl, String filePath) {
        try {
            // Runs synchronously on the calling thread; an IOException from the call or from
            // opening the file is logged and yields false.
            Response<ResponseBody> response = fileApi.downloadFile(fileUrl).execute();
            if (response.isSuccessful()) {
                // 将文件内容保存到本地磁盘
                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath, false);
                     ResponseBody responseBody = response.body()) {
                    if (responseBody != null) {
                        // bytes() loads the whole body into memory before writing it out.
                        PFiles.write(new ByteArrayInputStream(responseBody.bytes()), fileOutputStream);
                        // True only when the response succeeded, had a body and the file exists
                        // afterwards; every other path falls through to false.
                        if (PFiles.exists(filePath)) {
                            return true;
                        } else {
                            ZLog.e("技能文件保存失败");
                        }
                    } else {
                        ZLog.e("技能文件下载失败,responseBody is null");
                    }
                }
            } else {
                ZLog.e("技能文件下载失败" + response);
            }
        } catch (IOException e) {
            ZLog.e("技能流程下载失败：", e);
        }
        return false;
    }

    /**
     * 根据 key 获取文件下载链接
     *
     * @param key 文件存储的key
     * @return 文件下载链接
     */
    public String getDownloadUrl(String key) {
        try {
            // A null result, null data or any exception, including AgentHttpException from
            // execute, ends in null, so callers must check for null.
            AgentApiResult<String> result = execute(api.getDownloadUrl(key));
            if (result != null && result.getData() != null) {
                return result.getData();
            } else {
                ZLog.e("获取文件下载URL失败：返回数据为空");
            }
        } catch (Exception e) {
            ZLog.e("获取文件下载URL失败：", e);
        }
        return null;
    }

    /**
     * 文件下载，并保存到本地指定目录
     *
     * @param url      文件下载的地址
     * @param saveFile 文件保存的全路径名
     * @return true - 下载成功，false - 下载失败
     */
    public boolean downloadFile(String url, String saveFile) {
        // Runs PFiles.ensureDir on the full save path first; the result is exactly that of
        // downloadAndSave.
        PFiles.ensureDir(saveFile);
        return downloadAndSave(url, saveFile);
    }

    public static ObjectMapper defaultObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // An unknown property in a response body throws. On output, null fields are omitted and a
        // property such as requestId is written as request_id.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        return mapper;
    }

    public static OkHttpClient defaultApiKeyClient(String token, Duration timeout) {
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthenticationInterceptor(token))
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .readTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS)
                .build();
    }


    public static Retrofit defaultRetrofit(OkHttpClient client, ObjectMapper mapper, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static <T> T execute(Single<T> apiCall) {
        try {
            return apiCall.blockingGet();
        } catch (HttpException e) {
            String requestId = "";
            try {
                // The id comes from the headers of the request that failed. If any step is null,
                // the exception is logged and the id stays empty.
                requestId = e.response().raw().request().headers().get("X-Client-Request-Id");
            } catch (Exception e1) {
                ZLog.e(e1);
            }
            try {
                // With no error body there is nothing to map, so the original HttpException is
                // rethrown.
                if (e.response() == null || e.response().errorBody() == null) {
                    throw e;
                }
                String errorBody = e.response().errorBody().string();
                // Reading or parsing the body can throw IOException; that is caught below and the
                // original HttpException is thrown instead.
                AgentAPIError error = mapper.readValue(errorBody, AgentAPIError.class);
                throw new AgentHttpException(error, e, e.code(), requestId);
            } catch (IOException ex1) {
                // couldn't parse error body
                throw e;
            }
        }
    }

    public static Flowable<SSE> stream(Call<ResponseBody> apiCall) {
        return stream(apiCall, false);
    }

    public static Flowable<SSE> stream(Call<ResponseBody> apiCall, boolean markDone) {
        // The call is enqueued on subscribe and ResponseBodyCallback emits each event. BUFFER
        // queues every event for a slow subscriber.
        return Flowable.create(emitter ->
                        apiCall.enqueue(new ResponseBodyCallback(emitter, markDone))
                , BackpressureStrategy.BUFFER);
    }

    public static <T> Flowable<T> stream(Call<ResponseBody> apiCall, Class<T> cl) {

        // Each event's data is parsed with the shared mapper; a parse failure ends the stream with
        // an error.
        return stream(apiCall).map(sse -> mapper.readValue(sse.getData(), cl));
    }

    public CustomerResult createChatCompletion(ChatCompletionRequest request) {
        return execute(this.api.createChatCompletion(request));
    }

    public AgentApiResult<Map<String, String>> getFragmentOperationsUrl() {
        return execute(this.api.getFragmentOperationsUrl());
    }

    public AgentApiResult<Map<String, Object>> getFragmentOperationsInfo(Map<String, String> request) {
        return execute(this.api.getFragmentOperationsInfo(request));
    }

    public AgentApiResult<Object> reportProcessRecord(AgentProcessRecordRequest request) {
        return execute(this.api.reportProcessRecord(request));
    }

    public AgentApiResult<AgentAsrTokenResponse> getToken() {
        return execute(this.api.getToken());
    }

    public AgentApiResult<List<AgentSkill>> getAllUserSkill() {
        return execute(this.api.getAllUserSkill());
    }

    public static ChatCompletionResult fromJson(String jsonString) {
        // A fresh default ObjectMapper is used here, so the shared mapper's snake_case naming and
        // NON_NULL inclusion do not apply.
        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode;
        try {
            rootNode = mapper.readTree(jsonString);
            // A top-level "error" key wins: only the error is copied into the result and other
            // fields are ignored.
            if (rootNode.has("error")) {
                JsonNode errorNode = rootNode.get("error");
                ChatCompletionError completionError = mapper.convertValue(errorNode, ChatCompletionError.class);
                ChatCompletionResult completionResult = new ChatCompletionResult();
                completionResult.setError(completionError);
                return completionResult;
            } else {
                return mapper.convertValue(rootNode, ChatCompletionResult.class);
            }
        } catch (JsonProcessingException e) {
            ZLog.e("json转换失败");
            return null;
        }
    }

}
