/*
 * Fetches the accessibility node root of the current window and blocks until LayoutInspector
 * delivers it. When the accessibility service is not running, the user is shown a toast and sent
 * to its settings, and null comes back. Otherwise a one-shot listener receives the capture while
 * the calling thread polls for it.
 */
package com.lorrabex.mobileagent.handler;

import android.content.Context;
import android.widget.Toast;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;
import com.lorrabex.mobileagent.automator.view.accessibility.LayoutInspector;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;
import com.lorrabex.util.ThreadUtil;

public class ElementHandler {

    /**
     * Blocks for at most 300 x 200 ms = 60 s, and stops early once the inspector is no longer
     * dumping, so null can come back before the timeout.
     */
    public NodeInfo getRootNode() {
        NodeInfo rootNode = null;

        //获取上下文
        Context context = GlobalAppContext.get();
        if (AccessibilityService.Companion.getInstance() == null) {
            //当前辅助功能服务不可用
            GlobalAppContext.toast(R.string.text_note_accessibility_permission, Toast.LENGTH_LONG);
            AccessibilityServiceTool.goToAccessibilitySetting();
            return rootNode;
        }

        LayoutInspector layoutInspector = new LayoutInspector(context);

        // A one-element array lets the anonymous listener store its result in this local.
        NodeInfo[] nodeInfos = new NodeInfo[1];

        LayoutInspector.CaptureAvailableListener listener = new LayoutInspector.CaptureAvailableListener() {
            @Override
            public void onCaptureAvailable(NodeInfo nodeInfo) {
                // The listener removes itself, so only the first capture is taken.
                layoutInspector.removeCaptureAvailableListener(this);
                nodeInfos[0] = nodeInfo;
                ZLog.d("获取根节点元素完成 nodeInfo:" + nodeInfo);
            }
        };
        layoutInspector.addCaptureAvailableListener(listener);


        // When the capture cannot start, the listener is unregistered so it does not stay on the
        // inspector.
        if (!layoutInspector.captureCurrentWindow()) {
            layoutInspector.removeCaptureAvailableListener(listener);
            return rootNode;
        }

        // 等待nodeInfo不为空，但最多等待300次，每次200毫秒
        int maxWaitCount = 300; // 最大等待时间，300次
        int waitCount = 0;


        while (nodeInfos[0] == null && waitCount < maxWaitCount) {
            ZLog.i("等待获取根节点元素...");
            ThreadUtil.sleep(200L);
            waitCount++;
            // Breaking here still reads nodeInfos below, so a capture that was delivered just
            // before the dump ended is returned.
            if (!layoutInspector.isDumping()) {
                break;
            }
        }

        rootNode = nodeInfos[0];
        if (rootNode == null) {
            ZLog.i("获取根节点元素失败，根元素节点为null");
        }
        return rootNode;

    }
}
