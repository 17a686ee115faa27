/*
 * Shows device groups as rows with a name and device count, in either a browse mode or an edit
 * mode. In browse mode the whole row takes clicks and shows an arrow. setEditMode flips the flag
 * and rebinds every row so that a drag handle appears, plus a trash button for non-default groups.
 * Icons and listeners are built once in init and shared by all rows. Each handle and trash button
 * carries its holder in its tag, which the listeners read to start a drag on slideRecyclerView or
 * to slide the row open.
 */
package com.philips.ph.homecare.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import io.bravotia.widget.recycler.SlideRecyclerView
import unnamed.DeviceGroup

class GroupAdapter(val activity: Activity, val groups: ArrayList<DeviceGroup>) : BaseRecyclerAdapter<DeviceGroup, GroupAdapter.GroupViewHolder>(groups, activity) {
    /**
     * This is a plain Java field, so writing it directly skips the notifyDataSetChanged that
     * setEditMode makes, and visible rows keep their old mode until rebound.
     */
    @JvmField
    var editMode = false
    /**
     * This is set only while the adapter is attached to a list; the cast in
     * onAttachedToRecyclerView requires that list to be a SlideRecyclerView.
     */
    var slideRecyclerView: SlideRecyclerView? = null

    /**
     * These drawables are shared by every row and nulled in clearReferences, after which binding
     * sets empty images.
     */
    var deleteIcon: Drawable?
    var reorderIcon: Drawable?
    var arrowIcon: Drawable?
    var touchListener: View.OnTouchListener?
    var clickListener: View.OnClickListener?

    init {
        val resources = context.resources
        deleteIcon = VectorDrawableCompat.create(resources, R.drawable.table_delete, context.theme)
        reorderIcon = VectorDrawableCompat.create(resources, R.drawable.table_reorder, context.theme)

        arrowIcon = VectorDrawableCompat.create(resources, R.drawable.arrow_right_theme, context.theme)

        // These are method references bound to this adapter, so one listener instance serves every
        // row and tells rows apart by view id and tag.
        touchListener = View.OnTouchListener(this::onItemTouch)
        clickListener = View.OnClickListener(this::onTrashClick)
    }

    private fun onTrashClick(v: View) {
        // The trash button and, in browse mode, the row itself share this listener; the id
        // separates the two.
        if (v.id == R.id.group_item_trash) {
            // Slide the row open to reveal the delete button
            v.run {
                val viewHolder = tag as GroupViewHolder
                // For example, a 120 px delete button gives -120, which moves the content and the
                // button left together until the button is fully in view.
                val translationX = -viewHolder.deleteButton.width.toFloat()
                viewHolder.contentView.translationX = translationX
                viewHolder.deleteButton.translationX = translationX
            }
        } else {
            dispatchItemClick(v)
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the handle still receives the rest of the
     * gesture after the drag starts.
     */
    private fun onItemTouch(view: View, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            // The tag was set to the row's holder during bind; a handle bound in browse mode has
            // no touch listener, so this only runs for edit-mode rows.
            slideRecyclerView?.startDrag(view.tag as RecyclerView.ViewHolder)
        }
        return false
    }

    override fun clearReferences() {
        super.clearReferences()
        deleteIcon = null
        reorderIcon = null
        arrowIcon = null
        slideRecyclerView = null
        clickListener = null
        touchListener = null
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // If the item is null, the row keeps whatever it showed from its previous bind.
        val item = (getItem(position) as DeviceGroup?) ?: return
        holder.run {
            nameView.text = if (item.isDefault()) activity.getString(R.string.Appliance_DefaultGroup) else item.getName()
            // A group whose device list is null counts as 0 devices.
            descView.text = context.getString(R.string.Appliance_GroupSettingsDeviceCount, item.getDevices()?.size ?: 0)
            itemView.run {
                if (editMode) {
                    isClickable = false
                    dragHandle.setOnTouchListener(touchListener)
                    dragHandle.setImageDrawable(reorderIcon)
                    // The tags let the shared listeners find this row's holder.
                    dragHandle.tag = holder
                    // The default group gets no trash button, so it can only be reordered.
                    if (item.isDefault()) {
                        trashButton.visibility = View.GONE
                    } else {
                        trashButton.tag = holder
                        trashButton.setImageDrawable(deleteIcon)
                        trashButton.setOnClickListener(clickListener)
                        trashButton.visibility = View.VISIBLE
                    }
                } else {
                    // In browse mode, clicks on the whole row go to dispatchItemClick instead of
                    // through the trash button.
                    setOnClickListener(clickListener)
                    trashButton.setOnClickListener(null)
                    dragHandle.setOnTouchListener(null)
                    dragHandle.setImageDrawable(arrowIcon)
                    trashButton.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val itemView = inflateView(parent, R.layout.group_item)
        itemView.setBackgroundResource(R.drawable.btn_background)
        return GroupViewHolder(itemView)
    }

    /**
     * Clearing listeners, images and tags keeps a recycled view from pointing at its old holder or
     * the shared icons until it is bound again.
     */
    override fun onViewRecycled(holder: GroupViewHolder) {
        holder.itemView.setOnClickListener(null)
        holder.trashButton.setOnClickListener(null)
        holder.dragHandle.setOnTouchListener(null)
        holder.trashButton.setImageDrawable(null)
        holder.dragHandle.setImageDrawable(null)

        holder.dragHandle.tag = null
        holder.trashButton.tag = null
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Attaching this adapter to a plain RecyclerView throws ClassCastException here.
        slideRecyclerView = recyclerView as SlideRecyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        slideRecyclerView = null
    }

    /**
     * contentView and deleteButton are the two views the trash click shifts sideways.
     */
    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: View = itemView.findViewById(R.id.group_item_content)
        val nameView: TextView = itemView.findViewById(R.id.group_item_name)
        val descView: TextView = itemView.findViewById(R.id.group_item_desc)
        val deleteButton: View = itemView.findViewById(R.id.group_item_del_btn)
        val dragHandle: ImageView = itemView.findViewById(R.id.group_item_drag)
        val trashButton: ImageView = itemView.findViewById(R.id.group_item_trash)
    }
}
