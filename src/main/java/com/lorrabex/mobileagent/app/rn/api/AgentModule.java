/*
 * Bridges React Native calls to the agent layer: it reads and edits chat history through
 * ObjectBox, opens and closes one agent session, sends chat turns, runs speech transcription, and
 * binds or unbinds agent skills. Two fields hold the shared state, the open AgentSession and the
 * SpeechTranscriber, and most session methods reject while the session is null. So JS must call
 * startAgentSession or resumeAgentSession before chat, addSystemPrompt, buildChat or the callback
 * methods, and stopAgentSession to release both. Results arrive in two ways: each call settles its
 * promise through RNBaseResult, while chat replies and speech text come later as device events
 * named onChatComplete, onPartialResult and onSentenceEnd.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.exception.CommonError;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.app.agent.AgentManager;
import com.lorrabex.mobileagent.app.agent.AgentSession;
import com.lorrabex.mobileagent.app.agent.AgentSessionManager;
import com.lorrabex.mobileagent.app.agent.AgentSessionThread;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.dto.AgentResult;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.app.util.nui.SpeechTranscriber;
import com.lorrabex.mobileagent.dao.AgentChatHistory;
import com.lorrabex.mobileagent.dao.AgentChatHistoryDetail;
import com.lorrabex.mobileagent.dao.AgentFunction;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.objectbox.exception.UniqueViolationException;

import java.util.List;
import java.util.Objects;

@SuppressWarnings({"unused"})
public class AgentModule extends ReactContextBaseJavaModule{

    private final ReactApplicationContext context;

    // The single open session for this module, assigned only when startAgentSessionBase builds one
    // successfully and cleared only by stopAgentSession. While it is set, any further start
    // request is rejected.
    private AgentSession mAgentSession;
    // Created lazily by initSpeechTranscriber and reused while isInit() stays true.
    // stopAgentSession destroys it and sets it back to null.
    private SpeechTranscriber mSpeechTranscriber;

    public AgentModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return "AgentModule";
    }

    @ReactMethod
    public void queryChatHistoryDetail(String sessionId, int pageNum, int pageSize, Promise promise) {
        ZLog.d("调用queryChatHistoryDetail，sessionId:" + sessionId);
        List<AgentChatHistoryDetail> result = ObjectBox.queryChatHistoryDetail(sessionId, pageNum, pageSize);
        WritableNativeArray resultList = new WritableNativeArray();

        for (AgentChatHistoryDetail detail : result) {
            WritableNativeMap resultMap = new WritableNativeMap();
            resultMap.putString("sessionId", detail.sessionId);
            resultMap.putString("role", detail.role);
            resultMap.putString("content", detail.content);
            resultMap.putString("action", detail.action);
            resultMap.putDouble("createTime", detail.createTime);
            resultList.pushMap(resultMap);
        }
        ZLog.d("result:" + resultList);
        RNBaseResult.success(promise, "success", resultList);
    }

    @ReactMethod
    public void queryChatHistoryList(int pageNum, int pageSize, Promise promise) {
        // When there is no current user, requireNonNull throws NullPointerException before any
        // query runs, so the listing is always limited to the signed-in user's id.
        List<AgentChatHistory> result = ObjectBox.queryChatHistoryList(Objects.requireNonNull(CommandManager.currentUser()).getUserId(), pageNum, pageSize);
        WritableNativeArray resultList = new WritableNativeArray();

        for (AgentChatHistory history : result) {
            WritableNativeMap resultMap = new WritableNativeMap();
            resultMap.putString("sessionId", history.sessionId);
            resultMap.putString("title", history.title);
            resultMap.putDouble("createTime", history.createTime);
            resultMap.putDouble("updateTime", history.updateTime);
            resultList.pushMap(resultMap);
        }
        RNBaseResult.success(promise, "success", resultList);
    }

    @ReactMethod
    public void queryChatHistoryByTitle(String title, int pageNum, int pageSize, Promise promise) {
        ZLog.d("调用queryChatHistoryByTitle");
        // The same user-scoped listing as queryChatHistoryList, with the title passed to the store
        // query as an extra filter.
        List<AgentChatHistory> result = ObjectBox.queryChatHistoryByTitle(Objects.requireNonNull(CommandManager.currentUser()).getUserId(), title, pageNum, pageSize);
        WritableNativeArray resultList = new WritableNativeArray();

        for (AgentChatHistory history : result) {
            WritableNativeMap resultMap = new WritableNativeMap();
            resultMap.putString("sessionId", history.sessionId);
            resultMap.putString("title", history.title);
            resultMap.putDouble("createTime", history.createTime);
            resultMap.putDouble("updateTime", history.updateTime);
            resultList.pushMap(resultMap);
        }
        ZLog.d("result:" + resultList);
        RNBaseResult.success(promise, "success", resultList);
    }

    @ReactMethod
    public void updateChatHistoryTitle(String sessionId, String title, Promise promise) {
        ObjectBox.updateChatHistoryTitle(sessionId, title);
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void deleteChatHistory(String sessionId, Promise promise) {
        ObjectBox.deleteChatHistory(sessionId);
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void getAgentConfig(Promise promise) {
        // The returned array is read by position: index 0 is modelName, 1 apiUrl, 2 apiKey and 3
        // endpointId. A non-null array is therefore expected to have at least four entries.
        String[] settings = AgentManager.getAgentSettings();

        //如果没有配置Agent信息
        if (settings == null) {
            RNBaseResult.error(promise, "请先配置Agent信息");
            return;
        }
        WritableNativeMap result = new WritableNativeMap();
        result.putString("modelName", settings[0]);
        result.putString("apiUrl", settings[1]);
        result.putString("apiKey", settings[2]);
        result.putString("endpointId", settings[3]);
        RNBaseResult.success(promise, "success", result);
    }

    @ReactMethod
    public void addSystemPrompt(String msg, Promise promise) {
        ZLog.d("addSystemPrompt,msg:" + msg);
        if (mAgentSession == null) {
            RNBaseResult.error(promise, "请先开启当前会话");
            return;
        }
        // The message goes into the open session's message list only and is not sent to the model
        // here.
        mAgentSession.addSystemMessage(msg);

        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void chat(String msg, Promise promise) {
        ZLog.d("进入chat,msg:" + msg);
        if (mAgentSession == null) {
            RNBaseResult.error(promise, "请先开启当前会话");
            return;
        }
        ZLog.d("chat,sessionId:" + mAgentSession.getSessionId());
        // 检查session是否存在

        boolean isSessionExist = AgentSessionThread.getInstance().isListenerExist(mAgentSession.getSessionId());

        // With no listener for the session id (its session was closed elsewhere), the message is
        // not sent and the call is rejected.
        if (!isSessionExist) {
            RNBaseResult.error(promise, "当前会话已关闭，请重新开启会话");
            return;
        }
        // The promise resolves as soon as the message is handed to sessionChat. The reply reaches
        // JS later as an onChatComplete event from the callback registered in
        // startAgentSessionBase.
        AgentMessage chatMessage = new AgentMessage(mAgentSession.getSessionId(), msg, ChatMessageRole.USER, null);
        AgentSessionManager.sessionChat(chatMessage);
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void stopChat(Promise promise){
        if (mAgentSession == null) {
            RNBaseResult.error(promise, "请先开启当前会话");
            return;
        } else
            mAgentSession.stopChat();

        RNBaseResult.success(promise,"success");
    }

    @ReactMethod
    public void resumeAgentSession(String sessionId, Promise promise) {
        //如果传入的sessionId为null
        if (sessionId == null) {
            // With a null id, the call falls back to the current user's most recent history. If
            // that user has no history, sessionId stays null and is passed on unchanged.
            AgentChatHistory lastHistory = ObjectBox.queryLastChatHistory(Objects.requireNonNull(CommandManager.currentUser()).getUserId());
            if (lastHistory != null)
                sessionId = lastHistory.sessionId;
        }
        startAgentSessionBase(sessionId, promise);
    }

    @ReactMethod
    public void startAgentSession(String sessionId, Promise promise) {
        ZLog.d("进入startAgentSession,sessionId:" + sessionId);
        startAgentSessionBase(sessionId, promise);
    }

    // This is the shared path for both start methods. The build result carries the new
    // AgentSession as its data object, and the lambda below is the per-turn completion callback.
    private void startAgentSessionBase(String sessionId, Promise promise) {
        ZLog.d("startAgentSession,sessionId:" + sessionId);
        //如果已有session，则不再重复开启
        if (mAgentSession != null) {
            RNBaseResult.error(promise, "请先关闭当前会话");
        } else {
            AgentResult result = AgentSessionManager.build(1, sessionId, chatResult -> {
                // The callback can run after stopAgentSession has cleared the field. In that case
                // the result is dropped, because the permission-error lookup below needs the
                // session.
                if (mAgentSession == null) {
                    ZLog.e("会话未创建");
                    return;
                }
                if (chatResult == null) {
                    ZLog.d("result为空，用户手动停止");
                    return;
                }
                ZLog.d("onChatComplete msg:" + chatResult.getMsg() + "; type:" + chatResult.getCode().value());
                if (chatResult.isSuccess()) {
                    WritableNativeMap resultMap = new WritableNativeMap();
                    resultMap.putString("type", "success");
                    resultMap.putString("msg", chatResult.getDataStr());
                    // A permission error recorded for the last chat is attached as errorCode and
                    // errorMsg, so JS gets both the reply and the error in one event.
                    CommonError error = mAgentSession.getLastChatSessionPermissionError();

                    if (error != null) {
                        resultMap.putInt("errorCode", error.getCode());
                        resultMap.putString("errorMsg", error.getMessage());
                    }

                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onChatComplete", resultMap);
                    ZLog.d("onChatComplete:" + chatResult.getDataStr());
                } else {
                    // A failure is emitted only when no job was committed and there is no tool
                    // call. For example, a failed turn that produced a tool call sends no event,
                    // and a plain failure sends its code value as "type".
                    if (!chatResult.isJobCommited() && chatResult.getToolCall() == null) {
                        WritableNativeMap resultMap = new WritableNativeMap();
                        resultMap.putString("type", chatResult.getCode().value());
                        resultMap.putString("msg", chatResult.getMsg());
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onChatComplete", resultMap);
                    }

                }
            });
            if (result.isSuccess()) {
                // The cast relies on build putting an AgentSession in the data object whenever it
                // reports success.
                mAgentSession = (AgentSession) result.getDataObj();
                RNBaseResult.success(promise, result.getMsg(), mAgentSession.getSessionId());
                ZLog.d("执行startAgentSession成功");
            } else {
                ZLog.e("执行startAgentSession失败:" + result.getMsg());
                RNBaseResult.error(promise, result.getMsg());

            }
        }
    }

    @ReactMethod
    public void initSpeechTranscriber(Promise promise) {
        ZLog.d("初始化语音识别服务");
        // An already initialized transcriber is kept, and its callbacks are not registered a
        // second time.
        if (mSpeechTranscriber != null && mSpeechTranscriber.isInit()) {
            ZLog.d("语音识别服务已初始化成功");
        } else {
            // If init fails, the new uninitialized instance stays in the field. The isInit() check
            // above then makes the next call build a fresh one.
            mSpeechTranscriber = new SpeechTranscriber(false);
            if (!mSpeechTranscriber.isInit()) {
                RNBaseResult.error(promise, "语音识别服务初始化失败，可能为录音权限未授权");
                return;
            }
            // Partial text is emitted as onPartialResult and finished sentences as onSentenceEnd,
            // so JS can show live text and act on complete utterances.
            mSpeechTranscriber.setIntermediateResultCallback(result -> {
                ZLog.d("onPartialResult:" + result);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onPartialResult", result);
            });
            mSpeechTranscriber.setUserSpeechCallback(result -> {
                ZLog.d("onSentenceEnd:" + result);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onSentenceEnd", result);
            });
        }
        RNBaseResult.success(promise, "初始化语音识别服务成功");
    }

    @ReactMethod
    public void startListening(Promise promise) {
        ZLog.d("startListening");
        // Listening needs a transcriber that both exists and reports isInit(), which means
        // initSpeechTranscriber must have succeeded first.
        if (mSpeechTranscriber == null || !mSpeechTranscriber.isInit()) {
            ZLog.d("startListening失败");
            RNBaseResult.error(promise, "语音识别服务未初始化成功");
        } else {
            mSpeechTranscriber.setStopByUser(true);
            mSpeechTranscriber.startListening();
            RNBaseResult.success(promise, "success");
            ZLog.d("startListening成功");
        }
    }

    @ReactMethod
    public void stopListening(Promise promise) {
        ZLog.d("stopListening");

        if (mSpeechTranscriber == null) {
            ZLog.d("stopListening失败");
            RNBaseResult.error(promise, "语音识别服务未初始化成功");
        } else {
            // Unlike startListening, this only checks that a transcriber exists, so it also runs
            // stopDialog on one that failed to initialize.
            mSpeechTranscriber.stopDialog();
            RNBaseResult.success(promise, "success");
            ZLog.d("stopListening成功");

        }
    }

    @ReactMethod
    public void sessionJobDoneCallBack(String msg, String param, String sessionId, Promise promise) {
        // The checks run in order: open session, non-empty msg, non-empty sessionId, then
        // sessionId equal to the open session's id. Only when all pass is msg recorded as an
        // assistant message.
        if (mAgentSession == null) {
            RNBaseResult.error(promise, "请先开启会话");
            return;
        }
        if (msg == null || msg.isEmpty()) {
            RNBaseResult.error(promise, "msg不能为空");
            return;
        }

        if (sessionId == null || sessionId.isEmpty()) {
            RNBaseResult.error(promise, "sessionId不能为空");
            return;
        }

        if (!sessionId.equals(mAgentSession.getSessionId())) {
            RNBaseResult.error(promise, "sessionId不匹配");
            return;
        }

        mAgentSession.addAssistantMessage(msg);
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void chatCallBack(String msg, ReadableArray results, Promise promise) {
        if (mAgentSession == null) {
            RNBaseResult.error(promise, "请先开启会话");
            return;
        }
        // An empty or null msg is rejected so that no blank assistant message enters the session.
        if (msg == null || msg.isEmpty()) {
            RNBaseResult.error(promise, "msg不能为空");
            return;
        }
        mAgentSession.addAssistantMessage(msg);
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void buildChat(String msg, Promise promise) {
        if (mAgentSession == null) {
            RNBaseResult.error(promise, "请先开启会话");
            return;
        }
        //先添加用户消息到Session中
        mAgentSession.addUserMessage(msg);

        //构建当前Session中的消息
        List<ChatMessage> messages = mAgentSession.getMessages();
        WritableNativeArray resultList = new WritableNativeArray();
        // Every message in the session is returned in order, including the user message just
        // added. role is the enum constant's name(), and content is cast to String, so non-string
        // content throws ClassCastException.
        for (ChatMessage message : messages) {
            WritableNativeMap resultMap = new WritableNativeMap();
            resultMap.putString("role", message.getRole().name());
            resultMap.putString("content", (String) message.getContent());
            resultList.pushMap(resultMap);
        }
        RNBaseResult.success(promise, "success", resultList);
    }

    @ReactMethod
    public void stopAgentSession(Promise promise) {
        ZLog.d("stopAgentSession");
        if (mAgentSession != null) {
            ZLog.d("stopAgentSession,sessionId:" + mAgentSession.getSessionId());
            // The session is cleared before the field is nulled, and the transcriber is stopped
            // and destroyed as well. The promise resolves even when neither one was open.
            AgentSessionManager.clearSession(mAgentSession);
            mAgentSession = null;
        }
        if (mSpeechTranscriber != null) {
            mSpeechTranscriber.stopDialog();
            mSpeechTranscriber.destroy();
            mSpeechTranscriber = null;
        }
        RNBaseResult.success(promise, "success");
    }


    @ReactMethod
    public void bindAgentSkills(ReadableArray skills, Promise promise) {
        ZLog.d("调用bindAgentSkill,skills:" + skills);
        // Each map must supply functionId, description, parameters, version and skillName. The
        // stored id comes from getRealFunctionId(functionId, version), and the loop goes on after
        // a failed insert.
        if (skills == null || skills.size() == 0) {
            RNBaseResult.error(promise, "skills不能为空");
            return;
        }
        String failed = null;
        for (int i = 0; i < skills.size(); i++) {
            ReadableMap skill = skills.getMap(i);
            String functionId = skill.getString("functionId");
            String description = skill.getString("description");
            String parameters = skill.getString("parameters");
            String version = skill.getString("version");
            AgentFunction agentFunction = new AgentFunction();

            agentFunction.functionId = AgentFunction.getRealFunctionId(functionId, version);
            agentFunction.description = description;
            agentFunction.jsonParameters = parameters;
            agentFunction.chName = skill.getString("skillName");
            try {
                ObjectBox.insertAgentFunction(agentFunction);
            } catch (Exception e) {
                ZLog.e("插入AgentFunction失败,e:" + e + ",agentFunction functionId:" + agentFunction.functionId);
                // A skill that is bound already stays bound; any other failure leaves it unstored.
                if (!(e instanceof UniqueViolationException)) {
                    // failed keeps only the last failing id, so when several skills fail only the
                    // final one appears in the rejection.
                    failed = agentFunction.functionId;
                }
            }
        }
        // The refresh runs before the result is reported, even after failures, so an open
        // session's tools match whatever was actually stored.
        refreshAgentSkills();
        if (failed != null) {
            RNBaseResult.error(promise, "绑定技能失败:" + failed);
            return;
        }
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void unbindAgentSkill(ReadableArray skills, Promise promise) {
        ZLog.d("调用unbindAgentSkill,skills:" + skills);
        if (skills == null || skills.size() == 0) {
            RNBaseResult.error(promise, "skills不能为空");
            return;
        }
        String failed = null;
        for (int i = 0; i < skills.size(); i++) {
            ReadableMap skill = skills.getMap(i);
            String functionId = skill.getString("functionId");
            String version = skill.getString("version");
            String realFunctionId = AgentFunction.getRealFunctionId(functionId, version);
            try {
                // Any exception from the delete counts as a failure, and as in bindAgentSkills
                // only the last failing id is reported.
                ObjectBox.deleteAgentFunctionByFunctionId(realFunctionId);
            } catch (Exception e) {
                ZLog.e("删除AgentFunction失败,e:" + e + ",agentFunction functionId:" + realFunctionId);
                failed = realFunctionId;
            }
        }
        refreshAgentSkills();
        if (failed != null) {
            RNBaseResult.error(promise, "解绑技能失败:" + failed);
            return;
        }
        RNBaseResult.success(promise, "success");
    }

    @ReactMethod
    public void getAgentSkillFileName(String functionId, String version, Promise promise) {
        ZLog.d("调用getAgentSkillFileName,functionId:" + functionId + ",version:" + version);
        // The file name is the combined real function id with ".py" appended, the same id that
        // bindAgentSkills stores.
        String fileName = AgentFunction.getRealFunctionId(functionId, version) + ".py";
        RNBaseResult.success(promise, "success", fileName);
    }

    @ReactMethod
    public void getAgentSkillFileNames(ReadableArray functions, Promise promise) {
        ZLog.d("调用getAgentSkillFileName,functions:" + functions);
        WritableNativeArray resultList = new WritableNativeArray();
        // The output names are in the same order as the input maps, one name per entry.
        for (int i = 0; i < functions.size(); i++) {
            ReadableMap function = functions.getMap(i);
            String functionId = function.getString("functionId");
            String version = function.getString("version");
            String realFunctionId = AgentFunction.getRealFunctionId(functionId, version);
            String fileName = realFunctionId + ".py";
            resultList.pushString(fileName);
        }
        RNBaseResult.success(promise, "success", resultList);
    }

    private void refreshAgentSkills(){
        ZLog.d("调用refreshAgentSkills");
        // Without an open session there are no tools to refresh, so stored skill changes are only
        // written to the store.
        if (mAgentSession != null)
            mAgentSession.refreshTools();
    }

    @ReactMethod
    public void refreshCompleteProcess(Promise promise) {
        ZLog.d("调用refreshCompleteProcess");
        // Every stored agent function is removed, and then the session thread is notified.
        ObjectBox.clearAgentFunction();
        AgentSessionThread.getInstance().notifyThread();
        RNBaseResult.success(promise, "success");
    }
}
