/*
 * Shows and removes the app's overlay windows: a screenshot editor, a React window, chat bubbles
 * on the circular menu, a mask layer, and layout-inspection windows built from the accessibility
 * node tree. Work that creates or changes windows is posted to a UiHandler. Some methods post only
 * when they are called off the main looper's thread. Layout inspection either waits for a
 * LayoutInspector capture callback or captures one accessibility window's root directly, then
 * passes the NodeInfo to a LayoutInspectFloatyWindow factory. The skill list is built on a single
 * background executor from AgentHandler page info and shown as a bubble, and one shared instance
 * is reached through getInstance.
 */
package com.lorrabex.mobileagent.app.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.Toast;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.app.image.ui.CustomScreenCaptureFloatyWindow;
import com.lorrabex.mobileagent.app.image.ui.ReactFloatyWindow;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.app.ui.floaty.FullScreenFloatyWindow;
import com.lorrabex.mobileagent.app.ui.floaty.MaskLayerFloatyWindow;
import com.lorrabex.mobileagent.app.ui.layoutinspector.LayoutBoundsFloatyWindow;
import com.lorrabex.mobileagent.app.ui.layoutinspector.LayoutHierarchyFloatyWindow;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;
import com.lorrabex.mobileagent.automator.view.accessibility.LayoutInspector;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;
import com.lorrabex.mobileagent.engine.util.FloatingPermission;
import com.lorrabex.mobileagent.handler.MediaProjectionHandler;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.lorrabex.mobileagent.ui.widget.ToastFloatyWindow;
import com.lorrabex.util.UiHandler;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 浮窗相关接口
 */
public class FloatyWindowHandler {

    /**
     * Application context from GlobalAppContext, used to add windows, show toasts and find the
     * main looper; the singleton holds this context rather than any activity.
     */
    private final Context applicationContext;
    /**
     * Shared handler that the bubble, mask-layer and layout-inspection methods post their window
     * work to.
     */
    private final UiHandler mUiHandler;

    /**
     * Factory from a captured NodeInfo to a full-screen window; constructor references such as
     * LayoutBoundsFloatyWindow::new satisfy it, so both capture paths can serve every inspection
     * window type.
     */
    public interface LayoutInspectFloatyWindow{
        FullScreenFloatyWindow create(NodeInfo nodeInfo);
    }

    /**
     * One worker thread, so showFragmentSkillList calls run one after another; a second call waits
     * behind the first, including any dependency install. It is static and shared across the
     * process.
     */
    public static ExecutorService floatyWindowHandlerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Inspector that the capture listener in captureAndShow is registered on and removed from.
     */
    private final LayoutInspector mLayoutInspector;

    /**
     * Only InstanceHolder calls this, so it runs once, on the first getInstance call;
     * GlobalAppContext must already be set by then.
     */
    private FloatyWindowHandler() {
        applicationContext = GlobalAppContext.get().getApplicationContext();
        mLayoutInspector = new LayoutInspector(applicationContext);
        mUiHandler = new UiHandler(applicationContext);
    }

    public static FloatyWindowHandler getInstance() {
        return FloatyWindowHandler.InstanceHolder.instance;
    }

    /**
     * Starts FloatyService before the permission check and the add. If adding the window throws,
     * the error is logged; only when ensurePermissionGranted returned true does it also open the
     * overlay settings and toast the missing-permission text.
     */
    public static void addWindow(Context context, FloatyWindow window) {
        Intent intent = new Intent(context, FloatyService.class);
        context.startService(intent);

        boolean isFloatingPermissionAlreadyGranted = FloatingPermission.ensurePermissionGranted(context);
        try {
            FloatyService.addWindow(window);
        } catch (Exception e) {
            ZLog.e(e);
            if (isFloatingPermissionAlreadyGranted) {
                FloatingPermission.manageDrawOverlays(context);
                GlobalAppContext.toast(R.string.text_no_floating_window_permission);
            }
        }
    }

