/*
 * Renders dashboard cards, one per place, plus footer cards, with the view type taken from each
 * item's viewType. Type 21 binds weather and AQI, PM2.5 and allergy readings from a DeviceInfo2.
 * Type 22 binds an add-place footer from a Record, and type 4 binds a manage footer from a
 * ManageFooterItem. Every card is sized to itemWidth. Every bound card shares one click listener
 * that hands the view to dispatchItemClick. clearReferences should come last, because binding a
 * place asserts that resources is still set.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.StandardStore
import io.bravotia.widget.LinearProgressBar
import unnamed.BaseItem
import unnamed.DeviceInfo2
import unnamed.ManageFooterItem
import unnamed.Record
import unnamed.StandardBean
import unnamed.WeatherUtils

class DashboardPlaceAdapter(context: Context) : BaseRecyclerAdapter<BaseItem, RecyclerView.ViewHolder>(null, context) {

    /**
     * Nullable so clearReferences can release it; every use asserts it is non-null.
     */
    private var resources: Resources? = context.resources
    private var clickListener: View.OnClickListener? = View.OnClickListener { handleClick(this@DashboardPlaceAdapter, it) }

    /**
     * Tinted white once and reused on every located place card.
     */
    private var locationIcon : Drawable? = resources!!.getDrawable(R.drawable.ic_location_direction, context.theme).apply { setTint(Color.WHITE) }
    private val footerMargin = resources!!.getDimensionPixelSize(R.dimen.dip_20)
    /**
     * Screen width minus both horizontal margins; for example, 1080 px with a 48 px margin gives
     * 984 px, which each holder applies to its root view.
     */
    private val itemWidth = resources!!.displayMetrics.widthPixels - 2 * resources!!.getDimensionPixelSize(R.dimen.home_horizontal_margin)

    /**
     * Exposed as a plain field for Java callers; if it is still null, the first place bind fills
     * it from StandardStore.
     */
    @JvmField
    var levelResolver: StandardBean? = null
    /**
     * Filled from the first AQI reading's sensor name and never recomputed, so every place card
     * shows the same unit.
     */
    var unitText: String? = null

    override fun clearReferences() {
        super.clearReferences()
        resources = null
        locationIcon = null
        clickListener = null
    }

    /**
     * A null item maps to type 0, which onCreateViewHolder inflates as a plain dashboard_footer.
     */
    override fun getItemViewType(position: Int) = (getItem(position) as BaseItem?)?.viewType ?: 0

    // View types: 21 place, 22 add-place footer, 4 manage footer
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types with no branch here, such as 0, are created but never bound.
        when (holder.itemViewType) {
            21 -> bindPlaceItem(holder as PlaceViewHolder, position)
            22 -> bindAddPlaceFooter(holder as FooterViewHolder, position)
            4 -> bindManageFooter(holder as FooterViewHolder, position)
        }
    }

    private fun bindPlaceItem(holder: PlaceViewHolder, position: Int) {
        val record = (getItem(position) as BaseItem?) ?: return

        holder.itemView.setOnClickListener(clickListener)

        // Type 21 items are cast to DeviceInfo2 and must carry a non-null place.
        val info = record as DeviceInfo2

        val weather = info.weather
        val place = info.place!!

        if (weather != null) {
            // Joins the place name, the temperature text and the humidity with ", ".
            holder.placeName.text = place.placeName + ", " + weather.temperatureText(resources!!) + ", " + weather.humidity
            holder.weatherIcon.setImageDrawable(loadDrawable(WeatherUtils.getWeatherIconRes(resources, weather.iconName!!)))
        } else {
            holder.placeName.text = place.placeName
        }

        // Both branches set the drawables, so a recycled view never keeps the location icon by
        // mistake.
        if (info.isLocated) {
            holder.placeName.setCompoundDrawablesWithIntrinsicBounds(null, null, locationIcon, null)
        } else {
            holder.placeName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        if (levelResolver == null) {
            levelResolver = StandardStore.getInstance().currentStandard
        }

        // Each reading section is written only when its reading exists; when a reading is missing,
        // that section is left as it was.
        val aqiReading = info.getAqiReading()
        val pm25Reading = info.getPm25Reading()
        val allergyReading = info.getAllergyReading()
        if (aqiReading != null) {
            if (unitText == null) {
                unitText = levelResolver?.levelName(aqiReading.sensorName!!)
            }

            holder.aqiName.text = loadString(R.string.Common_Keyword_AirQuality)
            holder.aqiValue.text = aqiReading.subtitle
            // Shown as "/" followed by the cached level name.
            holder.aqiUnit.text = "/$unitText"
            // The rank serves as a color int for both the bar and the level swatch.
            holder.aqiBar.setProgressWithColor(aqiReading.scale, aqiReading.rank)
            holder.levelColor.setBackgroundColor(aqiReading.rank)
        }

        if (pm25Reading != null) {
            // The PM2.5 label and extra text also fill the card's headline reading name and level.
            holder.readingName.text = pm25Reading.label
            holder.level.text = pm25Reading.extraText

            holder.pm25Name.text = pm25Reading.label
            holder.pm25Value.text = pm25Reading.subtitle
            holder.pm25Unit.text = pm25Reading.unit
            holder.pm25Bar.setProgressWithColor(pm25Reading.scale, pm25Reading.rank)
        }

        if (allergyReading != null) {
            holder.allergyName.text = allergyReading.label

            // A null subtitle means no value: the card shows not_applicable, clears the unit and
            // draws an empty black bar.
            if (allergyReading.subtitle != null) {
                var level = levelResolver?.levelName(allergyReading.sensorName!!)
                // The unit is only written when a level name exists; otherwise it keeps its
                // earlier text.
                if (level != null && level.isNotEmpty()) {
                    holder.allergyUnit.text = "/$level"
                }
                holder.allergyValue.text = allergyReading.subtitle
                holder.allergyBar.setProgressWithColor(allergyReading.scale, allergyReading.rank)
            } else {
                holder.allergyValue.text = loadString(R.string.not_applicable)
                holder.allergyUnit.text = null
                holder.allergyBar.setProgressWithColor(0f, Color.BLACK)
            }
        }
    }

    private fun bindManageFooter(holder: FooterViewHolder, position: Int) {
        val record = (getItem(position) as BaseItem?) ?: return

        holder.itemView.setOnClickListener(clickListener)

        val manage = record as ManageFooterItem
        holder.title.visibility = View.GONE
        holder.text.text = manage.title()
        // The manage footer hides the title and pushes the button down by footerMargin, while the
        // add-place footer shows the title and resets the margin to 0.
        holder.button.setText(R.string.Philips_WeatherManageButton)
        (holder.button.layoutParams as LinearLayoutCompat.LayoutParams).topMargin = footerMargin
    }

    private fun bindAddPlaceFooter(holder: FooterViewHolder, position: Int) {
        val record = (getItem(position) as BaseItem?) ?: return

        holder.itemView.setOnClickListener(clickListener)

        val add = record as Record
        holder.title.visibility = View.VISIBLE
        // An index of 0 means the label is used as is; any other index is treated as a string
        // resource id.
        holder.text.text = if ((add.index == 0)) add.label else loadString(add.index)
        holder.button.setText(R.string.Places_AddPlace)
        (holder.button.layoutParams as LinearLayoutCompat.LayoutParams).topMargin = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            21 -> PlaceViewHolder(inflateView(parent, R.layout.dashboard_place_layout)!!)
            22 -> FooterViewHolder(inflateView(parent, R.layout.dashboard_place_footer)!!)
            // Types 22 and 4 share one layout but keep separate view types so that each gets its
            // own binder.
            4 -> FooterViewHolder(inflateView(parent, R.layout.dashboard_place_footer)!!)
            else -> FooterViewHolder(inflateView(parent, R.layout.dashboard_footer)!!)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    /**
     * Inner so init can read itemWidth.
     */
    inner class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val placeName: TextView = view.findViewById<TextView>(R.id.dashboard_place_name)
        val weatherIcon: ImageView = view.findViewById<ImageView>(R.id.dashboard_weather)

        val readingName: TextView = view.findViewById<TextView>(R.id.dashboard_place_reading_name)
        val level: TextView = view.findViewById<TextView>(R.id.dashboard_place_level)
        val levelColor: View = view.findViewById<View>(R.id.dashboard_place_level_color)

        val aqiName: TextView
        val aqiValue: TextView
        val aqiUnit: TextView
        val aqiBar: LinearProgressBar

        val pm25Name: TextView
        val pm25Value: TextView
        val pm25Unit: TextView
        val pm25Bar: LinearProgressBar

        val allergyName: TextView
        val allergyValue: TextView
        val allergyUnit: TextView
        val allergyBar: LinearProgressBar

        init {
            view.layoutParams.width = itemWidth

            // The three sections reuse the same reading_item ids, so each lookup is scoped to its
            // own container view.
            val aqiView = view.findViewById<View>(R.id.dashboard_place_aqi)
            val pm25View = view.findViewById<View>(R.id.dashboard_place_pm25)
            val allergyView = view.findViewById<View>(R.id.dashboard_place_allergy)

            aqiName = aqiView.findViewById(R.id.reading_item_name_id)
            aqiValue = aqiView.findViewById(R.id.reading_item_value_id)
            aqiUnit = aqiView.findViewById(R.id.reading_item_unit_id)
            aqiBar = aqiView.findViewById(R.id.reading_item_bar_id)
            // Color 0 is fully transparent, which clears the section's background.
            aqiView.setBackgroundColor(0)

            pm25Name = pm25View.findViewById(R.id.reading_item_name_id)
            pm25Value = pm25View.findViewById(R.id.reading_item_value_id)
            pm25Unit = pm25View.findViewById(R.id.reading_item_unit_id)
            pm25Bar = pm25View.findViewById(R.id.reading_item_bar_id)
            pm25View.setBackgroundColor(0)

            allergyName = allergyView.findViewById(R.id.reading_item_name_id)
            allergyValue = allergyView.findViewById(R.id.reading_item_value_id)
            allergyUnit = allergyView.findViewById(R.id.reading_item_unit_id)
            allergyBar = allergyView.findViewById(R.id.reading_item_bar_id)
            allergyView.setBackgroundColor(0)
        }
    }

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById<TextView>(R.id.dashboard_footer_title)
        val text: TextView = view.findViewById<TextView>(R.id.dashboard_footer_text)
        val button: TextView = view.findViewById<TextView>(R.id.dashboard_footer_btn)

        init {
            view.layoutParams.width = itemWidth
        }
    }

    companion object {

        /**
         * Kept in the companion and given the adapter explicitly; the shared listener passes the
         * clicked view through unchanged.
         */
        private fun handleClick(adapter: DashboardPlaceAdapter, view: View) {
            adapter.dispatchItemClick(view)
        }

    }

}
