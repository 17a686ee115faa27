/*
 * Shows appliances as checkable rows and keeps a list of the ones the user has checked. Each bind
 * restores the row's checked state from selectedItems, fills in the name and model text and loads
 * the icon. One click listener, built in init and shared by every row, toggles the row, updates
 * selectedItems from the row's adapter position and then passes the click on through
 * dispatchItemClick. onViewRecycled detaches that listener, and clearReferences drops the loader,
 * the listener and the whole selection.
 */
package com.philips.ph.homecare.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import unnamed.Appliance
import unnamed.Device2
import io.bravotia.philips.murata.appliance.vacuum.VacuumAppliance
import unnamed.ImageLoader

class ApplianceMultiChoiceAdapter(
    private val activity: Activity,
    private val items: ArrayList<Appliance>
) : BaseRecyclerAdapter<Appliance, ApplianceMultiChoiceAdapter.ApplianceViewHolder>(items, activity) {
    /**
     * Public and mutable; entries are matched by equality in contains and remove, so an uncheck
     * removes the first equal appliance in the list.
     */
    val selectedItems = ArrayList<Appliance>()
    private var clickListener: View.OnClickListener? = null
    /**
     * Nullable so clearReferences can release it; once it is null, binds skip icon loading through
     * the safe calls.
     */
    private var imageLoader: ImageLoader? = ImageLoader.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplianceViewHolder {
        val view: View = inflateView(parent, R.layout.appliance_multiple_choice_item)
        return ApplianceViewHolder(view)
    }

    override fun clearReferences() {
        super.clearReferences()
        imageLoader = null
        clickListener = null
        selectedItems.clear()
    }

    override fun onBindViewHolder(holder: ApplianceViewHolder, position: Int) {
        val appliance: Appliance? = (getItem(position) as Appliance?)
        // getItem may yield null, in which case the row keeps whatever it showed last.
        if (null == appliance) return
        holder.itemView.setOnClickListener(clickListener)
        (holder.itemView as? Checkable)?.setChecked(selectedItems.contains(appliance))
        holder.getName().text = appliance.getName()
        if (appliance is Device2) {
            val modelName: String? = appliance.getModelName()
            // A null model name falls back to the model id, so the model line is never left blank
            // for Device2 appliances.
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

    companion object {
        // Toggles the checked state of the clicked row and keeps the selection list in sync.
        private fun onItemClicked(adapter: ApplianceMultiChoiceAdapter, view: View) {
            if (view is Checkable) {
                view.toggle()
                // The position is read from the row's layout params at click time, so it follows
                // the current adapter order, and it indexes items directly.
                val layoutParams: RecyclerView.LayoutParams = view.getLayoutParams() as RecyclerView.LayoutParams
                val position: Int = layoutParams.getViewAdapterPosition()
                val appliance: Appliance = adapter.items.get(position)
                // toggle has already flipped the view, so a row that is now checked adds the
                // appliance and a row that is now unchecked removes it.
                if (view.isChecked()) adapter.selectedItems.add(appliance) else adapter.selectedItems.remove(appliance)
            }
            adapter.dispatchItemClick(view)
        }
    }

    init {
        clickListener = View.OnClickListener { view: View ->
            ApplianceMultiChoiceAdapter.onItemClicked(
                this,
                view
            )
        }
    }
}