    /**
     * 显示浮窗截图编辑窗口
     */
    public void showScreenShotWindow(){
        // A null bitmap means the capture failed; that path only logs a fixed message and adds no
        // window.
        Bitmap bitmap = MediaProjectionHandler.captureScreen();
        if(bitmap != null){
            UiHandler uiHandler = new UiHandler(applicationContext);
            // 开启主线程执行
            if(Thread.currentThread() != applicationContext.getMainLooper().getThread()){
                // Off the main thread the add is posted to the handler, with the bitmap captured
                // beforehand and carried by the lambda. On the main thread the window is added at
                // once.
                uiHandler.post(() -> {
                    addWindow(applicationContext, new CustomScreenCaptureFloatyWindow(bitmap));
                });
            }else{
                addWindow(applicationContext, new CustomScreenCaptureFloatyWindow(bitmap));
            }
        }else{
            ZLog.e("\u5c4f\u5e55\u622a\u53d6\u5931\u8d25");
        }
    }

    /**
     * 显示React浮窗
     */
    public void showReactWindow() {
        // Same main-thread test as showScreenShotWindow, but no capture step, so a window is
        // always requested.
        UiHandler uiHandler = new UiHandler(applicationContext);
        // 开启主线程执行
        if(Thread.currentThread() != applicationContext.getMainLooper().getThread()){
            uiHandler.post(() -> {
                addWindow(applicationContext, new ReactFloatyWindow());
            });
        }else{
            addWindow(applicationContext, new ReactFloatyWindow());
        }
    }

    /**
     * 显示chat气泡
     */
    public void showChatBubble(List<String> response) {
        // The showing check runs inside the posted task, when the bubble would appear. If the
        // circular menu is not showing then, the response is dropped without a log.
        mUiHandler.post(() -> {
            if (FloatyWindowManger.isCircularMenuShowing()) {
                FloatyWindowManger.getsCircularMenu()
                        .get()
                        .showBubblePop(response);
            }
        });
    }

    /**
     * 显示chat气泡并执行tts
     */
    public void showBubblePopAndSpeak(String response){
        // Same deferred check as showChatBubble, for a single string that goes to the menu's
        // bubble-and-speak call.
        mUiHandler.post(() -> {
            if (FloatyWindowManger.isCircularMenuShowing()) {
                FloatyWindowManger.getsCircularMenu()
                        .get()
                        .showBubblePopAndSpeak(response);
            }
        });
    }

    /**
     * 取消气泡显示
     */
    public void dismissChatBubble(){
        // Does nothing when the circular menu is not showing at the time the task runs.
        mUiHandler.post(() -> {
            if (FloatyWindowManger.isCircularMenuShowing()){
                FloatyWindowManger.getsCircularMenu()
                        .get()
                        .dismissBubblePop();
            }
        });
    }

    /**
     * 显示LayoutBounds：元素布局边框显示
     */
    public void showLayoutBounds() {
        // Without a running accessibility service this shows a long toast, opens the accessibility
        // settings and returns; the caller must call again after the service is enabled.
        if (AccessibilityService.Companion.getInstance() == null) {
            Toast.makeText(applicationContext, R.string.text_note_accessibility_permission, Toast.LENGTH_LONG).show();
            AccessibilityServiceTool.goToAccessibilitySetting();
            return;
        }
        // 截图
        captureAndShow(LayoutBoundsFloatyWindow::new);
    }

    /**
     * 显示MaskLayer: 遮罩层
     */
    public void showMaskLayer() {
        // Same accessibility guard as showLayoutBounds.
        if (AccessibilityService.Companion.getInstance() == null) {
            Toast.makeText(applicationContext, R.string.text_note_accessibility_permission, Toast.LENGTH_LONG).show();
            AccessibilityServiceTool.goToAccessibilitySetting();
            return;
        }
        mUiHandler.post(() -> {
            MaskLayerFloatyWindow maskLayerFloatyWindow = MaskLayerFloatyWindow.getInstance();
            // The mask window is a single shared instance; the isShowing check keeps repeated
            // calls from adding it twice.
            if (!MaskLayerFloatyWindow.isShowing()) {
                FloatyWindowUtil.addWindow(applicationContext, maskLayerFloatyWindow);
            }
        });
    }

