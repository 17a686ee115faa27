/*
 * Binds appliances into single-choice rows that show an icon, a name and a model, with no
 * selection state of its own. The constructor is protected and passes no list or context to the
 * base adapter. Icon loading and click handling go through the nullable imageLoader and
 * clickListener fields, so while either is null a bind leaves the icon unloaded or the row without
 * a listener; onViewRecycled always detaches the listener.
 */
package com.philips.ph.homecare.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import unnamed.Appliance
import unnamed.Device2
import io.bravotia.philips.murata.appliance.vacuum.VacuumAppliance
import unnamed.ImageLoader

class ApplianceSingleChoiceAdapter protected constructor() :
    BaseRecyclerAdapter<Appliance, ApplianceSingleChoiceAdapter.ApplianceViewHolder>(null, null) {
    private var imageLoader: ImageLoader? = null
    private var clickListener: View.OnClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplianceViewHolder {
        val view: View = inflateView(parent, R.layout.appliance_single_choice_item)
        return ApplianceViewHolder(view)
    }

    override fun onBindViewHolder(holder: ApplianceViewHolder, position: Int) {
        val appliance: Appliance? = (getItem(position) as Appliance?)
        // getItem may yield null, in which case the row keeps whatever it showed last.
        if (null == appliance) return
        holder.itemView.setOnClickListener(clickListener)
        holder.getName().setText(appliance.getName())
        // Device2 appliances show their model name, or the model id when that name is null.
        if (appliance is Device2) {
            val modelName: String? = appliance.getModelName()
            holder.getModel().text = if (modelName == null) appliance.getModelId() else modelName
        } else holder.getModel().text = appliance!!.getModelName()

        // Vacuum appliances load their image with no placeholder, while all others show the
        // purifier wireframe until the image arrives.
        if (appliance is VacuumAppliance) {
            imageLoader?.displayImage(holder.getIcon(), appliance!!.getImageUrl())
        } else imageLoader?.displayImageWithPlaceholder(
            holder.getIcon(),
            appliance!!.getImageUrl(),
            R.mipmap.device_philips_purifier_wireframe
        )

    }

    override fun onViewRecycled(holder: ApplianceViewHolder) {
        // Detaching here keeps a reused row from carrying a listener over into its next bind.
        holder.itemView.setOnClickListener(null)
    }

    inner class ApplianceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView
        private val name: TextView
        private val model: TextView
        fun getIcon(): ImageView {
            return icon
        }

        fun getModel(): TextView {
            return model
        }

        fun getName(): TextView {
            return name
        }

        init {
            icon = itemView.findViewById(R.id.air_purifier_icon)
            name = itemView.findViewById(R.id.air_purifier_name)
            model = itemView.findViewById(R.id.air_purifier_model)
        }
    }
}
