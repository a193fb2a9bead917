/*
 * Shows a full-screen overlay that outlines every element in a UI object collection and opens a
 * details dialog when one is clicked. onCreateView builds the clickable bounds view and saves a
 * themed context. The first click builds a NodeInfoDialog through ensureDialog, and later clicks
 * reuse it, refilling its info and hierarchy panels. hide removes the floaty window and the bounds
 * view and drops the collection.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.automator.UiObjectCollection;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;
import com.stardust.enhancedfloaty.FloatyService;

public class MultiElementBoundsFloatyWindow extends FullScreenFloatyWindowWithoutStatusBar {

    private ElementBoundsClickableView mElementBoundsClickableView;
    private UiObjectCollection mUiObjectCollection;
    private Context mContext;
    private NodeInfoView mNodeInfoView;
    private LayoutHierarchyView mLayoutHierarchyView;

    private NodeInfoDialog mNodeInfoDialog;

    public MultiElementBoundsFloatyWindow(UiObjectCollection uiObjectCollection) {
        mUiObjectCollection = uiObjectCollection;
    }

    public void hide() {
        FloatyService.removeWindow(this);
        if (mElementBoundsClickableView != null) {
            getWindowManager().removeView(mElementBoundsClickableView);
            mElementBoundsClickableView = null;
        }
        mUiObjectCollection = null;
    }

    @Override
    protected View onCreateView(FloatyService service) {
        // With an empty collection no view or context is made, so nothing can be clicked.
        if (mUiObjectCollection.isEmpty())
            return null;
        // Saved for ensureDialog, which runs only from element clicks and so only after this line.
        mContext = new ContextThemeWrapper(service, R.style.AppTheme);
        mElementBoundsClickableView = new ElementBoundsClickableView(service);
        mElementBoundsClickableView.setUiObjectCollection(mUiObjectCollection);
        mElementBoundsClickableView.setOnElementClickListener(uiObject -> showNodeInfo(uiObject.toNodeInfo()));
        return mElementBoundsClickableView;
    }

    private void showNodeInfo(NodeInfo node) {
        ensureDialog();
        mNodeInfoView.setNodeInfo(node);
        mLayoutHierarchyView.setRootNode(node);
        mLayoutHierarchyView.setSelectedNode(node);
        mNodeInfoDialog.show();
    }

    private void ensureDialog() {
        if (mNodeInfoDialog == null) {
            mNodeInfoDialog = new NodeInfoDialog(mContext).create();
            mNodeInfoView = mNodeInfoDialog.getNodeInfoView();
            mLayoutHierarchyView = mNodeInfoDialog.getLayoutHierarchyView();
            // Cancel dismisses the dialog and then hides the whole overlay; the close button only
            // dismisses the dialog.
            mNodeInfoDialog.setButtonCancelOnClickListener(view -> hide());

            // Picking a child in the hierarchy updates only the info panel; the hierarchy root set
            // in showNodeInfo stays.
            mLayoutHierarchyView.setOnItemClickListenerAddOn((nodeView, child) -> {
                mNodeInfoView.setNodeInfo(child);
            });

        }
    }

}