    /**
     * 移除MaskLayer: 遮罩层
     */
    public void dismissMaskLayer() {
        // No accessibility check here; close is posted whether or not the mask is showing.
        mUiHandler.post(() -> MaskLayerFloatyWindow.getInstance().close());
    }

    /**
     * 显示 LayoutHierarchy 控件树
     */
    public void showLayoutHierarchy() {
        // Same guard, then the same capture flow as showLayoutBounds with a hierarchy window
        // instead of a bounds window.
        if (AccessibilityService.Companion.getInstance() == null) {
            Toast.makeText(applicationContext, R.string.text_note_accessibility_permission, Toast.LENGTH_LONG).show();
            AccessibilityServiceTool.goToAccessibilitySetting();
            return;
        }
        captureAndShow(LayoutHierarchyFloatyWindow::new);
    }

    /**
     * 通过LayoutInspector获取控件树并显示浮窗
     */
    public void captureAndShow(LayoutInspectFloatyWindow windowCreator) {
        // An anonymous class rather than a lambda, so the callback can pass itself as this when
        // unregistering.
        LayoutInspector.CaptureAvailableListener listener = new LayoutInspector.CaptureAvailableListener() {
            @Override
            public void onCaptureAvailable(NodeInfo capture) {
                // Removing itself first means one capture yields one window; later captures from
                // the shared inspector will not add more.
                mLayoutInspector.removeCaptureAvailableListener(this);
                mUiHandler.post(() -> {
                    FloatyWindowUtil.addWindow(applicationContext, windowCreator.create(capture));
                    // The toast's two fixed lines are shown at the given screen fractions and
                    // auto-dismissed.
                    List<String> actions = Arrays.asList("\u5143\u7d20\u62fe\u53d6\u4e2d",
                            "\u70b9\u51fb\u7cfb\u7edf\u8fd4\u56de\u952e\u6216\u4fa7\u6ed1\u9000\u51fa");
                    ToastFloatyWindow toast = new ToastFloatyWindow(applicationContext, actions, 0.7f, 0.1f, true);
                    toast.setOnItemClickListener((view, pos) -> {
                    });
                    toast.show();
                    toast.autoDismiss(5000);
                });
            }
        };
        // The listener is registered before the capture starts so that a capture delivered right
        // away is not missed.
        mLayoutInspector.addCaptureAvailableListener(listener);
        if (!mLayoutInspector.captureCurrentWindow()) {
            // When captureCurrentWindow returns false, the listener is removed so it cannot fire
            // later on an unrelated capture.
            mLayoutInspector.removeCaptureAvailableListener(listener);
        }
    }


    /**
     * Same guard, but it inspects one window chosen by its position in the service's window list.
     */
    public void showLayoutBoundsByWindowIndex(int windowIndex) {
        if (AccessibilityService.Companion.getInstance() == null) {
            Toast.makeText(applicationContext, R.string.text_note_accessibility_permission, Toast.LENGTH_LONG).show();
            AccessibilityServiceTool.goToAccessibilitySetting();
            return;
        }
        // 截图
        captureAndShowIndex(LayoutBoundsFloatyWindow::new, windowIndex);
    }

    /**
     * Dereferences the accessibility service directly, so the service must be running. The root is
     * captured on the calling thread and only the window add is posted. windowIndex is expected to
     * be 0 or more. With 3 windows, index 2 shows the third window and index 3 only logs an error.
     */
    public void captureAndShowIndex(LayoutInspectFloatyWindow windowCreator, int windowIndex) {
        List<AccessibilityWindowInfo> windows = AccessibilityService.Companion.getInstance().getWindows();
        if (windows.size() > windowIndex) {
            AccessibilityNodeInfo accessibilityNodeInfo = windows.get(windowIndex).getRoot();
            NodeInfo capture = NodeInfo.Companion.capture(applicationContext, accessibilityNodeInfo);
            // 在ui线程显示浮窗
            mUiHandler.post(() -> {
                FloatyWindowUtil.addWindow(applicationContext, windowCreator.create(capture));
            });
        } else {
            ZLog.e("window \u4e0d\u5b58\u5728");
        }
    }

