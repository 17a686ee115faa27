/*
 * Binds a mixed list of ScheduleItem rows into a RecyclerView, picking one of four holder layouts
 * from each item's viewType: schedule rows, scenario cards, a footer button and section headers.
 * For a schedule row, bindScheduleText first sets time, name and icon, then bindActiveSchedule or
 * bindDisabledSchedule picks a tint set that applyDayColors and applyDayStyle spread over the
 * seven weekday labels. Scenario cards take their title and image from the scenario type and, when
 * enabled, show a start–end range from computeEndTime. Tint lists are read once at construction
 * from the context's resources and theme.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import java.time.Duration
import java.time.LocalTime
import unnamed.ScheduleItem
import unnamed.Utils

class AirScheduleAdapter(private val items: ArrayList<ScheduleItem>, val context: Context) : BaseRecyclerAdapter<ScheduleItem, RecyclerView.ViewHolder>(items, context) {
    private val resources: Resources = context.resources
    private val theme: Resources.Theme = context.theme
    /**
     * Resolved once against the context theme, so a later theme change does not reach an adapter
     * that already exists.
     */
    private var redTint: ColorStateList? = resources.getColorStateList(R.color.philips_red, theme)
    private var blueTint: ColorStateList? = resources.getColorStateList(R.color.philips_blue, theme)
    private var darkGrayTint: ColorStateList? = resources.getColorStateList(R.color.am_gray_dark, theme)
    private var activeTint: ColorStateList? = resources.getColorStateList(R.color.philips_control_blue_on_color, theme)
    private var inactiveTint: ColorStateList? = resources.getColorStateList(R.color.philips_control_disable_color, theme)
    private var transparentTint: ColorStateList? = ColorStateList.valueOf(Color.TRANSPARENT)
    private var disabledTint: ColorStateList? = resources.getColorStateList(R.color.disable_color, theme)
    private var is24Hour: Boolean = DateFormat.is24HourFormat(context)

    override fun clearReferences() {
        super.clearReferences()
        redTint = null
        blueTint = null
        darkGrayTint = null
    }

    /**
     * A null item maps to type 0, which onCreateViewHolder turns into a section header.
     */
    override fun getItemViewType(position: Int): Int {
        return (getItem(position) as ScheduleItem?)?.viewType ?: 0
    }

    /**
     * Headers are styled in code: 16sp bold text, colored from the theme attribute
     * textColorTertiaryApp, or dark gray when the attribute is not set.
     */
    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.section_name_id)

        init {
            val attrs = intArrayOf(R.attr.textColorTertiaryApp)
            val ta = this@AirScheduleAdapter.context.obtainStyledAttributes(attrs)
            title.textSize = 16f
            title.setTextColor(ta.getColor(0, Color.DKGRAY))
            title.typeface = Typeface.DEFAULT_BOLD
        }
    }

    inner class FooterViewHolder(val button: Button) : RecyclerView.ViewHolder(button)

    inner class ScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.schedule_item_command_icon)
        var time: TextView = itemView.findViewById(R.id.schedule_item_command_time)
        var name: TextView = itemView.findViewById(R.id.schedule_item_command_name)
        var monday: TextView = itemView.findViewById(R.id.schedule_item_week_monday)
        var tuesday: TextView = itemView.findViewById(R.id.schedule_item_week_tuesday)
        var wednesday: TextView = itemView.findViewById(R.id.schedule_item_week_wednesday)
        var thursday: TextView = itemView.findViewById(R.id.schedule_item_week_thursday)
        var friday: TextView = itemView.findViewById(R.id.schedule_item_week_friday)
        var saturday: TextView = itemView.findViewById(R.id.schedule_item_week_saturday)
        var sunday: TextView = itemView.findViewById(R.id.schedule_item_week_sunday)
    }

    inner class ScenarioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.schedule_scenario_item_title)
        var status: TextView = itemView.findViewById(R.id.schedule_scenario_item_status)
        var subtitle: TextView = itemView.findViewById(R.id.schedule_scenario_item_subtitle)
        var background: ImageView = itemView.findViewById(R.id.schedule_scenario_item_background)
    }

    /**
     * Type 5 inflates a schedule row, 6 a scenario card, and 2 a footer whose layout root must be
     * a Button or the cast throws. Every other type, including 0, becomes a section header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (5 == viewType) {
            val view = inflateView(parent, R.layout.schedule_item_layout)
            ScheduleViewHolder(view)
        } else if (6 == viewType) {
            val view = inflateView(parent, R.layout.schedule_item_scenario_layout)
            ScenarioViewHolder(view)
        } else if (2 == viewType) {
            val v = inflateView(parent, R.layout.outline_btn_footer) as Button
            FooterViewHolder(v)
        } else {
            val view = inflateView(parent, R.layout.section_layout)
            SectionViewHolder(view)
        }
    }

    /**
     * Disabled rows use the disable color for both checked and unchecked day text and the inactive
     * tint behind checked days, so on/off days differ only in their background.
     */
    fun bindDisabledSchedule(item: ScheduleItem, holder: ScheduleViewHolder) {
        bindScheduleText(item, holder)
        holder.icon.imageTintList = disabledTint
        applyDayColors(item, holder, inactiveTint!!, disabledTint!!, disabledTint!!)
    }

    /**
     * Icon tint follows the command kind: presets with color level 3 are red and other presets
     * blue, setting commands blue, power-off dark gray, anything else blue. Presets and settings
     * with iconResId 0 keep the tint the recycled holder already had.
     */
    fun bindActiveSchedule(item: ScheduleItem, holder: ScheduleViewHolder) {
        bindScheduleText(item, holder)
        if (item.isPresetCommand()) {
            if (item.iconResId != 0) {
                holder.icon.imageTintList = if (3 == item.getColorLevel()) redTint else blueTint
            }
        } else if (item.isSettingCommand()) {
            if (item.iconResId != 0) {
                holder.icon.imageTintList = blueTint
            }
        } else if (item.isPowerOff()) {
            holder.icon.imageTintList = darkGrayTint
        } else {
            holder.icon.imageTintList = blueTint
        }
        applyDayColors(item, holder, activeTint!!, blueTint!!, darkGrayTint!!)
    }

    /**
     * For command type 3 the name string is parsed as an integer and put into the fan-speed text,
     * so a name of "2" becomes Philips_FanSpeed formatted with 2. A name that is not a number is
     * shown as it is.
     */
    fun bindScheduleText(item: ScheduleItem, holder: ScheduleViewHolder) {
        holder.time.text = Utils.INSTANCE.formatTime(item.hour, item.minute)
        if (item.isPresetCommand()) {
            if (item.nameResId != 0) {
                holder.name.setText(item.nameResId)
            }
            if (item.iconResId != 0) {
                val iconDrawable = resources.getDrawable(item.iconResId, theme)
                // Alpha is reset to 0xff so the icon draws fully opaque whatever alpha the
                // drawable carried before.
                iconDrawable?.alpha = 0xff
                holder.icon.setImageDrawable(iconDrawable)
            }
        } else {
            if (item.isSettingCommand()) {
                if (item.nameResId != 0) {
                    val name = context.getString(item.nameResId)
                    if (item.commandType == 3) {
                        try {
                            val level = name.toInt()
                            holder.name.text = context.getString(R.string.Philips_FanSpeed, level)
                        } catch (e: Exception) {
                            holder.name.text = name
                        }
                    } else {
                        holder.name.text = name
                    }
                }
                if (item.iconResId != 0) {
                    val iconDrawable = resources.getDrawable(item.iconResId, theme)
                    iconDrawable?.alpha = 0xff
                    holder.icon.setImageDrawable(iconDrawable)
                }
            } else {
                // Items that are neither presets nor settings always show the power icon; only the
                // name tells power-off apart from running the last used setting.
                if (item.isPowerOff()) {
                    holder.name.setText(R.string.Appliance_PowerOff)
                    holder.icon.setImageResource(R.drawable.philipspower)
                } else {
                    holder.name.setText(R.string.Philips_ScheduleRunLastUsed)
                    holder.icon.setImageResource(R.drawable.philipspower)
                }
            }
        }
    }

    /**
     * Every-day items tint all seven labels at once. Otherwise each label is styled from
     * isDayEnabled, with days 1 to 6 for Monday to Saturday and 0 for Sunday.
     */
    fun applyDayColors(item: ScheduleItem, holder: ScheduleViewHolder, backgroundTint: ColorStateList, checkedTint: ColorStateList, defaultTint: ColorStateList) {
        if (item.isEveryDay()) {
            holder.monday.setTextColor(checkedTint)
            holder.tuesday.setTextColor(checkedTint)
            holder.wednesday.setTextColor(checkedTint)
            holder.thursday.setTextColor(checkedTint)
            holder.friday.setTextColor(checkedTint)
            holder.saturday.setTextColor(checkedTint)
            holder.sunday.setTextColor(checkedTint)
            holder.monday.backgroundTintList = backgroundTint
            holder.tuesday.backgroundTintList = backgroundTint
            holder.wednesday.backgroundTintList = backgroundTint
            holder.thursday.backgroundTintList = backgroundTint
            holder.friday.backgroundTintList = backgroundTint
            holder.saturday.backgroundTintList = backgroundTint
            holder.sunday.backgroundTintList = backgroundTint
        } else {
            applyDayStyle(item, 1, holder.monday, backgroundTint, checkedTint, defaultTint)
            applyDayStyle(item, 2, holder.tuesday, backgroundTint, checkedTint, defaultTint)
            applyDayStyle(item, 3, holder.wednesday, backgroundTint, checkedTint, defaultTint)
            applyDayStyle(item, 4, holder.thursday, backgroundTint, checkedTint, defaultTint)
            applyDayStyle(item, 5, holder.friday, backgroundTint, checkedTint, defaultTint)
            applyDayStyle(item, 6, holder.saturday, backgroundTint, checkedTint, defaultTint)
            applyDayStyle(item, 0, holder.sunday, backgroundTint, checkedTint, defaultTint)
        }
    }

    /**
     * An enabled day gets the checked text color over the background tint. A disabled day gets the
     * default text color over a transparent tint, so no background shows.
     */
    fun applyDayStyle(item: ScheduleItem, day: Int, tv: TextView, backgroundTint: ColorStateList, checkedTint: ColorStateList, defaultTint: ColorStateList) {
        if (item.isDayEnabled(day)) {
            tv.setTextColor(checkedTint)
            tv.backgroundTintList = backgroundTint
        } else {
            tv.setTextColor(defaultTint)
            tv.backgroundTintList = transparentTint
        }
    }

    /**
     * Adds a fixed length to the start by scenario type: 1 and 2 add 30 minutes, 3 and 4 add 60, 7
     * and 8 add 600. Any other type returns the start time unchanged. LocalTime wraps past
     * midnight, so type 7 starting at 22:00 ends at 08:00.
     */
    fun computeEndTime(item: ScheduleItem): String {
        var duration = item.getScenarioType()
        duration = when {
            1 == duration || 2 == duration -> {
                30
            }
            3 == duration || 4 == duration -> {
                60
            }
            7 == duration || 8 == duration -> {
                240 + 360
            }
            else -> {
                return Utils.INSTANCE.formatTime(item.hour, item.minute)
            }
        }
        val time = LocalTime.of(item.hour, item.minute)
        val endTime = time.plus(Duration.ofMinutes(duration.toLong()))
        return Utils.INSTANCE.formatTime(endTime.hour, endTime.minute)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A null item leaves the holder's old content in place.
        val item = (getItem(position) as ScheduleItem?) ?: return
        if (holder is ScheduleViewHolder) {
            if (item.isEnabled()) {
                bindActiveSchedule(item, holder)
            } else {
                bindDisabledSchedule(item, holder)
            }
        } else if (holder is ScenarioViewHolder) {
            // Types 1 and 2 are wake-up, 7 and 8 kids nighttime, and every other type bedtime.
            // subtitleText is shown only while the scenario is off.
            val type = item.getScenarioType()
            val subtitleText: Int
            if (1 == type || 2 == type) {
                holder.title.setText(R.string.Philips_FreshWakeUp)
                holder.background.setImageResource(R.mipmap.fresh_wakeup_small)
                subtitleText = R.string.Philips_ScenarioWakeUp_ButtonDescription
            } else if (7 == type || 8 == type) {
                holder.title.setText(R.string.Philips_KidsNighttime)
                holder.background.setImageResource(R.mipmap.kids_nighttime_small)
                subtitleText = R.string.Philips_ScenarioKidsNighttime_ButtonDescription
            } else {
                holder.title.setText(R.string.Philips_FreshBedtime)
                holder.background.setImageResource(R.mipmap.fresh_bedtime_small)
                subtitleText = R.string.Philips_ScenarioBedtime_ButtonDescription
            }
            if (item.isEnabled()) {
                holder.status.setText(R.string.on_text)
                // For example, type 1 starting at 07:00 shows the formatted 07:00 and 07:30 joined
                // by " - ".
                holder.subtitle.text = String.format("%s - %s", Utils.INSTANCE.formatTime(item.hour, item.minute), computeEndTime(item))
            } else {
                holder.status.setText(R.string.off_text)
                holder.subtitle.setText(subtitleText)
            }
        } else if (holder is FooterViewHolder) {
            // Footer and section rows use nameResId as their label, so those items need a valid
            // string resource id.
            holder.button.setText(item.nameResId)
        } else {
            val section = holder as SectionViewHolder
            section.title.setText(item.nameResId)
        }
    }

}
