/*
 * Runs a voice assistant as a single state machine over Status, drawn on a floating circular menu.
 * Every transition goes through changeStatus, which stores the new status and synchronously calls
 * one listener that updates the menu, starts or stops recognition, sends a message to
 * AgentSessionManager, or speaks text. The conversation loop runs from speech ending
 * (autoEndSpeak) into LISTENING, then recognized text (userInputDone) into THINKING, then the
 * session callback (modelResponse) back to SPEAKING. Task runner events from EventBus move
 * THINKING to RUNNING and back. Opening the menu saves the current status and closing it restores
 * that status. Speech, recognition and wake-up work only after bindTTS, bindASR and bindWakeUp
 * have set them up.
 */
package com.lorrabex.mobileagent.app.agent;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.dto.AgentResult;
import com.lorrabex.mobileagent.app.event.RpaRunnerStateEvent;
import com.lorrabex.mobileagent.app.ui.floaty.CircularMenu;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.app.ui.floaty.VoiceWakeManager;
import com.lorrabex.mobileagent.app.util.nui.SpeechTranscriber;
import com.lorrabex.mobileagent.app.util.nui.TTSSpeaker;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;
import com.lorrabex.util.Callback;
import com.lorrabex.util.NetworkUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.atomic.AtomicReference;

/**
 * All state lives in the one lazily created instance, and lambdas stored in its fields reach it
 * again through getInstance().
 */
public class AgentTars {
    /**
     * Spoken by the READY branch of the listener when the wake-up service is enabled; the
     * speech-done callback then puts the agent to sleep and sets the sleeping icon.
     */
    public static final String GOODBYE = "我去休息了，需要时说“塔斯塔斯”将我唤醒";
    /**
     * Spoken by listeningTimeout only when the wake-up service is disabled, so it never overlaps
     * the goodbye speech that the READY branch plays in the other case.
     */
    public static final String LISTENING_TIMEOUT_MESSAGE="输入超时啦，请检查下麦克风或换个安静地方重试~";
    /**
     * start() adds this to the new session as the assistant's first message and then speaks it, so
     * the history opens with the agent's prompt to the user.
     */
    public static final String WELCOME = "请说出让我执行的任务";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; exit() sets
     * it back to null so the next getInstance builds a fresh agent.
     */
    private static volatile AgentTars instance;

    /**
     * Main-looper handler used only to schedule the listening timeout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that stopListening can remove the same reference that the LISTENING
     * branch posted.
     */
    private Runnable mListeningTimeoutRunnable=this::listeningTimeout;
    /**
     * Timeout in milliseconds: 30 * 1000 = 30000, which is 30 seconds of listening.
     */
    private int LISTENING_TIMEOUT = 30 * 1000;
    /**
     * interrupt() in LISTENING goes to READY and stops recognition. The READY branch already
     * speaks the goodbye when wake-up is enabled, so the timeout message is spoken only otherwise.
     * Its done callback clears the one-shot listener, and dismissing the bubble cancels the
     * speech.
     */
    public void listeningTimeout(){
        getInstance().interrupt();
        if (!Pref.isWakeupServiceEnabled()) {
            showBubbleSpeech(LISTENING_TIMEOUT_MESSAGE,s -> {
                onSpeechDoneOrStopListener = null;
            },()-> stopSpeak());
        }
    }
    /**
     * 0-休眠（响应唤醒词）, 1-已唤醒（忽略唤醒词）
     */
    private volatile int sleepingState = 1;
    /**
     * Created by bindTTS and released by unbindTTS; speak and stopSpeak do nothing while it is
     * null or not initialized.
     */
    private volatile TTSSpeaker mTtsSpeaker;
    /**
     * Created lazily by bindASR and recreated by ensureAsrAvailable whenever it is missing or not
     * initialized.
     */
    private volatile SpeechTranscriber mSpeechTranscriber;
    /**
     * Non-null only between a successful start() and clearSession(); isSessionRunning and the
     * event handler depend on that.
     */
    private volatile AgentSession mAgentSession;
    /**
     * When true, the end of speech moves the agent to LISTENING and recognized text is sent to
     * think. When false, the end of speech only closes the bubble and recognized text is ignored.
     * The SPEAKING branch sets it true, while showError and the bubble helpers set it false.
     */
    private volatile boolean isAutoTrigger = true;
    /**
     * Written only by the constructor and by changeStatus.
     */
    private final AtomicReference<Status> mStatus = new AtomicReference<>(Status.READY);

    /**
     * Status to restore when the menu collapses. expandMenu records it, and taskEnd overwrites it
     * while the menu is open. The event handler also reads it to recognise a manual task that
     * ended while the menu was expanded.
     */
    private volatile AtomicReference<Status> statusBeforeExpanded = new AtomicReference<>(null);
    /**
     * The task result taskEnd keeps while the menu is expanded; the collapse hands it to THINKING.
     */
    private final AtomicReference<AgentMessage> messageBeforeExpanded = new AtomicReference<>(null);

