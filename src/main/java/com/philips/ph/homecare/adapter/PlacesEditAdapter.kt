/*
 * Lists saved places for editing, and shows the current place's name beside the nearby entry. In
 * edit mode each row also gets a reorder handle and a trash button. The tags on those two views
 * hold the row's holder, so shared listeners can start a drag on slideRecyclerView or slide the
 * row open to uncover its delete button. setEditMode rebinds every row, and onViewRecycled clears
 * the listeners and tags.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.PlaceBean
import io.bravotia.widget.recycler.SlideRecyclerView

class PlacesEditAdapter(dataList: ArrayList<PlaceBean>, context: Context) : BaseRecyclerAdapter<PlaceBean, RecyclerView.ViewHolder>(dataList, context) {
    var slideRecyclerView: SlideRecyclerView? = null
    @JvmField
    var editMode = false
    /**
     * This is the placeId that marks the nearby entry.
     */
    val nearbyTag = "nearby"
    /**
     * The place reference is captured once when the adapter is built, so assigning a new place on
     * App afterwards does not reach this adapter.
     */
    val currentPlace = App.getInstance().place
    val touchListener = View.OnTouchListener(this::onItemTouch)
    val clickListener = View.OnClickListener(this::onTrashClick)

    private fun onTrashClick(v: View) {
        // Clicks from any other view are ignored, since this listener is attached only to trash
        // buttons.
        if (v.id == R.id.places_edit_trash_id) {
            // Slide the row open to reveal the delete button
            v.run {
                (tag as MViewHolder).run {
                    // For example, a 96 px delete button shifts both views by -96.
                    val translationX = -deleteButton.width.toFloat()
                    contentView.translationX = translationX
                    deleteButton.translationX = translationX
                }
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed after the drag starts; the cast relies on the
     * tag set during bind.
     */
    private fun onItemTouch(view: View, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            slideRecyclerView?.startDrag(view.tag as RecyclerView.ViewHolder)
        }
        return false
    }

    fun setEditMode(edit: Boolean) {
        this.editMode = edit
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Attaching this adapter to a plain RecyclerView throws ClassCastException here.
        slideRecyclerView = recyclerView as SlideRecyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MViewHolder).run {
            // This throws if the item at this position is missing.
            val item = (getItem(position) as PlaceBean?)!!
            titleView.text = item.placeName

            // Only the "nearby" entry shows the current place's name. Other rows clear this
            // text, so a recycled row does not keep an older value.
            if (nearbyTag == item.placeId && currentPlace != null) {
                valueView.text = currentPlace.placeName
            } else {
                valueView.text = ""
            }

            // Only visibility depends on editMode; the listeners and tags below are attached in
            // both modes.
            if (editMode) {
                reorderHandle.visibility = View.VISIBLE
                trashButton.visibility = View.VISIBLE
            } else {
                reorderHandle.visibility = View.GONE
                trashButton.visibility = View.GONE
            }

            trashButton.setOnClickListener(clickListener)
            reorderHandle.setOnTouchListener(touchListener)
            // The tags let the shared listeners reach this row's holder and its content and delete
            // views.
            reorderHandle.tag = this
            trashButton.tag = this
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MViewHolder(inflateView(parent, R.layout.places_edit_item_layout)!!)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        slideRecyclerView = null
    }

    /**
     * Clearing listeners and tags keeps a recycled view from pointing at its old holder.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as MViewHolder).run {
            trashButton.setOnClickListener(null)
            reorderHandle.setOnTouchListener(null)
            reorderHandle.tag = null
            trashButton.tag = null
        }
    }

    /**
     * contentView and deleteButton are the views the trash click slides; the handle and trash
     * button carry this holder in their tags.
     */
    inner class MViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.places_edit_title_id)
        val valueView = itemView.findViewById<TextView>(R.id.places_edit_value_id)
        val contentView = itemView.findViewById<View>(R.id.places_edit_content_id)
        val deleteButton = itemView.findViewById<View>(R.id.places_edit_delete_id)
        val reorderHandle = itemView.findViewById<ImageView>(R.id.places_edit_reorder_id)
        val trashButton = itemView.findViewById<ImageView>(R.id.places_edit_trash_id)
    }
}
