/*
 * Shows a vertical list of agent skills and reports which one the user taps. Each constructor
 * calls init, which installs the private Adapter, a LinearLayoutManager and a divider.
 * setSkillInfo refills the shared mData list and tells the adapter to redraw. Both the adapter and
 * the ViewHolder read mData, so rows and taps follow the latest list, and a tap reaches the
 * listener as that row's functionId.
 */
package com.lorrabex.mobileagent.ui.skill

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrabex.mobileagent.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class SkillInfoView : RecyclerView {
    /**
     * Shared by the adapter and the click handler; it is refilled in place and never reassigned,
     * so both always see the same object.
     */
    private val mData = mutableListOf<AgentSkillDto>()

    /**
     * While this is null, taps are ignored.
     */
    private var mOnSkillClickListener: OnSkillClickListener? = null

    fun setOnSkillClickListener(listener: OnSkillClickListener) {
        mOnSkillClickListener = listener
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    fun setSkillInfo(skillInfos: List<AgentSkillDto>) {

        mData.clear()
        // Copies the elements, so later changes to the caller's list do not show up until
        // setSkillInfo is called again.
        mData.addAll(skillInfos)
        adapter?.apply {
            notifyDataSetChanged()
        }
    }

    private fun init() {
        adapter = Adapter()
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(0x1E000000)
                .size(2)
                .build())
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val skillName: TextView = itemView.findViewById(R.id.name)

        init {
            itemView.setOnClickListener { view: View? ->
                val index = adapterPosition
                // No position while the list is being laid out again after setSkillInfo.
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                val listener = mOnSkillClickListener ?: return@setOnClickListener
                // Row n maps straight to mData[n], the header row included, because the adapter
                // adds no extra rows.
                listener.onSkillClick(mData[index].functionId)
            }
        }

    }

    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        internal val VIEW_TYPE_HEADER = 0
        internal val VIEW_TYPE_ITEM = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Position 0 gets the header layout but is still bound to mData[0], so the first skill
            // is drawn in header style rather than above it.
            val layoutId = if (viewType == VIEW_TYPE_HEADER) R.layout.node_info_view_header else R.layout.node_info_view_item
            val v = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.skillName.text = mData[position].skillName
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun getItemViewType(position: Int): Int {
            // An empty list has no header row; with a single skill, that skill is the header row.
            return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
        }
    }

    interface OnSkillClickListener {
        fun onSkillClick(functionId: String)
    }
}