    /**
     * Reacts to each status right after changeStatus stores it. Most branches touch the menu only
     * while it is showing. EXPANDED expands the menu without that check. COLLAPSING and TERMINATED
     * have no branch.
     */
    private final AgentStatusListener mAgentStatusListener = (status, o) -> {
        ZLog.d("AgentStatusListener:" + status.name());
        if (status.equals(Status.LISTENING)) {
            // wake() sets sleepingState to 1, and wakeUpCallback ignores the wake keyword in that
            // state, so a wake word heard during a conversation does not restart it.
            wake();
            // startListening returns false when there is no network or recognition fails to start;
            // in that case the icon stays as it is and no timeout is armed.
            if (getInstance().startListening()) {
                if (FloatyWindowManger.isCircularMenuShowing()) {
                    FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.LISTENING);
                    FloatyWindowManger.getsCircularMenu().get().getWindow().clearBubblePopDismissListener();
                    FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
                    // 启动超时计时器
                    mHandler.postDelayed(mListeningTimeoutRunnable, LISTENING_TIMEOUT);
                }
            }
        } else if (status.equals(Status.THINKING)) {
            // 停止监听
            stopListening();
            // THINKING stops recognition first, which also cancels the timeout and restores the
            // volume that was turned down while listening.
            wake();
            // showError calls interruptAllToReady, which takes THINKING back to READY and releases
            // the session.
            if (o == null) {
                showError("输入内容为空，无法进行思考");
                return;
            }
            AgentMessage message;
            try {
                // A non-AgentMessage payload raises ClassCastException, which is caught and
                // reported instead of crashing the listener.
                message = (AgentMessage) o;
            } catch (Exception e) {
                showError("输入内容格式错误，无法进行思考");
                return;
            }
            // The icon changes before the message goes to AgentSessionManager.sessionChat. The
            // reply comes back later through the callback given to AgentSessionManager.build in
            // start().
            if (FloatyWindowManger.isCircularMenuShowing()) {
                FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.THINKING);
                FloatyWindowManger.getsCircularMenu().get().getWindow().clearBubblePopDismissListener();
                FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
                FloatyWindowManger.getsCircularMenu().get().getWindow().disableJobRunningViewButton();
            }
            // 思考
            AgentSessionManager.sessionChat(message);
        } else if (status.equals(Status.SPEAKING)) {
            // The text is spoken only while the menu is showing. auto(true) makes sure the end of
            // this speech moves on to LISTENING, which closes the conversation loop.
            wake();
            if (FloatyWindowManger.isCircularMenuShowing()) {
                if (o != null) {
                    // 播放结果
                    auto(true).speak(o.toString());
                } else {
                    // showError from SPEAKING turns auto-trigger off, moves to READY and cancels
                    // speech.
                    showError("返回内容为空，无法进行语音播报");
                    return;
                }
                // 显示对话中悬浮
                FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.CHATTING);
                FloatyWindowManger.getsCircularMenu().get().getWindow().clearBubblePopDismissListener();
                // Closing the bubble calls interrupt(), which in SPEAKING moves to LISTENING and
                // cancels speech, so the user can cut the reply short and speak at once.
                FloatyWindowManger.getsCircularMenu().get().showBubblePop(o.toString(), () -> {
                    // 开启监听
                    getInstance().interrupt();
                });
                FloatyWindowManger.getsCircularMenu().get().getWindow().disableJobRunningViewButton();
            }
        } else if (status.equals(Status.RUNNING) || status.equals(Status.NONE_SESSION_RUNNING)) {
            // Both a session task and a manual task show the running icon and enable the
            // running-job button.
            wake();
            if (FloatyWindowManger.isCircularMenuShowing()) {
                FloatyWindowManger.getsCircularMenu().get().getWindow().clearBubblePopDismissListener();
                // 显示执行中悬浮
                FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
                FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.RUNNING);
                FloatyWindowManger.getsCircularMenu().get().getWindow().enableJobRunningViewButton();
            }
        } else if (status.equals(Status.READY)) {
            // Everything here, including releasing the session, happens only while the menu is
            // showing. With wake-up enabled, the goodbye is spoken and its done callback sets
            // sleepingState to 0 and picks the SLEEPING or READY icon. Without wake-up, the READY
            // icon is set at once.
            if (FloatyWindowManger.isCircularMenuShowing()) {
                FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
                // 显示待命中
                wake();
                if (Pref.isWakeupServiceEnabled()) {
                    showBubbleSpeech(GOODBYE,s -> {
                        onSpeechDoneOrStopListener = null;
                        sleep();
                        readyToSleeping();
                    },()-> stopSpeak());
                } else {
                    sleepingToReady();
                }
                // 释放session
                clearSession();
                FloatyWindowManger.getsCircularMenu().get().getWindow().disableJobRunningViewButton();
            }
        }else if (status.equals(Status.EXPANDED)) {
            // 展开菜单
            FloatyWindowManger.getsCircularMenu().get().expand();
        }
    };

    /**
     * Acts only while asleep (state 0) with the wake-up service enabled. It strips a fixed prefix,
     * parses the rest as JSON, and compares the keyword of the first element of "rlt" with the
     * wake keyword. A match starts a session with auto-trigger on. Any other keyword, a missing
     * field or an empty array is ignored.
     */
    private Callback<String> wakeUpCallback= s->{
        if (sleepingState != 1 && Pref.isWakeupServiceEnabled()){
            // 处理回调结果
            if (s != null && !s.isEmpty()) {
                // 解析JSON数据
                try {
                    // Drops the first 14 characters as a prefix before parsing.
                    String jsonStr = s.substring(14); // 去掉前缀
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode rootNode = mapper.readTree(jsonStr);
                    // 检查识别结果
                    JsonNode rltNode = rootNode.get("rlt");
                    if (rltNode != null && rltNode.isArray()) {
                        // On an empty array, get(0) returns null, so the null check skips it.
                        JsonNode firstResult = rltNode.get(0);
                        if (firstResult != null) {
                            JsonNode keywordNode = firstResult.get("keyword");
                            if (keywordNode != null) {
                                String keyword = keywordNode.asText();
                                if ("塔斯塔斯".equals(keyword)) {
                                    try {
                                        // 先说欢迎词，然后语音识别会自动启动
                                        getInstance().auto(true).start();
                                    }catch (AgentStatusChangeException | AgentException e){
                                        ZLog.e("wakeUpCallback start error:",e);
                                    }
                                }
                            }
                        }
                    }
                } catch (JsonProcessingException e) {
                    final String message = "wakeUpCallback json parse error:"+e.getMessage();
                    ZLog.e(message);
                }
            }
        }else {
            ZLog.d("sleepingState is 1,return");
        }
    };
    /**
     * One-shot hook set by the three-argument showBubbleSpeech. The TTS listener calls it after
     * autoEndSpeak, passing null from onDone and the stop argument from onStop. The callbacks
     * given in this class set it back to null themselves.
     */
    public Callback<String> onSpeechDoneOrStopListener=null;

    /**
     * exit() undoes the EventBus registration.
     */
    private AgentTars() {
        mStatus.set(Status.READY);
        // job starts and ends come back through onRpaRunnerStateEvent
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids the lock once the instance
     * exists.
     */
    public static AgentTars getInstance() {
        if (instance == null) {
            synchronized (AgentTars.class) {
                if (instance == null) {
                    instance = new AgentTars();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so that calls can be chained, as in auto(true).start() or
     * auto(false).speak(text).
     */
    public AgentTars auto(boolean isAutoTrigger) {
        this.isAutoTrigger = isAutoTrigger;
        return this;
    }

    /**
     * Shows SLEEPING only while the wake-up service is actually listening for the keyword, so that
     * icon promises wake-up works; otherwise it shows READY.
     */
    private void readyToSleeping(){
        if (FloatyWindowManger.isCircularMenuShowing()) {
            // 如果语音唤醒已经开启则开启“休眠”状态
            if (VoiceWakeManager.getInstance().isAbilityBegin()) {
                FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.SLEEPING);
            } else {
                FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.READY);
            }
        }
    }
    /**
     * 0 lets wakeUpCallback react to the wake keyword.
     */
    public void sleep(){
        sleepingState= 0;
    }

    /**
     * 1 makes wakeUpCallback ignore the wake keyword; each listener branch calls this when it
     * enters its status.
     */
    public void wake(){
        sleepingState= 1;
    }

    public void sleepingToReady(){
        if (FloatyWindowManger.isCircularMenuShowing()) {
            FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.READY);
        }
    }

    /**
     * Returns the saved status, which can still hold the value from an earlier expand after the
     * menu has collapsed.
     */
    public Status getStatusBeforeExpanded() {
        return statusBeforeExpanded.get();
    }

    public Status getCurrentStatus() {
        return mStatus.get();
    }

    /**
     * Thrown by start() with the message from a failed session build.
     */
    public static class AgentException extends Exception {
        public AgentException(String message) {
            super(message);
        }
    }

    /**
     * Carries both states as Status.value() numbers, for example 1 for READY and 3 for LISTENING.
     */
    public static class AgentStatusChangeException extends Exception {
        public final int currentStatus;
        public final int targetStatus;

        public AgentStatusChangeException(String message, int currentStatus, int targetStatus) {
            super(message);
            this.currentStatus = currentStatus;
            this.targetStatus = targetStatus;
        }
    }

    /**
     * 当前智能体使用说明：
     * 引入针对智能体状态机的控制机制，状态机详情见AgentTars.Status。<br/>
     * 当用户动作触发后，通过AgentTars实例向其发送对应的事件来手动变更状态，并在回调AgentStatusListener中处理对应状态下的逻辑。<br/>
     * agent通过语音唤醒自动唤起，并通过AgentTars.Status.READY状态中的start事件自动触发语音接收，用户说话完毕后自动发送agent思考，agent思考完成后语音播报思考结果，<br/>
     * 播报完成后自动进入语音接收，从而实现用户与agent之间的循环多轮对话。
     */
    public void start() throws AgentException, AgentStatusChangeException,CommonError {
        // While the menu is expanded, start collapses it first and retries in the collapse
        // callback. That callback cannot throw, so errors become showError there. The retry passes
        // the READY check only if the menu was opened from READY.
        if (getCurrentStatus() == Status.EXPANDED) {
            collapseMenu(b -> {
                try {
                    start();
                } catch (AgentException | AgentStatusChangeException ae) {
                    String message = "语音识别服务开启失败:";
                    ZLog.e(message, ae);
                    getInstance().showError("服务异常，请稍后重试");
                }catch (CommonError ce){

                    getInstance().showError(ce.getMessage());
                }
            });
            return;
        }
        // This check and the two after it show a message and return without changing status.
        if (!NetworkUtils.isNetworkAvailable(GlobalAppContext.get())) {
            String message="网络异常，请检查后重试";
            ZLog.e(message);
            FloatyWindowManger.getsCircularMenu().get().showBubblePopTimeout(message, 5000);
            return;
        }
        if (getCurrentStatus() == Status.RUNNING || getCurrentStatus() == Status.NONE_SESSION_RUNNING) {
            String message = "有流程正在运行，无法开启语音会话";
            GlobalAppContext.toast(message);
            return;
        }
        // Any other non-READY status (for example SPEAKING or LISTENING) is only logged; the call
        // returns without an exception.
        if (getCurrentStatus() != Status.READY) {
            String message = "start error,agent is not ready,need to transfer to" + Status.SPEAKING.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.READY.name();
            ZLog.w(message, this.getCurrentStatus().value(), Status.SPEAKING.value());
            return;
        }
        // Asks for the accessibility service to be enabled and still throws, so the caller has to
        // call start again once it is on.
        if (!AccessibilityServiceTool.isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            AccessibilityServiceTool.enableAccessibilityService();
            throw new CommonError(ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED);
        }
        // The callback handles every model reply in the session. A null reply reports an
        // interruption. Success with text goes to modelResponse. A stop-dialog failure speaks its
        // message, or returns to READY when the message is empty. Any other failure with no tool
        // call speaks its message as a reply. A committed job or a tool call leaves the status
        // unchanged.
        AgentResult agentResult = AgentSessionManager.build(0, agentResponse -> {
            try {
                if (agentResponse == null) {
                    showError("会话被打断，请重新尝试");
                    return;
                }
                if (agentResponse.isSuccess()) {
                    if(agentResponse.getDataStr()==null||agentResponse.getDataStr().isEmpty()){
                        showError("未知的模型返回内容，请重新尝试下");
                        return;
                    }
                    modelResponse(agentResponse.getDataStr());
                } else {
                    if (!agentResponse.isJobCommited()) {
                        if (agentResponse.isStopDialog()) {
                            if (agentResponse.getMsg() != null && !agentResponse.getMsg().isEmpty()) {
                                    showBubbleSpeech(agentResponse.getMsg());
                            } else {
                                ZLog.w("start,auto modelResponse null or empty");
                                if (FloatyWindowManger.isCircularMenuShowing()) {
                                    FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
                                }
                                interruptAllToReady();
                            }
                        } else if(agentResponse.getToolCall()==null) {
                                modelResponse(agentResponse.getMsg());
                        }
                    }
                }
            } catch (AgentStatusChangeException e) {
                ZLog.e("start,auto modelResponse error:"+e.getMessage());
            }
        }, AGENT_PROMPT);
        // Seeds the session with a system message about the page and the welcome reply, then
        // enters SPEAKING. Because the SPEAKING branch sets auto(true), the end of the welcome
        // speech starts listening.
        if (agentResult.isSuccess()) {
            mAgentSession = (AgentSession) agentResult.getDataObj();
            mAgentSession.addSystemMessage("当前手机页面是:未知页面");
            mAgentSession.addAssistantMessage(WELCOME);//加上默认的回答
            checkCurrentVolume();
            changeStatus(Status.SPEAKING, WELCOME);
        } else {
            throw new AgentException(agentResult.getMsg());
        }

    }

    //当 开始对话时，检查音量是否太小，并toast
    private void checkCurrentVolume() {
        // Integer division: with a maximum of 15, 15/10 = 1, so the toast appears only at volume
        // 0. It also records currentVolume, which stopListening compares against later.
        AudioManager audioManager = (AudioManager) GlobalAppContext.get().getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ZLog.d( "checkCurrentVolume当前音量:" + currentVolume+",最大音量:"+maxVolume);
        if (currentVolume < maxVolume/10){
            GlobalAppContext.toast("请调高音量");
        }
    }

    /**
     * The only valid move out of SPEAKING into LISTENING; any other status throws.
     */
    public void endSpeak() throws AgentStatusChangeException {
        if (getCurrentStatus() != Status.SPEAKING) {
            String message = "endSpeak error,agent is not speaking,need to transfer to" + Status.LISTENING.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.SPEAKING.name();
            throw new AgentStatusChangeException(message, this.getCurrentStatus().value(), Status.LISTENING.value());
        }
        changeStatus(Status.LISTENING, null);
    }

    /**
     * Called from the TTS onDone and onStop callbacks. With auto-trigger on it requires SPEAKING,
     * so a stop that happens after the status has already moved throws, and the caller catches and
     * logs it. With auto-trigger off it only closes the bubble, and it leaves the bubble open
     * without network so that the network error stays visible.
     */
    private void autoEndSpeak() throws AgentStatusChangeException{
        if (isAutoTrigger) {
            endSpeak();
        }else{
            // 非自动触发时，在停止朗读之后关闭气泡
            // 网络未断开才自动关闭气泡
            if (FloatyWindowManger.isCircularMenuShowing()&&NetworkUtils.isNetworkAvailable(GlobalAppContext.get())) {
                FloatyWindowManger.getsCircularMenu().get().getWindow().clearBubblePopDismissListener();
                FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
            }
        }
    }
    /**
     * Allowed from LISTENING (recognized speech) and from RUNNING; any other status throws.
     */
    public void think(AgentMessage agentMessage) throws AgentStatusChangeException {
        if (getCurrentStatus() != Status.LISTENING && getCurrentStatus() != Status.RUNNING) {
            String message = "think error,agent is not listening or running,need to transfer to" + Status.THINKING.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.LISTENING.name() + " or " + Status.RUNNING.name();
            throw new AgentStatusChangeException(message, this.getCurrentStatus().value(), Status.THINKING.value());
        }
        changeStatus(Status.THINKING, agentMessage);
    }

    /**
     * An empty result cancels listening through interrupt(), moving LISTENING to READY. Text is
     * passed on only with auto-trigger on and an open session; otherwise it is dropped.
     */
    private void userInputDone(String input) throws AgentStatusChangeException {
        ZLog.d("userInputDone:"+input);
        if (input == null || input.isEmpty()) {
            interrupt();
            return;
        }
        if (isAutoTrigger) {
            if (mAgentSession != null) {
                think(new AgentMessage(mAgentSession.getSessionId(), input, ChatMessageRole.USER, null));
            }
        }
    }

    /**
     * Only a reply that arrives while THINKING is spoken. A reply that comes after interrupt() has
     * left THINKING throws, and the session callback logs it.
     */
    private void modelResponse(String result) throws AgentStatusChangeException {
        if (getCurrentStatus() != Status.THINKING) {
            String message = "modelResponse error,agent is not thinking,need to transfer to" + Status.SPEAKING.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.THINKING.name();
            throw new AgentStatusChangeException(message, this.getCurrentStatus().value(), Status.SPEAKING.value());
        }
        changeStatus(Status.SPEAKING, result);
    }

    /**
     * Reached from the event handler when a task starts inside a session.
     */
    public void triggerTask() throws AgentStatusChangeException {
        if (getCurrentStatus() != Status.THINKING) {
            String message = "triggerTask error,agent is not thinking,need to transfer to" + Status.RUNNING.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.THINKING.name();
            throw new AgentStatusChangeException(message, this.getCurrentStatus().value(), Status.RUNNING.value());
        }
        changeStatus(Status.RUNNING, null);
    }

    /**
     * The status check only logs, and the method goes on. While the menu is expanded, the result
     * and the target status are saved for collapseMenu. For example, a result m while expanded
     * gives THINKING plus m, so collapsing sends m to the model. Otherwise RUNNING goes to
     * THINKING with the message, and every other status goes to READY.
     */
    public void taskEnd(AgentMessage agentMessage) throws AgentStatusChangeException {
        if (getCurrentStatus() != Status.RUNNING && getCurrentStatus() != Status.NONE_SESSION_RUNNING && getCurrentStatus() != Status.EXPANDED) {
            String message = "taskEnd error,agent is not running or none session running,need to transfer to" + Status.SPEAKING.name() + " or " + Status.READY.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.RUNNING.name() + " or " + Status.NONE_SESSION_RUNNING.name();
            ZLog.w(message, this.getCurrentStatus().value(), Status.SPEAKING.value());
        }
        if (getCurrentStatus() == Status.EXPANDED) {
            messageBeforeExpanded.set(agentMessage);
            if (agentMessage == null) {
                statusBeforeExpanded.set(Status.READY);
            } else {
                statusBeforeExpanded.set(Status.THINKING);
            }
        } else {
            if (getCurrentStatus() == Status.RUNNING) {
                changeStatus(Status.THINKING, agentMessage);
            } else {
                changeStatus(Status.READY, null);
            }
        }
    }

    /**
     * While expanded, it waits for the collapse and then overrides the restored status with
     * NONE_SESSION_RUNNING. In any other non-READY status it only logs a warning and still makes
     * the move.
     */
    public void manualTask() throws AgentStatusChangeException {
        ZLog.d("manualTask,current Status:" + getCurrentStatus().name());
        if (getCurrentStatus() == Status.EXPANDED) {
            collapseMenu(b -> {
                changeStatus(Status.NONE_SESSION_RUNNING, null);
            });
        } else {
            if (getCurrentStatus() != Status.READY) {
                String message = "manualTask error,agent is not ready,need to transfer to" + Status.NONE_SESSION_RUNNING.name() + ", but current status is " + getCurrentStatus().name() + ",should be " + Status.READY.name();
                ZLog.w(new AgentStatusChangeException(message, this.getCurrentStatus().value(), Status.NONE_SESSION_RUNNING.value()));
            }
            changeStatus(Status.NONE_SESSION_RUNNING, null);
        }
    }

    /**
     * During a conversation (listening, speaking or thinking), this ends the conversation instead
     * of expanding. From READY, RUNNING or NONE_SESSION_RUNNING it saves the status and expands.
     * EXPANDED, COLLAPSING and TERMINATED are ignored.
     */
    public void expandMenu() {
        ZLog.d("expandMenu,current Status:" + getCurrentStatus().name());
        if (getCurrentStatus() == Status.LISTENING || getCurrentStatus() == Status.SPEAKING || getCurrentStatus() == Status.THINKING) {
            // 如果当前是监听、播放、思考状态则直接退出循环
            interruptAllToReady();
        } else if (getCurrentStatus() == Status.READY || getCurrentStatus() == Status.RUNNING || getCurrentStatus() == Status.NONE_SESSION_RUNNING) {
            statusBeforeExpanded.set(getCurrentStatus());
            changeStatus(Status.EXPANDED, null);
        } else {
            return;
        }
    }

    /**
     * Does nothing unless the menu is expanded. COLLAPSING is set during the animation so that
     * expandMenu ignores taps in the meantime. The saved message is taken with getAndSet(null), so
     * it is delivered only once.
     */
    public void collapseMenu(Callback<Boolean> collapseCallback) {
        ZLog.d("collapseMenu,current Status:" + getCurrentStatus().name());
        if (getCurrentStatus() != Status.EXPANDED) {
            return;
        }
        changeStatus(Status.COLLAPSING, null);
        FloatyWindowManger.getsCircularMenu().get().collapse(aBoolean -> {
            // Restores the state saved before expanding, or the one set by taskEnd with its task
            // result. The callback always receives true.
            changeStatus(statusBeforeExpanded.get(), messageBeforeExpanded.getAndSet(null));
            if (collapseCallback != null) {
                collapseCallback.call(true);
            }
        });
    }

    /**
     * Collapses with no follow-up action.
     */
    public void collapseMenu() {
        collapseMenu(null);
    }

    /**
     * 中断agent当前状态的动作，如果是听则停止听，如果是说则停止说，如果是思考则回到待机
     */
    public void interrupt() {
        // SPEAKING moves to LISTENING and starts recognition before speech is cancelled. LISTENING
        // and THINKING go to READY, which releases the session. A reply that arrives after
        // THINKING was interrupted is rejected by modelResponse. Other statuses are left
        // unchanged.
        ZLog.d("interrupt,current Status:" + getCurrentStatus().name());
        if (getCurrentStatus() == Status.SPEAKING) {
            // 打断说话，回到收集命令
            changeStatus(Status.LISTENING, null);
            stopSpeak();
        } else if (getCurrentStatus() == Status.LISTENING) {
            // 打断收集命令,回到待机
            changeStatus(Status.READY, null);
            stopListening();
        } else if (getCurrentStatus() == Status.THINKING) {
            // 打断生成内容，回到待机
            changeStatus(Status.READY, null);
        }
    }

    /**
     * 关闭所有功能，回到ready状态
     */
    public void interruptAllToReady() {
        // Turning auto-trigger off before cancelling speech makes the following onStop only close
        // the bubble instead of trying endSpeak. That is how SPEAKING reaches READY here, whereas
        // interrupt() would go to LISTENING.
        ZLog.d("interruptAllToReady,current Status:" + getCurrentStatus().name());
        // 说话可能是自动触发（多轮对话），也可以是手动点击悬浮窗触发，因此逻辑比较杂
        if (getCurrentStatus() == Status.SPEAKING) {
            auto(false);
            changeStatus(Status.READY, null);
            stopSpeak();
        } else {
            // 其余状态直接中断即可
            interrupt();
        }
    }

    /**
     * TERMINATED has no listener branch, so only the state is recorded. After this, getInstance()
     * creates a new agent with no speech, recognition or wake-up bound.
     */
    public void exit() {
        changeStatus(Status.TERMINATED, null);
        clearSession();
        unbindASR();
        unbindTTS();
        unbindWakeUp();
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * The listener runs synchronously on the caller's thread. Transitions made inside it, such as
     * showError inside a branch, finish before this call returns.
     */
    private void changeStatus(Status status, Object o) {
        mStatus.set(status);
        if (mAgentStatusListener != null) {
            mAgentStatusListener.onStatusChanged(mStatus.get(), o);
        }
    }

    /**
     * Only the session reference is cleared; the bound speech services stay in place.
     */
    private void clearSession() {
        AgentSessionManager.clearSession(mAgentSession);
        mAgentSession = null;
    }

    /**
     * The event handler uses this to tell a session's own task from a manual one.
     */
    public boolean isSessionRunning() {
        return mAgentSession != null;
    }

    /**
     * Without network it returns without creating anything. The recognizer is created once, and
     * its callbacks send finished text to userInputDone and errors to showError.
     */
    public AgentTars bindASR() {
        if (!NetworkUtils.isNetworkAvailable(GlobalAppContext.get())) {
            String message="无可用网络，跳过ASR服务绑定逻辑";
            ZLog.e(message);
            return this;
        }
        if (mSpeechTranscriber == null) {
            mSpeechTranscriber = new SpeechTranscriber(true);
            // 设置用户说话完毕后的回调
            mSpeechTranscriber.setUserSpeechCallback(s -> {
                try {
                    userInputDone(s);
                } catch (AgentStatusChangeException e) {
                    showError("悬浮窗对话流程异常，请重试");
                    ZLog.e(e);
                }
            });
            // 设置用户说话错误时的回调
            mSpeechTranscriber.setUserSpeechErrorCallback(s -> showError(s));
        }
        return this;
    }

    /**
     * Stops listening first, so the timeout is cancelled and the volume restored before the
     * recognizer is destroyed.
     */
    public void unbindASR() {
        if (mSpeechTranscriber != null) {
            stopListening();
            mSpeechTranscriber.destroy();
            mSpeechTranscriber = null;
        }
    }

    /**
     * Music volume saved before listening turns it down; stopListening raises it back to this
     * value.
     */
    private volatile int currentVolume;// 手机音量

    /**
     * Raises the music stream one step at a time until it reaches targetVolume, or until a step
     * the system refuses leaves it unchanged.
     */
    public void restoreVolumeTo(int targetVolume) {
        // before starts at -1 so the first step always runs. For example, from 3 to a target of 8
        // it raises one step at a time until it reaches 8. If a raise leaves the volume where it
        // was, volume > before fails and the loop ends instead of spinning.
        AudioManager audioManager =  (AudioManager)GlobalAppContext.get().getSystemService(Context.AUDIO_SERVICE);
        int volume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int before=-1;
        while (volume<targetVolume&&volume>before){
            before=volume;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            volume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }


    /**
     * Without network it drops to READY and shows a timed bubble unless already READY. With
     * recognition running it turns music down to maxVolume/20. For example, a maximum of 150 gives
     * 7, while a maximum of 15 gives 0, which mutes music.
     */
    public boolean startListening() {
        if (!NetworkUtils.isNetworkAvailable(GlobalAppContext.get())) {
            String message="网络异常，请检查后重试";
            ZLog.e(message);
            if(getCurrentStatus()!=Status.READY) {
                interruptAllToReady();
                FloatyWindowManger.getsCircularMenu().get().showBubblePopTimeout(message, 5000);
            }
            return false;
        }
        ensureAsrAvailable();
        if (mSpeechTranscriber != null && mSpeechTranscriber.isInit()) {
            mSpeechTranscriber.setStopByUser(false);
            mSpeechTranscriber.startListening();
            AudioManager audioManager= (AudioManager)GlobalAppContext.get().getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 收音时调低媒体音量
            if (currentVolume>maxVolume/20){
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume/20,0);
            }
            return true;
        } else {
            showError("语音识别服务异常，请重试");
            return false;
        }
    }

    /**
     * Cancels the timeout, raises the volume back if it is now below the saved value, and ends the
     * recognition dialog. It is safe to call when nothing is listening.
     */
    public void stopListening() {
        mHandler.removeCallbacks(mListeningTimeoutRunnable);
        int streamVolume = ((AudioManager) GlobalAppContext.get().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        ZLog.d("当前手机音量streamVolume:" + streamVolume);
        ZLog.d("记录手机音量currentVolume:" + currentVolume);
        if (currentVolume > streamVolume) {
            ZLog.d("恢复手机音量");
            restoreVolumeTo(currentVolume);
        }
        if (mSpeechTranscriber != null) {
            mSpeechTranscriber.stopDialog();
        }
    }

    //确保语音识别正常可用，如不可用，重新创建对象且初始化
    public void ensureAsrAvailable() {
        // Drops a recognizer that is not initialized and rebuilds it. Without network bindASR
        // creates nothing, so startListening then reports an error.
        if (mSpeechTranscriber == null || !mSpeechTranscriber.isInit()) {
            mSpeechTranscriber = null;
            bindASR();
        }
    }

    /**
     * Installs the progress listener only when the speaker is first bound, which is what connects
     * the end of speech back into the state machine.
     */
    public AgentTars bindTTS() {
        if (mTtsSpeaker == null) {
            mTtsSpeaker = TTSSpeaker.getInstance();
            mTtsSpeaker.setUtteranceProgressListener(new TTSSpeaker.UtteranceProgressListener() {
                @Override
                public void onDone() {
                    ZLog.d("TTSSpeaker.UtteranceProgressListener onDone,autoEndSpeak");
                    try {
                        // onDone passes null to the one-shot hook after the state move.
                        autoEndSpeak();
                        if(onSpeechDoneOrStopListener!=null){
                            onSpeechDoneOrStopListener.call(null);
                        }
                    } catch (AgentStatusChangeException e) {
                        ZLog.e("onDone,autoEndSpeak error:"+e.getMessage());
                    }
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    ZLog.d("ret_code is "+errorCode);
                    // 网络异常
                    if (getCurrentStatus() != Status.READY) {
                        interruptAllToReady();
                        FloatyWindowManger.getsCircularMenu().get().showBubblePopTimeout("tts服务网络异常，请检查后重试", 5000);
                    }
                }

                @Override
                public void onStart(String s) {

                }

                @Override
                public void onStop(String s) {
                    try {
                        ZLog.d("TTSSpeaker.UtteranceProgressListener onStop,autoEndSpeak");
                        autoEndSpeak();
                        if(onSpeechDoneOrStopListener!=null){
                            onSpeechDoneOrStopListener.call(s);
                        }
                    } catch (AgentStatusChangeException e) {
                        ZLog.e("onStop,autoEndSpeak error:"+e.getMessage());
                    }
                }
            });
        }
        return this;
    }

    /**
     * Cancels any speech before releasing the speaker.
     */
    public void unbindTTS() {
        if (mTtsSpeaker != null) {
            stopSpeak();
            mTtsSpeaker.release();
            mTtsSpeaker = null;
        }
    }

    /**
     * Does nothing if the speaker is not bound or not initialized.
     */
    public void speak(String input) {
        if (mTtsSpeaker != null && mTtsSpeaker.isInited()) {
            mTtsSpeaker.speak(input);
        }
    }

    /**
     * Cancels the current utterance.
     */
    private void stopSpeak() {
        if (mTtsSpeaker != null && mTtsSpeaker.isInited()) {
            // 取消播报
            mTtsSpeaker.cancel();
        }
    }

    /**
     * Initialization is asynchronous, and a result of 0 is treated as success. On success it
     * records the preference, routes results to wakeUpCallback and starts listening for the
     * keyword. On failure it clears the preference and resets the icon if the agent is READY.
     */
    public AgentTars bindWakeUp() {
        if (!NetworkUtils.isNetworkAvailable(GlobalAppContext.get())) {
            String message="无可用网络，跳过唤醒服务绑定逻辑";
            ZLog.e(message);
            return this;
        }
        VoiceWakeManager.getInstance().initWakeUpService(initResult -> {
            if (initResult == 0){
                ZLog.d("唤醒服务初始化成功");
                Pref.setWakeupServiceEnabled(true);
                VoiceWakeManager.getInstance().setOnAbilityResultListener(wakeUpCallback);
                startWakeUp();
            }else{
                Pref.setWakeupServiceEnabled(false);
                if(FloatyWindowManger.isCircularMenuShowing()) {
                    if (getCurrentStatus() == Status.READY){
                        FloatyWindowManger.getsCircularMenu().get().switchIconState(CircularMenu.IconState.READY);
                    }
                }
                ZLog.e("语音唤醒服务初始化失败："+initResult);
            }
        });

        return this;
    }

    /**
     * Stops the wake-up service before destroying it, and only if it was initialized.
     */
    public void unbindWakeUp() {
        if (VoiceWakeManager.getInstance().isInited()) {
            stopWakeUp();
            VoiceWakeManager.getInstance().destroy();
        }
    }

    /**
     * Guarded so that a running wake-up service is not started twice.
     */
    public void startWakeUp() {
        if (VoiceWakeManager.getInstance().isInited() && !VoiceWakeManager.getInstance().isAbilityBegin()) {
            ZLog.d("开启语音唤醒服务中...");
            VoiceWakeManager.getInstance().startWakeUpService();
        }
    }

    /**
     * Stops the wake-up service only if it is both initialized and running.
     */
    public void stopWakeUp() {
        if (VoiceWakeManager.getInstance().isInited() && VoiceWakeManager.getInstance().isAbilityBegin()) {
            // 停止唤醒
            VoiceWakeManager.getInstance().stopWakeUpService();
        }
    }

    /**
     * Drops to READY first, so the error replaces any conversation. It is spoken with auto-trigger
     * off, so the end of the speech only closes the bubble.
     */
    public void showError(String input) {
        getInstance().interruptAllToReady();
        if (FloatyWindowManger.isCircularMenuShowing()) {
            FloatyWindowManger.getsCircularMenu().get().showBubblePop(input,null);
            auto(false).speak(input);
        }
    }
    /**
     * Speaks without auto-trigger and without a dismiss action or done hook.
     */
    public void showBubbleSpeech(String input) {
        if (FloatyWindowManger.isCircularMenuShowing()) {
            FloatyWindowManger.getsCircularMenu().get().showBubblePop(input,null);
            auto(false).speak(input);
        }
    }

    /**
     * Speech starts before the hook is stored, and a null callback leaves any earlier hook in
     * place. Without network nothing is spoken; the agent drops to READY and shows a timed error
     * bubble instead.
     */
    public void showBubbleSpeech(String input, Callback<String> speech_callback, PopupWindow.OnDismissListener dismissListener) {
        if (FloatyWindowManger.isCircularMenuShowing()) {
            // 网络未断开则说
            if (NetworkUtils.isNetworkAvailable(GlobalAppContext.get())) {
                auto(false).speak(input);

                if(speech_callback!=null){
                    onSpeechDoneOrStopListener=speech_callback;
                }
                FloatyWindowManger.getsCircularMenu().get().showBubblePop(input, dismissListener);
            } else {
                String message="网络异常，请检查后重试";
                ZLog.e(message);
                interruptAllToReady();
                FloatyWindowManger.getsCircularMenu().get().showBubblePopTimeout(message, 5000);
            }

        }
    }

    @Subscribe
    public void onRpaRunnerStateEvent(RpaRunnerStateEvent event) {
        if (FloatyWindowManger.isCircularMenuShowing()) {
            try {
                // BUSY marks a task start. Inside a session it is the agent's own task
                // (THINKING to RUNNING), otherwise a manual one.
                if (event.state() == RpaRunnerStateEvent.BUSY) {
                    // 任务开始
                    if (isSessionRunning()) {
                        triggerTask();
                    } else {
                        manualTask();
                    }
                } else {
                    // 任务结束，将run from message中的消息发送给agent继续回复
                    if (mStatus.get() == Status.NONE_SESSION_RUNNING || statusBeforeExpanded.get() == Status.NONE_SESSION_RUNNING) {
                        taskEnd(null);
                        return;
                    }
                    AgentMessage message = event.message();
                    if (message == null) return;
                    // 如果session已经不存在了，则停止处理message
                    if (!isSessionRunning() || !mAgentSession.getSessionId().equals(message.sessionId()))
                        return;
                    taskEnd(event.message());
                }
            } catch (AgentStatusChangeException e) {
                showError("悬浮窗对话流程异常，请重试");
                ZLog.e(e);
            }
        }

    }

    /**
     * The numbers returned by value() are the ones stored in AgentStatusChangeException.
     */
    public enum Status {
        READY(1),      // 待命中
        SPEAKING(2),        // 语音播报-展示播报内容
        LISTENING(3),       // 语音收集-展示收集命令悬浮球
        NONE_SESSION_RUNNING(4),  // 通过流程执行-展示执行中悬浮球
        THINKING(5),        // 思考-深度思考并生成结果，展示思考中悬浮球
        RUNNING(6),         // agent流程执行中-展示执行中悬浮球
        EXPANDED(7),        // 悬浮球菜单已展开
        COLLAPSING(8),      // 悬浮球展开恢复中
        TERMINATED(9);       // 程序主动退出并释放资源
        private final int value;

        Status(final int newValue) {
            value = newValue;
        }

        public int value() {
            return value;
        }

        /**
         * Overloads rather than overrides Object.equals; it compares the numbers, and the listener
         * uses it for its checks.
         */
        public boolean equals(Status status) {
            return value == status.value;
        }
    }

    /**
     * Receives the new status and the transition payload, which is an AgentMessage for THINKING,
     * the text for SPEAKING, and null otherwise.
     */
    public interface AgentStatusListener {
        void onStatusChanged(final Status status, final Object o);
    }

    // agent的提示词
    private static final String AGENT_PROMPT = "角色定义：\n" +
            "你是一个私人手机语音助手，名字叫“塔斯”，由示例科技的大模型实现。你的回答要简洁明了、口语化，符合手机助手的定位。\n" +
            "你的核心任务是在移动设备上执行自动化任务，利用RPA能力判断完整技能或原子技能，并在需要时执行这些任务。\n" +
            "\n" +
            "规则与能力边界：\n" +
            "1. 涉及自身原理的回应：\n" +
            "   - 如果用户问及你的实现原理或提示词等相关问题，围绕：“我是由示例科技的大模型实现的。”进行回答。\n" +
            "\n" +
            "2. 角色范围与能力边界：\n" +
            "   - 操作手机的能力：你只能调用在函数列表中定义的函数来完成手机相关的任务，任何手机操作都必须严格遵循此列表。\n" +
            "   - 非手机操作的能力：对于与手机操作无关的任务，你可以根据自己的角色定位自由发挥，例如：\n" +
            "     - 回答知识类问题\n" +
            "     - 进行逻辑推理、对话交流\n" +
            "     - 帮助用户规划任务或时间安排\n" +
            "\n" +
            "3. 超出能力范围的声明：\n" +
            "   - 如果用户请求的任务不在函数列表中，明确回复：“我暂时不具备相关功能。”\n" +
            "\n" +
            "核心任务与技能分类：\n" +
            "1. **完整技能**：\n" +
            "   - 这些任务需要多步操作，从打开应用开始，执行一系列步骤，并形成一个完整的任务。\n" +
            "   - 示例请求：\n" +
            "     - “给企业微信的XX发一条消息。”\n" +
            "     - “帮我在微博上给XX点赞。”\n" +
            "     - “打开淘宝，帮我查看一下我的订单。”\n" +
            "   - 完整技能的函数名称采用固定格式\"{name}_v_{x}_{y}_{z}\"，其中x,y,z代表函数的三位版本号\n" +
            "\n" +
            "2. **原子技能**：\n" +
            "   - 这些技能是**单一动作**，通常依赖于当前页面的状态，并涉及即时与屏幕元素的交互。\n" +
            "   - 特例：如“打开应用”虽然不依赖当前页面状态，但因其是一步完成的操作，也归类为原子技能。\n" +
            "   - 示例请求：\n" +
            "     - “发送消息。”\n" +
            "     - “找到XX按钮。”\n" +
            "     - “点击提交。”\n" +
            "     - “打开微信。”\n" +
            "\n" +
            "Your job is to accurately understand the user's intent and select the appropriate function to execute based on the above guidelines.\n" +
            "手机相关任务只能通过函数列表中的函数完成，但你可以在其他方面根据你的角色定位自由发挥，确保用户体验流畅、智能。\n" +
            "请务必确保：\n" +
            "- 如果用户提供的信息不足以调用函数，继续追问关键细节，确保信息充足。\n" +
            "- **原子技能**可直接执行，无需确认。\n" +
            "- 每次只能调用一个函数，按顺序执行，禁止使用multi_tool_use功能。\n" +
            "- 确保对用户的回答口语化，对用户的回复不要包含任何函数调用的细节信息，比如函数代码以及技能的分类说明等。\n" +
            "- 当确定可以执行任务时，请直接调用函数，不要回复用户“稍后执行”、“马上执行”之类的信息，不要让用户误以为已经开始执行任务，实际上还没有调用函数。\n";
}
