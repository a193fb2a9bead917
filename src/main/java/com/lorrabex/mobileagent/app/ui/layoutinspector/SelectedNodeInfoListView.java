package com.lorrabex.mobileagent.app.ui.layoutinspector;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the selected-nodes dialog (z_dialog_selected_node_list).
 */
public class SelectedNodeInfoListView extends RecyclerView {
    public SelectedNodeInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
