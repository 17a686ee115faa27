/*
 * Shows a list of schedules in one of two views, picked by a radio group: a sectioned list or a
 * seven-day table. refreshSchedules takes the schedule list and does two things: it rebuilds
 * displayItems, the list the adapter reads, and it rebuilds the seven per-day lists that the table
 * reads. onCreateView looks up the views, onViewCreated wires them to the adapter, decoration and
 * listeners, and onDestroyView unwires them using !!, so it expects onViewCreated to have run
 * first. Add, edit and delete requests from the menu, the empty-state button, taps and swipes all
 * go to the hosting context, which must implement ScheduleCallback.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.AirScheduleAdapter
import com.philips.ph.homecare.widget.ScheduleTableView
import io.bravotia.widget.recycler.DividerItemDecoration
import io.bravotia.widget.recycler.ItemEventListener
import io.bravotia.widget.recycler.SlideRecyclerView
import unnamed.AirPurifierApi
import unnamed.Failures
import unnamed.ListEntry
import unnamed.ScheduleItem

class PhilipsSchedulesFragment : BasicFragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private val screenName = "AirScheduleList"

    /**
     * Set in onAttach and cleared in onDetach; every handler dereferences it with !!, so they only
     * work while attached.
     */
    var callback: ScheduleCallback? = null

    var emptyLayout: View? = null
    var emptyCreateButton: View? = null
    var recyclerView: SlideRecyclerView? = null
    var adapter: AirScheduleAdapter? = null
    var itemDecoration: ScheduleItemDecoration? = null
    var layoutManager: LinearLayoutManager? = null
    var eventListener: ItemClickListener? = null
    var swipeCallback: SwipeCallback? = null
    var tableView: ScheduleTableView? = null
    var tableScroll: ScrollView? = null
    var radioGroupView: View? = null
    var radioGroup: RadioGroup? = null

    override fun getScreenName() = screenName

    /**
     * The adapter is built over this same instance in onViewCreated. updateDisplayItems therefore
     * changes it in place instead of replacing it, which keeps the adapter's view in step.
     */
    private val displayItems = ArrayList<ScheduleItem>()
    /**
     * Always holds seven lists after init. refreshSchedules reorders them but never adds or drops
     * one, so indexes 0..6 stay valid.
     */
    private val weekSchedules: ArrayList<ArrayList<ScheduleItem>> = ArrayList()

    init {
        for (i in 0..6) {
            weekSchedules.add(ArrayList())
        }
    }

    /**
     * Builds the list in this order: a header then the smart items, the enabled items with no
     * header, then a header and the disabled items. For example, 1 smart, 2 enabled and 1 disabled
     * give six entries: [smart header, S, E1, E2, disabled header, D]. An empty input leaves
     * displayItems empty.
     */
    fun updateDisplayItems(schedules: ArrayList<ScheduleItem>) {
        val smartItem = ArrayList<ScheduleItem>()
        val enabledItem = ArrayList<ScheduleItem>()
        val disabledItem = ArrayList<ScheduleItem>()

        for (schedule in schedules) {
            if (schedule.isSmartScheduler)
                smartItem.add(schedule)
            else
                if (schedule.isEnabled)
                    enabledItem.add(schedule)
                else
                    disabledItem.add(schedule)
        }

        displayItems.clear()
        if (!smartItem.isEmpty()) {
            displayItems.add(ListEntry(1, R.string.Philips_SmartScheduler))
            displayItems.addAll(smartItem)
        }

        displayItems.addAll(enabledItem)

        if (!disabledItem.isEmpty()) {
            displayItems.add(ListEntry(1, R.string.Philips_SchedulerDisabled))
            displayItems.addAll(disabledItem)
        }

        // When only smart items exist, a type-2 entry is added at the end. ItemClickListener sends
        // a tap on a type-2 entry to addSchedule.
        if (enabledItem.isEmpty() && disabledItem.isEmpty() && !smartItem.isEmpty()) {
            displayItems.add(ListEntry(2, R.string.Philips_ScheduleCreate))
        }

        // The margin is set only when there is no smart section; nothing here resets it when a
        // smart section comes back.
        if (smartItem.isEmpty()) {
            recyclerView?.run {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = this@PhilipsSchedulesFragment.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
            }
        }
    }

    /**
     * Ignores a null view and writes only when the visibility actually changes.
     */
    private fun setHeaderVisibility(headerView: View?, visibility: Int) {
        if (headerView != null && headerView.visibility != visibility) {
            headerView.visibility = visibility
        }
    }

    /**
     * A null list leaves displayItems as it was but still shows the empty layout and clears the
     * day lists.
     */
    fun refreshSchedules(schedules: ArrayList<ScheduleItem>?, appliance: AirPurifierApi) {
       if (schedules != null) {
           updateDisplayItems(schedules)
       }

        if (schedules == null || schedules.isEmpty()) {
            emptyLayout?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE

            tableView?.visibility = View.GONE

        } else {
            emptyLayout?.visibility = View.GONE

            // The list is shown only when the list button is checked; if radioGroup is null or the
            // calendar button is checked, the table is shown.
            if (radioGroup != null && radioGroup!!.checkedRadioButtonId == R.id.schedule_list_btn) {
                recyclerView?.visibility = View.VISIBLE
                tableView?.visibility = View.GONE
            }
            else {
                recyclerView?.visibility = View.GONE
                tableView?.visibility = View.VISIBLE
            }
        }

        for (week in weekSchedules) {
            week.clear()
        }
        if (schedules != null) {
            for (schedule in schedules) {
                // Smart schedules and schedules with no days never appear in the table.
                if (schedule.days.isNullOrEmpty() || schedule.isSmartScheduler)
                    continue

                if (schedule.isEveryDay) {
                    for (i in 0..6) {
                        weekSchedules[i].add(schedule)
                    }
                } else {
                    // Day index i is passed directly to isOnDay, before the rotation below.
                    for (i in 0..6) {
                        if (schedule.isOnDay(i)) {
                            weekSchedules[i].add(schedule)
                        }
                    }
                }
            }

            // Move the first day to the end of the week
            val list = weekSchedules.removeAt(0)
            // Each call fills the lists by position and then rotates once, so earlier rotations do
            // not add up. The lists filled for isOnDay(1) end up at index 0, and those for
            // isOnDay(0) end up at index 6.
            weekSchedules.add(list)
        }
        adapter?.notifyDataSetChanged()

        tableView?.setSchedulesList(weekSchedules)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context must implement ScheduleCallback, or Failures.fail is called with the
        // context.
        if (context is ScheduleCallback) {
            callback = context
        } else {
            Failures.fail(context, " must implement OnScheduleCallback")
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The calendar view hides the empty layout even when there are no schedules; only the list
        // view decides on it from displayItems.
        if (checkedId == R.id.schedule_calendar_btn) {
            emptyLayout?.visibility = View.GONE
            setHeaderVisibility(recyclerView, View.GONE)
            setHeaderVisibility(tableScroll, View.VISIBLE)
            setHeaderVisibility(tableView, View.VISIBLE)
        } else if (checkedId == R.id.schedule_list_btn) {
            setHeaderVisibility(tableScroll, View.GONE)
            setHeaderVisibility(tableView, View.GONE)

            if (displayItems.isEmpty()) {
                emptyLayout?.visibility = View.VISIBLE
            } else {
                emptyLayout?.visibility = View.GONE
            }
            setHeaderVisibility(recyclerView, View.VISIBLE)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.schedule_empty_create_btn) {
            callback!!.addSchedule()
        }
    }

    /**
     * The options menu flag is set before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_scheduler_add, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_philips_schedules, container, false)
        recyclerView    = view.findViewById(R.id.schedule_list_recycler_id)
        emptyLayout     = view.findViewById(R.id.schedule_empty_layout_id)
        emptyCreateButton = view.findViewById(R.id.schedule_empty_create_btn)

        tableView = view.findViewById(R.id.schedule_table)
        tableScroll = view.findViewById(R.id.schedule_table_scroll) as ScrollView
        // The lookup runs only while radioGroupView is null; onDestroyView nulls it, so each new
        // view hierarchy is looked up again. View.findViewById returns the view itself when its
        // own id matches, so radioGroup is the same view as radioGroupView.
        if (radioGroupView == null) {
            radioGroupView = view.findViewById(R.id.schedule_radio_group)
            radioGroup = radioGroupView?.findViewById(R.id.schedule_radio_group) as RadioGroup
        }

        return view
    }

    /**
     * Undoes the wiring from onViewCreated and drops the helper objects. Each view is dereferenced
     * with !!, so this expects onViewCreated to have run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter!!.clearReferences()
        recyclerView!!.adapter = null
        layoutManager!!.removeAllViews()
        recyclerView!!.layoutManager = null
        recyclerView!!.setTouchEventCallback(null)
        recyclerView!!.removeOnItemTouchListener(eventListener!!)
        recyclerView!!.removeItemDecoration(itemDecoration!!)

        tableView!!.setItemClickListener(null)

        emptyCreateButton!!.setOnClickListener(null)
        radioGroupView = null
        adapter = null
        itemDecoration = null
        layoutManager = null
        swipeCallback = null
        eventListener = null
    }

    override fun onDetach() {
        super.onDetach()
        displayItems.clear()
        // Each day list is emptied, but weekSchedules keeps its seven day lists, so
        // refreshSchedules can still index into them if it runs again.
        weekSchedules.forEach { it.clear() }
        callback = null
    }

    /**
     * A fragment shown again after being hidden gets its activity title back.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            requireActivity().setTitle(R.string.Philips_Scheduler)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_id) {
            // The add menu item goes through the same callback as the empty-state button.
            callback!!.addSchedule()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Creates the swipe callback, decoration, click listener, layout manager and adapter, then
     * attaches them to the list. The same click listener also serves the table.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        swipeCallback = SwipeCallback()
        itemDecoration = ScheduleItemDecoration()
        itemDecoration!!.setDrawable(VectorDrawableCompat.create(resources, R.drawable.divider_line, requireContext().theme))
        eventListener = ItemClickListener(context.applicationContext)
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        adapter = AirScheduleAdapter(displayItems, context)

        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter
        recyclerView!!.addItemDecoration(itemDecoration!!)

        recyclerView!!.setTouchEventCallback(swipeCallback)
        recyclerView!!.addOnItemTouchListener(eventListener!!)

        tableView!!.setItemClickListener(eventListener)
        radioGroup!!.setOnCheckedChangeListener(this)
        emptyCreateButton!!.setOnClickListener(this)

        requireActivity().setTitle(R.string.Philips_Scheduler)
    }

    /**
     * Moves and drops are refused. A row can be swiped unless its item type is 6, and a completed
     * swipe asks the callback to delete the schedule.
     */
    inner class SwipeCallback : SlideRecyclerView.TouchEventCallback {
        override
        fun onItemMove(fromPosition: Int, toPosition: Int, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override
        fun canDropOver2(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override
        fun isSwipeable(holder: RecyclerView.ViewHolder): Boolean {
            val adapterPosition = holder.adapterPosition
            // A position with no item gives null, so that row cannot be swiped.
            val item = adapter?.getItem(adapterPosition) as ScheduleItem?
            return item?.let { 6 != it.type } ?: false
        }

        override
        fun onItemSelected(view: View, position: Int) {
            // The position indexes displayItems directly, which works because the adapter reads
            // that same list.
            val schedule = displayItems[position] as ScheduleItem
            callback!!.deleteSchedule(schedule, getString(R.string.Philips_ScheduleRemovedToast))
        }
    }

    /**
     * Draws a divider only under rows of view type 5.
     */
    inner class ScheduleItemDecoration : DividerItemDecoration(requireContext(), true) {
        override
        fun shouldDrawDivider(view: View, parent: RecyclerView): Boolean {
            val viewHolder = parent.getChildViewHolder(view)
            if (viewHolder.itemViewType == 5) {
                return true
            }
            return false
        }

        override
        /**
         * Type 5 rows take the base offsets and type 6 rows get a dip_20 bottom gap. All other
         * rows get a dip_20 top gap, except a type-1 row at position 0, which gets 0.
         */
        fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childViewHolder = parent.getChildViewHolder(view)

            when {
                childViewHolder.itemViewType == 5 -> super.getItemOffsets(rect, view, parent, state)
                childViewHolder.itemViewType == 6 -> rect.bottom = resources.getDimensionPixelSize(R.dimen.dip_20)
                else -> {
                    if (childViewHolder.itemViewType == 1 && childViewHolder.adapterPosition == 0) {
                        rect.top = 0
                    } else {
                        rect.top= resources.getDimensionPixelSize(R.dimen.dip_20)
                    }
                }
            }
        }
    }

    /**
     * Handles taps from both the table and the list. A table tap always edits the schedule.
     */
    inner class ItemClickListener(context: Context) : ItemEventListener(context), ScheduleTableView.OnItemClickListener {
        override
        fun onItemClick(schedule: ScheduleItem) {
            callback!!.editSchedule(schedule)
        }

        override
        fun onItemClick(view: View, position: Int): Boolean {
            val schedule = displayItems[position] as ScheduleItem
            // Type 2 is the create entry that updateDisplayItems adds; tapping it starts a new
            // schedule instead of editing.
            if (2 == schedule.type) {
                callback!!.addSchedule()
            } else {
                callback!!.editSchedule(schedule)
            }
            return true
        }
    }

    /**
     * The host must implement this; the fragment itself never changes schedules and only passes
     * requests through it.
     */
    interface ScheduleCallback {
        fun deleteSchedule(item: ScheduleItem, message: String)
        fun editSchedule(item: ScheduleItem)
        fun addSchedule()
    }
}
