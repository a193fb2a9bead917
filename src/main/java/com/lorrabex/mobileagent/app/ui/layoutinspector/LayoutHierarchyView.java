package com.lorrabex.mobileagent.app.ui.layoutinspector;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The type the app's node dialog layout names; the view is com.lorrabex.mobileagent.ui.LayoutHierarchyView.
 */
public class LayoutHierarchyView extends com.lorrabex.mobileagent.ui.LayoutHierarchyView {
    public LayoutHierarchyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