    /**
     * Needs a running accessibility service; positions in this list are the indices
     * captureAndShowIndex accepts.
     */
    public List<AccessibilityWindowInfo> getWindows() {
        return AccessibilityService.Companion.getInstance().getWindows();
    }

    //显示碎片技能列表
    public static void showFragmentSkillList() {
        // Runs on the single executor, so a slow install or page lookup never blocks the caller.
        floatyWindowHandlerExecutor.execute(() -> {
            //确保基础依赖安装成功
            if(!AgentHandler.isFragmentSkillInstalled()||AgentHandler.isFragmentOperationsNeedUpdate()){
                ZLog.d("\u788e\u7247\u6280\u80fd\u57fa\u7840\u4f9d\u8d56\u672a\u5b89\u88c5\uff0c\u5f00\u59cb\u5b89\u88c5");
                try {
                    AgentHandler.installOrUpdateDetectors();
                } catch (Exception e) {
                    ZLog.e("\u788e\u7247\u6280\u80fd\u57fa\u7840\u4f9d\u8d56\u5b89\u88c5\u5931\u8d25", e);
                    return;
                }
                ZLog.d("\u788e\u7247\u6280\u80fd\u57fa\u7840\u4f9d\u8d56\u5b89\u88c5\u6210\u529f");
            }

            try{
                //获取当前页面属于哪个应用、哪个页面
                Map<String,String> currentPageInfo = AgentHandler.getCurrentPageInfo();
                List<String> items = new ArrayList<>();
                String name = currentPageInfo.get("name");
                String page = currentPageInfo.get("page");
                // With no app name or page, the list is one fixed no-skill item followed by the
                // three default items.
                if(name == null || page == null){
                    items.add("\u65e0\u53ef\u64cd\u4f5c\u57fa\u7840\u6280\u80fd");
                }else{
                    // Java string concatenation turns a missing nameCn or pageCn into the text
                    // "null" in this header item.
                    items.add(currentPageInfo.get("nameCn") + currentPageInfo.get("pageCn"));
                    //查找页面可进行的操作
                    Map<String, List<Map<String,String>>> detections = AgentHandler.fragmentOperations.get(name);
                    if(detections != null && !detections.isEmpty()){
                        List<Map<String,String>> pageDetections = detections.get(page);
                        ZLog.d("maps:" + pageDetections);
                        if(pageDetections != null) {
                            pageDetections.forEach(e ->{
                                String skillName = e.get("skillName");
                                if(skillName != null){
                                    items.add(skillName);
                                }
                            });
                        }
                    }
                }
                //默认添加的基础技能
                items.add("\u6ed1\u52a8\u5c4f\u5e55");
                // The three default items are added after any page skills.
                items.add("\u8fd4\u56de\u6309\u952e");
                items.add("Home\u6309\u952e");
                // Called from the executor thread with no post to a UI handler and no
                // isCircularMenuShowing check.
                FloatyWindowManger.getsCircularMenu().get().showBubblePop(items, null, true);
            } catch (Exception e) {
                // Any exception in the lookup or display falls back to a bubble with the single
                // fixed no-skill item.
                ZLog.e("\u83b7\u53d6\u5f53\u524d\u9875\u9762\u4fe1\u606f\u5931\u8d25", e);
                List<String> items = new ArrayList<>();
                items.add("\u65e0\u53ef\u64cd\u4f5c\u57fa\u7840\u6280\u80fd");
                FloatyWindowManger.getsCircularMenu().get().showBubblePop(items, null, true);
            }

        });
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, only when
     * getInstance first reads it, and class initialization is thread-safe.
     */
    private static final class InstanceHolder {
        private static final FloatyWindowHandler instance = new FloatyWindowHandler();
    }
}
