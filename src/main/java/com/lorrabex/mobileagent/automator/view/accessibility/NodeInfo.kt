/*
 * Copies each node's fields into plain values when it is constructed. capture then walks the
 * subtree depth first, building a NodeInfo for each non-null child and linking it to its parent.
 * Depth follows the parent chain, and indexInParent is the child's position in the live node.
 */
package com.lorrabex.mobileagent.automator.view.accessibility

import android.content.Context
import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

/**
 * A copy of one accessibility node and its subtree, taken at one moment, for the layout inspector
 * and saved selectors; it stays readable after the screen changed.
 */
class NodeInfo(node: AccessibilityNodeInfo, val parent: NodeInfo?, val indexInParent: Int) {

    /** Resource id as "package:id/name", null when the view has none. */
    val fullId: String? = node.viewIdResourceName

    /** The name part of [fullId]. */
    val id: String? = fullId?.substringAfter(":id/")
    val desc: String? = node.contentDescription?.toString()
    val text: String? = node.text?.toString()
    val className: String? = node.className?.toString()
    val packageName: String? = node.packageName?.toString()
    /**
     * The root has depth 0 and each level adds one, so a grandchild of the root has depth 2.
     */
    val depth: Int = if (parent == null) 0 else parent.depth + 1
    /**
     * A fresh Rect filled with the node's screen bounds, so the copy keeps its coordinates after
     * the screen changes.
     */
    val bounds: Rect = Rect().also { node.getBoundsInScreen(it) }
    val clickable: Boolean = node.isClickable
    val longClickable: Boolean = node.isLongClickable
    val scrollable: Boolean = node.isScrollable
    val checkable: Boolean = node.isCheckable
    val checked: Boolean = node.isChecked
    val focusable: Boolean = node.isFocusable
    val focused: Boolean = node.isFocused
    val selected: Boolean = node.isSelected
    val enabled: Boolean = node.isEnabled
    val editable: Boolean = node.isEditable
    val visibleToUser: Boolean = node.isVisibleToUser
    /**
     * Filled by capture after construction, in the same order as the node's children.
     */
    val children = ArrayList<NodeInfo>()

    override fun toString(): String =
        "$className{id=$id, text=$text, desc=$desc, bounds=${bounds.toShortString()}, children=${children.size}}"

    companion object {
        /** Copies [root] and everything under it. */
        fun capture(context: Context, root: AccessibilityNodeInfo): NodeInfo = capture(root, null, 0)

        private fun capture(node: AccessibilityNodeInfo, parent: NodeInfo?, index: Int): NodeInfo {
            val info = NodeInfo(node, parent, index)
            for (i in 0 until node.childCount) {
                // A child the system returns as null is skipped without reusing its index. If only
                // children 0 and 2 come back, the copies keep indices 0 and 2.
                val child = node.getChild(i) ?: continue
                info.children.add(capture(child, info, i))
            }
            return info
        }
    }
}
