/*
 * Shows an accessibility node tree as a flat, indented list. Each refresh walks the tree from the
 * root in pre-order into a row list, skipping the children of folded nodes, and then redraws the
 * whole adapter. A tap toggles that node's fold state, makes it the selection, rebuilds the rows,
 * and only then calls the add-on listener. Rows are indented by depth relative to the root, show
 * an arrow only for nodes with children, and are highlighted when their node is the selected one.
 */
package com.lorrabex.mobileagent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The node tree under a root, one indented row per node. Tapping a row selects it, folds or
 * unfolds its children, and tells the add-on listener.
 */
public class LayoutHierarchyView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, NodeInfo nodeInfo);
    }

    /**
     * Visible nodes in pre-order; rebuilt from scratch on every refresh and read by position in
     * the adapter.
     */
    private final List<NodeInfo> mRows = new ArrayList<>();
    /**
     * Nodes whose children are hidden. Only nodes with children are ever added, and the set is
     * kept across refreshes until a new root is set.
     */
    private final Set<NodeInfo> mFolded = new HashSet<>();
    private NodeInfo mRoot;
    private NodeInfo mSelected;
    /**
     * May be null, in which case taps only select and fold.
     */
    private OnItemClickListener mOnItemClickListenerAddOn;

    public LayoutHierarchyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new RowAdapter());
    }

    public void setRootNode(NodeInfo root) {
        // Folds are cleared because they refer to nodes of the previous tree.
        mRoot = root;
        mFolded.clear();
        refresh();
    }

    public void setSelectedNode(NodeInfo node) {
        mSelected = node;
        // The node is not checked against the tree; a node that is not in the rows simply
        // highlights nothing.
        refresh();
    }

    public void setOnItemClickListenerAddOn(OnItemClickListener listener) {
        mOnItemClickListenerAddOn = listener;
    }

    private void refresh() {
        mRows.clear();
        if (mRoot != null) {
            addRows(mRoot);
        }
        // A null root gives an empty list.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * A folded node still gets its own row, but none of its descendants do. For example, with root
     * A having children B (with child C) and D, folding B gives the rows A, B, D.
     */
    private void addRows(NodeInfo node) {
        mRows.add(node);
        if (!mFolded.contains(node)) {
            for (NodeInfo child : node.getChildren()) {
                addRows(child);
            }
        }
    }

    private void onRowClick(View view, NodeInfo node) {
        // Toggles the fold: remove returns true when the node was folded, which unfolds it;
        // otherwise the node is added and becomes folded. Leaf nodes are never stored.
        if (!node.getChildren().isEmpty() && !mFolded.remove(node)) {
            mFolded.add(node);
        }
        mSelected = node;
        // The selection and the fold change are applied in a single rebuild, before the listener
        // sees the tap.
        refresh();
        if (mOnItemClickListenerAddOn != null) {
            mOnItemClickListenerAddOn.onItemClick(view, node);
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hierarchy_view_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NodeInfo node = mRows.get(position);
            View row = holder.itemView;
            ((LevelBeamView) row.findViewById(R.id.dataItemLevelBeam)).setLevel(node.getDepth() - mRoot.getDepth());
            ImageView arrow = row.findViewById(R.id.dataItemArrow);
            if (node.getChildren().isEmpty()) {
                // Recycled rows may still hold an arrow, so leaf rows clear it explicitly.
                arrow.setImageDrawable(null);
            } else {
                arrow.setImageResource(mFolded.contains(node) ? R.drawable.arrow_up : R.drawable.arrow_down);
            }
            // valueOf turns a null class name into "null". The text after the last dot is kept:
            // android.widget.TextView shows as TextView, and a name with no dot shows whole
            // because lastIndexOf returns -1.
            String className = String.valueOf(node.getClassName());
            ((TextView) row.findViewById(R.id.dataItemName)).setText(className.substring(className.lastIndexOf('.') + 1));
            // Null fields are left out, and trim drops the trailing space. For example, a node
            // with only an id x shows as id=x.
            StringBuilder info = new StringBuilder();
            if (node.getId() != null) info.append("id=").append(node.getId()).append(' ');
            if (node.getText() != null) info.append("text=").append(node.getText()).append(' ');
            if (node.getDesc() != null) info.append("desc=").append(node.getDesc());
            ((TextView) row.findViewById(R.id.dataItemInfo)).setText(info.toString().trim());
            // Compared by identity. The background is reset to 0 for other rows because holders
            // are recycled.
            row.setBackgroundColor(node == mSelected ? 0x331E88E5 : 0);
            // Set on every bind so that a recycled view acts on the node it currently shows.
            row.setOnClickListener(v -> onRowClick(v, node));
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
