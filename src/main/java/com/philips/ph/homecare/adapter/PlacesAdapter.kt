/*
 * Lists places with a name, an optional description and an arrow, using each place's sourceType as
 * its view type. Rows of view type 1 get their height set to coverSize when created, and other
 * types keep the layout's height. All row clicks go through one listener to dispatchItemClick.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.PlaceBean
import unnamed.Utils

class PlacesAdapter(list: ArrayList<PlaceBean>?, context: Context) : BaseRecyclerAdapter<PlaceBean, PlacesAdapter.PlaceViewHolder>(list, context) {
    val coverSize: Int
    val arrowIcon: VectorDrawableCompat?
    var clickListener: View.OnClickListener?

    init {
        val resources = context.resources
        coverSize = resources.getDimensionPixelSize(R.dimen.appliance_cover_small)
        arrowIcon = VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, context.theme)
        clickListener = View.OnClickListener(this::onItemClick)
    }

    private fun onItemClick(v: View) {
        dispatchItemClick(v)
    }

    override fun clearReferences() {
        super.clearReferences()
        clickListener = null
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item reports type 1, so it gets the coverSize row height.
        val item = (getItem(position) as PlaceBean?) ?: return 1
        return item.sourceType
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        // Unlike getItemViewType, this throws if the item is missing.
        val item = (getItem(position) as PlaceBean?)!!
        holder.nameView.text = item.placeName
        holder.itemView.setOnClickListener(clickListener)

        if (TextUtils.isEmpty(item.description)) {
            holder.parentNameView.visibility = View.GONE
        } else {
            holder.parentNameView.text = item.description
            holder.parentNameView.visibility = View.VISIBLE
        }

        // The arrow shows only for an unlocked place with sourceType 2; a locked place with
        // sourceType 2, or any place with sourceType 1, hides it.
        if (item.isLocked() || 2 != item.sourceType) {
            holder.arrowView.visibility = View.GONE
        } else {
            holder.arrowView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val itemView = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.place_item_layout)
        val holder = PlaceViewHolder(itemView)
        if (viewType == 1) {
            // RecyclerView reuses holders only within their view type, so setting the height once
            // here still holds for every later bind.
            holder.itemView.layoutParams.height = coverSize
        }

        return holder
    }

    override fun onViewRecycled(holder: PlaceViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.placeItem_name_id)
        val parentNameView: TextView = itemView.findViewById(R.id.placeItem_parentName_id)
        val aqiView: TextView = itemView.findViewById(R.id.placeItem_aqi_id)
        val arrowView: ImageView = itemView.findViewById(R.id.placeItem_arrow_id)

        init {
            // The same drawable instance is set on every row's arrow.
            arrowView.setImageDrawable(arrowIcon)
        }
    }
}
