/*
 * Shows air purifier cards in a two-column grid, each with a cover image, a name and up to three
 * air readings, and can let the user tick cards. Binding reads only deviceId and selected from
 * each DeviceBean. The purifier model is looked up by that id through the ApplianceManager from
 * DeviceRegistry. Its connection state then picks either a placeholder message or the readings.
 * setCheckable switches selection mode without notifying, so visible cards change only when
 * rebound.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import io.bravotia.philips.model.PHAirReading
import io.bravotia.widget.CheckableCardView
import unnamed.ApplianceManager
import unnamed.BaseAirPurifierModel
import unnamed.DeviceRegistry
import unnamed.ImageLoader
import unnamed.Utils

class GroupPurifierAdapter(list: ArrayList<DeviceBean>, context: Context) : BaseRecyclerAdapter<DeviceBean, GroupPurifierAdapter.APViewHolder>(list, context) {
    var checkMarkResId: Int?
    var selectable = false
    var itemMargin: Int
    var imageLoader: ImageLoader?
    var deviceManager: ApplianceManager?
    var clickListener: View.OnClickListener?

    init {
        // This reads the theme's multiple-choice indicator drawable, and the id falls back to 0
        // when the theme defines none.
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listChoiceIndicatorMultiple))
        checkMarkResId = a.getResourceId(0, 0)
        a.recycle()

        // This is the gap placed on the inner side of each card in the two-column layout.
        itemMargin = context.resources.getDimensionPixelSize(R.dimen.dashboard_horizontal_space)
        imageLoader = ImageLoader.getInstance()
        val registry = DeviceRegistry.getInstance()
        deviceManager = registry.getRecordStore(context)
        clickListener = View.OnClickListener(this::onItemClick)
    }

    private fun onItemClick(v: View) {
        // The view toggles itself before dispatch, so whatever handles the click already sees the
        // new checked state.
        if (v is Checkable && selectable) v.toggle()
        dispatchItemClick(v)
    }

    override fun clearReferences() {
        super.clearReferences()
        imageLoader = null
        clickListener = null
    }

    override fun onBindViewHolder(holder: APViewHolder, position: Int) {
        val item = (getItem(position) as DeviceBean?) ?: return
        // The cast throws if no appliance matches the id or if the appliance is of another type.
        val purifier = deviceManager?.getApplianceById(item.deviceId) as BaseAirPurifierModel

        imageLoader!!.displayImage(holder.coverView, purifier.imageUrl)

        holder.itemView.setOnClickListener(clickListener)
        holder.nameView.text = purifier.name

        // Selection state is reapplied on every bind, because holders are reused whether or not
        // selection mode is on.
        if (selectable) {
            holder.nameView.setCheckMarkDrawable(checkMarkResId!!)
            holder.cardView.setChecked(item.selected)
        } else {
            holder.nameView.setCheckMarkDrawable(null)
            holder.cardView.setChecked(false)
        }

        // Two-column grid: margin on the inner side of each card
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).run {
            if (position % 2 == 0) {
                leftMargin = 0
                rightMargin = itemMargin
            } else {
                leftMargin = itemMargin
                rightMargin = 0
            }
        }

        // Order matters: a purifier that is disconnected or switched off shows Connecting even if
        // it is also offline, so the offline message appears only for connected, powered
        // purifiers.
        if (!purifier.isConnected() || !purifier.isNotOff()) {
            showPlaceholder(holder, R.string.Philips_Connecting)
            return
        }

        if (purifier.isOffline()) {
            showPlaceholder(holder, R.string.Philips_ApplianceOffline)
            return
        }

        bindPrimaryReading(holder, purifier.getCurrentReading())

        // GONE removes the secondary slot, while INVISIBLE keeps the tertiary slot's space, so the
        // layout holds its shape when fewer than two extra readings exist.
        holder.secondaryLayout.visibility = View.GONE
        holder.tertiaryLayout.visibility = View.INVISIBLE
        purifier.getMainItems()?.let {
            // Only the first two main items are shown and any more are ignored; each shown item
            // must be a PHAirReading or the cast throws.
            for (i in 0 until it.size) {
                if (i == 0) {
                    bindSecondaryReading(holder, it[i] as PHAirReading)
                } else if (i == 1) {
                    bindTertiaryReading(holder, it[i] as PHAirReading)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): APViewHolder {
        val itemView = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.group_purifier_card)
        return APViewHolder(itemView)
    }

    /**
     * Only the click listener is cleared here; texts, images and colors stay until the next bind
     * overwrites them.
     */
    override fun onViewRecycled(holder: APViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    /**
     * This does not notify the adapter, so callers must refresh the list for visible cards to
     * change.
     */
    fun setCheckable(checkable: Boolean) {
        this.selectable = checkable
    }

    inner class APViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val cardView: CheckableCardView = convertView.findViewById(R.id.dashboard_purifier_container)
        val coverView: ImageView = convertView.findViewById(R.id.dashboard_device_cover)
        val nameView: CheckedTextView = convertView.findViewById(R.id.dashboard_device_name)

        val primaryLayout: View = convertView.findViewById(R.id.dashboard_primary_reading_layout)
        val primaryName: TextView = convertView.findViewById(R.id.dashboard_primary_reading_name)
        val primaryValue: TextView = convertView.findViewById(R.id.dashboard_primary_reading_value)
        val primaryColor: View = convertView.findViewById(R.id.dashboard_primary_reading_color)

        val secondaryLayout: View = convertView.findViewById(R.id.dashboard_secondary_reading_layout)
        val secondaryName: TextView = convertView.findViewById(R.id.dashboard_secondary_reading_name)
        val secondaryValue: TextView = convertView.findViewById(R.id.dashboard_secondary_reading_value)
        val secondaryColor: View = convertView.findViewById(R.id.dashboard_secondary_reading_color)

        val tertiaryLayout: View = convertView.findViewById(R.id.dashboard_tertiary_reading_layout)
        val tertiaryName: TextView = convertView.findViewById(R.id.dashboard_tertiary_reading_name)
        val tertiaryValue: TextView = convertView.findViewById(R.id.dashboard_tertiary_reading_value)
        val tertiaryColor: View = convertView.findViewById(R.id.dashboard_tertiary_reading_color)
    }

    /**
     * rank is passed straight to setBackgroundColor, so it must hold a packed ARGB color.
     */
    fun bindPrimaryReading(holder: APViewHolder, reading: PHAirReading) {
        holder.primaryName.text = reading.label
        holder.primaryValue.text = reading.subtitle
        holder.primaryColor.setBackgroundColor(reading.rank)
        holder.primaryLayout.visibility = View.VISIBLE
    }

    fun bindSecondaryReading(holder: APViewHolder, reading: PHAirReading) {
        holder.secondaryName.text = reading.label
        holder.secondaryValue.text = reading.subtitle
        holder.secondaryColor.setBackgroundColor(reading.rank)
        holder.secondaryLayout.visibility = View.VISIBLE
    }

    fun bindTertiaryReading(holder: APViewHolder, reading: PHAirReading) {
        holder.tertiaryName.text = reading.label
        holder.tertiaryValue.text = reading.subtitle
        holder.tertiaryColor.setBackgroundColor(reading.rank)
        holder.tertiaryLayout.visibility = View.VISIBLE
    }

    /**
     * This shows a status string in the primary name slot and blanks the value and color
     * indicator. It hides the other readings with the same GONE/INVISIBLE pair that a full bind
     * starts from.
     */
    fun showPlaceholder(holder: APViewHolder, @StringRes resId: Int) {
        holder.primaryColor.setBackgroundColor(Color.TRANSPARENT)
        holder.primaryValue.text = null
        holder.primaryName.setText(resId)
        holder.secondaryLayout.visibility = View.GONE
        holder.tertiaryLayout.visibility = View.INVISIBLE
    }
}
