/*
 * Lists one node's properties as name/value rows. setNodeInfo rebuilds the list with a header row
 * first, then one row per property converted to text, and redraws. The adapter uses the header
 * layout for position 0 and the item layout for every other position.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of one node, a name/value row each under a header row.
 */
public class NodeInfoView extends RecyclerView {
    /**
     * Entry 0 is always the header; every other entry is a {name, value} pair.
     */
    private final List<String[]> mRows = new ArrayList<>();

    public NodeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new RowAdapter());
    }

    /**
     * Replaces all rows on each call. The node and its bounds must not be null, since methods are
     * called on both.
     */
    public void setNodeInfo(NodeInfo node) {
        mRows.clear();
        // The header is stored as an ordinary row and gets its look from view type 0.
        mRows.add(new String[]{"name", "value"});
        add("id", node.getFullId());
        add("text", node.getText());
        add("desc", node.getDesc());
        add("className", node.getClassName());
        add("packageName", node.getPackageName());
        add("bounds", node.getBounds().toShortString());
        add("depth", node.getDepth());
        add("indexInParent", node.getIndexInParent());
        add("clickable", node.getClickable());
        add("longClickable", node.getLongClickable());
        add("scrollable", node.getScrollable());
        add("checkable", node.getCheckable());
        add("checked", node.getChecked());
        add("focusable", node.getFocusable());
        add("focused", node.getFocused());
        add("selected", node.getSelected());
        add("enabled", node.getEnabled());
        add("editable", node.getEditable());
        add("visibleToUser", node.getVisibleToUser());
        getAdapter().notifyDataSetChanged();
    }

    private void add(String name, Object value) {
        // valueOf shows a null value as "null" and booleans as "true" or "false".
        mRows.add(new String[]{name, String.valueOf(value)});
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both layouts need R.id.name and R.id.value, because binding looks them up for every
            // position.
            int layout = viewType == 0 ? R.layout.node_info_view_header : R.layout.node_info_view_item;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(mRows.get(position)[0]);
            ((TextView) holder.itemView.findViewById(R.id.value)).setText(mRows.get(position)[1]);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
