/*
 * A RecyclerView adapter that shows schedule entries as rows, each with a name, a formatted
 * schedule time and an enable switch. One shared click listener serves every row and switch. It
 * sends switch clicks to the ScheduleListener's onToggle and all other clicks to the base item
 * dispatch. A ScheduleListener has to be set through setOnItemClickListener before any switch is
 * clicked.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo
import com.philips.ph.homecare.R
import unnamed.AirApplianceUtils

class RobotScheduleAdapter(
    private val scheduleItems : ArrayList<ScheduleListPortInfo?>?,
    private val adapterContext : Context) : BaseRecyclerAdapter<ScheduleListPortInfo, RobotScheduleAdapter.ScheduleViewHolder>(scheduleItems, adapterContext) {
    /**
     * Stays null until setOnItemClickListener runs, and handleClick dereferences it with !!.
     */
    private var scheduleListener :ScheduleListener? = null
    private var clickListener : View.OnClickListener? = null

    init {
        clickListener = View.OnClickListener { view ->
            handleClick(view)
        }
    }

    /**
     * The view id picks the route: the switch id goes to onToggle, and any other view, such as the
     * row itself, goes to the base dispatch.
     */
    private fun handleClick(view : View) = when (view.id) {
        R.id.schedule_item_enable -> scheduleListener!!.onToggle(view as SwitchCompat)
        else -> dispatchItemClick(view)
    }

    override fun clearReferences() {
        super.clearReferences()
        clickListener = null
        scheduleListener = null
    }

    override fun setOnItemClickListener(listener : BaseRecyclerAdapter.OnItemClickListener) {
        super.setOnItemClickListener(listener)
        // The cast throws ClassCastException unless the listener also implements ScheduleListener;
        // the base class keeps it too, for row clicks.
        scheduleListener = listener as ScheduleListener
    }

    /**
     * A receiver can read the switch's tag to get the row position and isChecked to get its new
     * state.
     */
    interface ScheduleListener : BaseRecyclerAdapter.OnItemClickListener{
        fun onToggle(switchView : SwitchCompat)
    }

    inner class ScheduleViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val nameView : TextView = itemView.findViewById(R.id.schedule_item_name)
        val descriptionView : TextView = itemView.findViewById(R.id.schedule_item_description)
        val enableView : SwitchCompat = itemView.findViewById(R.id.schedule_item_enable)
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int): ScheduleViewHolder {
        return ScheduleViewHolder(inflateView(parent, R.layout.robot_schedule_item_layout)!!)
    }

    override fun onBindViewHolder(holder : ScheduleViewHolder, position : Int) {
        // The listeners are attached again on every bind because onViewRecycled detaches them.
        holder.itemView.setOnClickListener(clickListener)

        val scheduleItem = getItem(position) as ScheduleListPortInfo
        holder.nameView.text = scheduleItem.name
        holder.descriptionView.text = AirApplianceUtils.convertShanghaiTimeString(scheduleItem.scheduleTime)

        // The tag holds the position at bind time; removeItem rebinds the later rows so the tag
        // stays current.
        holder.enableView.tag = position
        // Setting isChecked in code fires no OnClickListener, so binding never triggers onToggle.
        holder.enableView.isChecked = scheduleItem.isEnabled
        holder.enableView.setOnClickListener(clickListener)
    }

    override fun onViewRecycled(holder : ScheduleViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.setOnClickListener(null)
        holder.enableView.setOnClickListener(null)
    }

    /**
     * Returns the removed entry, or null when the list is null or the slot held null; only a
     * non-null removal is announced to RecyclerView, and the rows after it are bound again so
     * their switches carry their new positions. An out-of-range index throws.
     */
    fun removeItem(index : Int): ScheduleListPortInfo? {
        val item = scheduleItems?.removeAt(index)
        item?.let {
            notifyItemRemoved(index)
            // With 5 items, removing index 1 leaves itemCount 4, so rows 1 to 3 are rebound.
            notifyItemRangeChanged(index, itemCount - index)
            return item
        }
        return null
    }
}
