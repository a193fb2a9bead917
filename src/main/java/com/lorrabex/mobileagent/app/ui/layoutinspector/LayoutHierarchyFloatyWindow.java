package com.lorrabex.mobileagent.app.ui.layoutinspector;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;
import com.stardust.enhancedfloaty.FloatyService;

/**
 * The captured node tree as a list over the screen; a tapped node opens its node dialog.
 */
public class LayoutHierarchyFloatyWindow extends InspectorFloatyWindow {

    public LayoutHierarchyFloatyWindow(NodeInfo rootNode) {
        super(rootNode);
    }

    @Override
    protected View onCreateView(FloatyService service) {
        ScrollView root = new ScrollView(service) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return onKey(event) || super.dispatchKeyEvent(event);
            }
        };
        root.setBackgroundColor(0xEEFFFFFF);
        LayoutHierarchyView hierarchyView = new LayoutHierarchyView(service, null);
        hierarchyView.setRootNode(mRootNode);
        hierarchyView.setOnItemClickListenerAddOn((view, node) -> showNodeInfo(service, node));
        root.addView(hierarchyView);
        return root;
    }
}
