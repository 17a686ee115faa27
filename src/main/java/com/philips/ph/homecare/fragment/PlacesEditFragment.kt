/*
 * Shows the saved places as a reorderable list with a current-location entry, and lets the user
 * add a place, open one, or switch the list into edit mode from the options menu. Each time the
 * fragment starts or is shown again, updatePlaceList reloads the places from HomeCareDatabase,
 * puts the current-location entry at the front when the stored list lacks it, and enables the add
 * button only below three saved places. Dragging a row swaps entries in the shared places list,
 * renumbers every orderIndex and saves the whole list back. The host activity sets titles and
 * handles add and place clicks through OnPlaceEditInteraction.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.PlacesEditAdapter
import com.philips.ph.homecare.bean.PlaceBean

import io.bravotia.widget.recycler.SlideRecyclerView

import java.util.Collections

import unnamed.HomeCareDatabase
import unnamed.Failures

class PlacesEditFragment : Fragment(), View.OnClickListener {

    /**
     * Kept across onCreateView calls so the layout is inflated once and reused, and cleared in
     * onDestroy.
     */
    private var rootView: View? = null
    private var addButton: TextView? = null

    private var recyclerView: SlideRecyclerView? = null
    private var adapter: PlacesEditAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var touchCallback: TouchCallback? = null

    /**
     * Set only in onCreateOptionsMenu, and enterEditMode and exitEditMode dereference them, so
     * switching modes needs the menu to exist.
     */
    private var editMenuItem: MenuItem? = null
    private var doneMenuItem: MenuItem? = null
    /**
     * Built in onViewCreated, so updatePlaceList must not run before that.
     */
    lateinit var nearbyPlace: PlaceBean
    /**
     * The same list is handed to the adapter and changed by the drag callback, which saves it
     * after each move.
     */
    private var places: ArrayList<PlaceBean>? = null

    private var listener: OnPlaceEditInteraction? = null
    /**
     * Identifies the current-location entry by placeId, both when building nearbyPlace and when
     * leaving it out of the add limit.
     */
    private val nearbyTag = "nearby"

    interface OnPlaceEditInteraction {
        fun showTitle(title: String)
        fun onAddClick()
        fun onPlaceClick(placeTag: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the interface, and any other context is passed to Failures.fail.
        if (context is OnPlaceEditInteraction) this.listener = context
        else Failures.fail(context, " must implement OnPlaceEditInteraction")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.places_edit_add_id -> listener!!.onAddClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is never called and the edit and done items stay null.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_edit, menu)
        editMenuItem = menu.findItem(R.id.menu_edit_id)
        doneMenuItem = menu.findItem(R.id.menu_done_id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A repeated onCreateView call returns the hierarchy built earlier instead of inflating a
        // new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_places_edit_layout, container, false)
            addButton = rootView!!.findViewById<TextView>(R.id.places_edit_add_id).apply {
                setOnClickListener(this@PlacesEditFragment)
            }
            addButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, requireActivity().theme), null)

            recyclerView = rootView!!.findViewById<SlideRecyclerView>(R.id.places_edit_list_id).apply {
                setHasFixedSize(true)
            }
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            recyclerView!!.layoutManager = layoutManager

            touchCallback = TouchCallback()
            recyclerView!!.setTouchEventCallback(touchCallback)
            recyclerView!!.enableDrag()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        // The adapter, layout manager and touch callback are detached first, so the list view
        // holds none of them once the fields below are nulled.
        recyclerView?.let {
            layoutManager!!.removeAllViews()
            it.adapter = null
            it.layoutManager = null
            it.setTouchEventCallback(null)
        }

        adapter?.clearReferences()
        addButton!!.setOnClickListener(null)

        places = null
        adapter = null
        rootView = null
        addButton = null
        recyclerView = null
        layoutManager = null
        touchCallback = null
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()
        editMenuItem = null
        doneMenuItem = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Showing a hidden fragment does not run onStart again, so the list and title are
        // refreshed here as well.
        if (!hidden) {
            updatePlaceList()
            listener!!.showTitle(getString(R.string.HMC_WeatherInfoLocations))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit_id -> enterEditMode()
            R.id.menu_done_id -> exitEditMode()
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    override fun onStart() {
        super.onStart()
        listener!!.showTitle(getString(R.string.HMC_WeatherInfoLocations))
        updatePlaceList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nearbyPlace = PlaceBean().apply {
            placeId = nearbyTag
            placeName = getString(R.string.Common_CurrentLocation)
        }
    }

    fun enterEditMode() {
        editMenuItem!!.isVisible = false
        doneMenuItem!!.isVisible = true
        addButton!!.visibility = View.GONE

        adapter!!.setEditMode(true)
    }

    private fun exitEditMode() {
        editMenuItem!!.isVisible = true
        doneMenuItem!!.isVisible = false
        addButton!!.visibility = View.VISIBLE

        adapter!!.setEditMode(false)
    }

    /**
     * Example: stored places A, B and C with no nearby entry disable the add button (3 < 3 is
     * false) and give the list nearby, A, B, C.
     */
    fun updatePlaceList() {
        places = (HomeCareDatabase.getInstance(context).places as ArrayList<PlaceBean>).apply {
            // The limit counts only real places: the nearby entry, stored or not, is left out,
            // so up to three saved places plus the current location can exist.
            addButton!!.isEnabled = count { nearbyTag != it.placeId } < 3
            // the current-location entry is always shown first
            if (firstOrNull { nearbyTag == it.placeId } == null) {
                add(0, nearbyPlace)
            }
            // The first call creates the adapter and attaches it, and later calls pass the freshly
            // loaded list to the existing adapter.
            adapter?.let {
                it.setItems(this)
            } ?: let {
                adapter = PlacesEditAdapter(this, requireContext())
                recyclerView!!.adapter = adapter
            }
        }
    }

    inner class TouchCallback : SlideRecyclerView.TouchEventCallback {

        /**
         * Any row may be dropped over any other, and swiping is turned off below, so rows move
         * only by dragging.
         */
        override fun canDropOver2(holder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        override fun isSwipeable(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Example: moving row 0 to 1 swaps the first two entries, then renumbering in list
            // order gives 1, 2, 3 and so on, the nearby entry included.
            Collections.swap(places!!, fromPosition, toPosition)
            // stored positions are 1-based
            var position = 0
            places!!.forEach {
                it.orderIndex = ++position
            }
            adapter!!.notifyItemMoved(fromPosition, toPosition)

            // The whole list is written on every move, not just the two entries that changed.
            HomeCareDatabase.getInstance(context).apply {
                savePlaces(places!!)
            }

            return true
        }

        override fun onItemSelected(view: View, position: Int) {
            // Reports the tapped entry's id to the host, then reloads the list from the database.
            places?.get(position)?.let { place ->
                listener!!.onPlaceClick(place.placeId!!)
                updatePlaceList()
            }
        }
    }
}
