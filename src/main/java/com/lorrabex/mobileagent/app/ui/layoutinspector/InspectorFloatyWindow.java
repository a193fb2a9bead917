package com.lorrabex.mobileagent.app.ui.layoutinspector;

import android.content.Context;
import android.view.KeyEvent;

import com.lorrabex.mobileagent.app.ui.dialog.ZNodeInfoDialog;
import com.lorrabex.mobileagent.app.ui.floaty.FullScreenFloatyWindow;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;

/**
 * A full-screen inspector window over a captured node tree: BACK closes it, and a picked node is
 * shown in the node dialog (its properties and its place in the tree).
 */
abstract class InspectorFloatyWindow extends FullScreenFloatyWindow {
    protected final NodeInfo mRootNode;
    private ZNodeInfoDialog mNodeInfoDialog;

    InspectorFloatyWindow(NodeInfo rootNode) {
        mRootNode = rootNode;
    }

    /**
     * For the window's root view: BACK closes the window.
     */
    boolean onKey(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    void showNodeInfo(Context context, NodeInfo node) {
        if (mNodeInfoDialog == null) {
            mNodeInfoDialog = new ZNodeInfoDialog(context).create();
            mNodeInfoDialog.getLayoutHierarchyView().setOnItemClickListenerAddOn(
                    (view, child) -> mNodeInfoDialog.getNodeInfoView().setNodeInfo(child));
        }
        mNodeInfoDialog.getNodeInfoView().setNodeInfo(node);
        mNodeInfoDialog.getLayoutHierarchyView().setRootNode(mRootNode);
        mNodeInfoDialog.getLayoutHierarchyView().setSelectedNode(node);
        mNodeInfoDialog.show();
    }

    @Override
    public void close() {
        if (mNodeInfoDialog != null) {
            mNodeInfoDialog.dismiss();
        }
        super.close();
    }
}
