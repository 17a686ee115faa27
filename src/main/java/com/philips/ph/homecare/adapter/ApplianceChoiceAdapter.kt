/*
 * Shows a list of appliances and keeps track of which ones the user picks, in none, single or
 * multiple choice mode. The binder gets the live selectedItems list once at construction,
 * registers each view holder as it is created, and draws each row with a checked flag derived from
 * that list. A single click listener shared by every row toggles the row view and updates
 * selectedItems, or forwards the click when no choice mode applies. clearReferences empties the
 * selection and drops the listener and the remembered checked view.
 */
package com.philips.ph.homecare.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import unnamed.Appliance

class ApplianceChoiceAdapter(private val activity: Activity, items: ArrayList<Appliance>, private val choiceMode: Int,
                             val binder: ApplianceBinder) : BaseRecyclerAdapter<Appliance, ApplianceChoiceAdapter.ApplianceViewHolder>(items, activity) {

    interface ApplianceBinder {

        fun setSelectionList(selection: ArrayList<Appliance>)

        fun bindItem(holder: ApplianceViewHolder, item: Appliance, checked: Boolean)

        fun registerHolder(holder: ApplianceViewHolder)

    }

    private val appliances: ArrayList<Appliance> = items
    /**
     * The binder receives this exact list instance in init, so it sees every change;
     * clearReferences clears it in place instead of replacing it, which keeps that link.
     */
    val selectedItems: ArrayList<Appliance> = ArrayList()

    /**
     * Used only in single mode: the row view toggled last, so the next choice can uncheck it.
     */
    private var checkedView: Checkable? = null
    private var clickListener: View.OnClickListener? = View.OnClickListener { view -> handleItemClick(this@ApplianceChoiceAdapter, view) }

    init {
        binder.setSelectionList(selectedItems)
    }

    override fun clearReferences() {
        super.clearReferences()
        selectedItems.clear()
        clickListener = null
        checkedView = null
    }

    /**
     * Matches by deviceId rather than object equality, with a linear scan of the selection.
     */
    fun isSelected(deviceId: String): Boolean {
        selectedItems.forEach {
            if (it.deviceId == deviceId) {
                return true
            }
        }
        return false
    }

    override fun onBindViewHolder(holder: ApplianceViewHolder, position: Int) {
        val item = (getItem(position) as Appliance?) ?: return
        holder.itemView.setOnClickListener(clickListener)
        var checked = false
        // Single mode only checks the first selected entry; with modeNone, checked stays false.
        if (modeSingle == choiceMode) {
            checked = !selectedItems.isEmpty() && selectedItems[0].deviceId == item.deviceId
        } else if (modeMultiple == choiceMode) {
            checked = isSelected(item.deviceId)
        }
        binder.bindItem(holder, item, checked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplianceViewHolder {
        return ApplianceViewHolder(inflateView(parent, R.layout.appliance_item_choice_layout)!!)
    }

    override fun onViewRecycled(holder: ApplianceViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    /**
     * Inner so that init can reach the adapter's binder.
     */
    inner class ApplianceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cover: ImageView = itemView.findViewById<ImageView>(R.id.appliance_item_cover)
        val name: TextView = itemView.findViewById<TextView>(R.id.appliance_item_name)
        val model: TextView = itemView.findViewById<TextView>(R.id.appliance_item_model)
        val status: TextView = itemView.findViewById<TextView>(R.id.appliance_item_status)
        val check: AppCompatCheckBox = itemView.findViewById<AppCompatCheckBox>(R.id.appliance_item_check)
        val arrow: ImageView = itemView.findViewById<ImageView>(R.id.appliance_item_arrow)

        init {
            binder.registerHolder(this)
        }
    }

    companion object {

        /**
         * Any choiceMode other than single or multiple, including modeNone, takes the
         * dispatchItemClick branch below.
         */
        val modeNone = 0x00
        val modeSingle = 0x01
        val modeMultiple = 0x02

        private fun handleItemClick(adapter: ApplianceChoiceAdapter, view: View) {

            // A row view that is not Checkable is ignored entirely, so it is not even dispatched
            // in modeNone.
            if (view !is Checkable) {
                return
            }

            // The adapter position from the row's layout params indexes the appliances list
            // directly.
            val position = (view.getLayoutParams() as RecyclerView.LayoutParams).viewAdapterPosition
            val appliance = adapter.appliances.get(position)
            val checkable = view as Checkable
            // The toggle comes first, so isChecked below already reflects the new state.
            checkable.toggle()

            if (modeMultiple == adapter.choiceMode) {

                if (checkable.isChecked) {
                    adapter.selectedItems.add(appliance)
                } else {
                    adapter.selectedItems.remove(appliance)
                }

            } else if (modeSingle == adapter.choiceMode) {

                // Example: tap A, then B, and A is unchecked and the selection becomes [B]; tap B
                // again and it toggles off, leaving the selection empty.
                if (adapter.checkedView != view) {
                    adapter.checkedView?.isChecked = false
                }

                adapter.checkedView = checkable
                adapter.selectedItems.clear()

                if (checkable.isChecked) {
                    adapter.selectedItems.add(appliance)
                }

            } else {
                adapter.dispatchItemClick(view)
            }
        }
    }
}
