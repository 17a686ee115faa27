/*
 * Lists the user's device groups from a GroupManager. While an edit toggle is on, groups can be
 * reordered by drag and deleted by swipe, and a separate switch setting can be toggled at any
 * time. onStart reloads the groups each time the screen shows, so changes made in
 * PurifierGroupEditActivity appear on return. Every change to the groups or the switch goes
 * through GroupManager and is announced with a DASHBOARDS_CHANGED broadcast. onDestroy detaches
 * the listeners and adapter, then releases the manager and drops all references.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import com.philips.ph.homecare.adapter.GroupAdapter
import io.bravotia.widget.recycler.SlideRecyclerView
import unnamed.DeviceGroup
import unnamed.GroupManager

class PurifierGroupSettingsActivity : BasicActivity(), CompoundButton.OnCheckedChangeListener, BaseRecyclerAdapter.OnItemClickListener, SlideRecyclerView.TouchEventCallback {

    private lateinit var toolbar: Toolbar
    private lateinit var switchBtn: SwitchCompat
    private lateinit var editBtn: ToggleButton
    private lateinit var sectionView: View
    private lateinit var emptyGroupsView: TextView
    private lateinit var recyclerView: SlideRecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var itemDecoration: DividerItemDecoration
    private var adapter: GroupAdapter? = null
    private var groupManager: GroupManager? = null
    private var groups: ArrayList<DeviceGroup>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupManager = GroupManager(applicationContext)
        setContentView(R.layout.activity_groups_settings)
        setupToolbar()

        sectionView = findViewById(R.id.group_settings_list_section)
        emptyGroupsView = findViewById(R.id.group_settings_list_empty)
        editBtn = findViewById(R.id.group_settings_edit_btn)
        switchBtn = findViewById(R.id.group_settings_switch)

        // The initial state is set before the listener is attached, so setup does not trigger
        // onCheckedChanged and send a broadcast.
        switchBtn.isChecked = App.getInstance().isAnalyticsEnabled
        switchBtn.setOnCheckedChangeListener(this)
        editBtn.setOnCheckedChangeListener(this)
        itemDecoration = DividerItemDecoration(applicationContext, LinearLayoutManager.VERTICAL)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView = findViewById(R.id.group_settings_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.setTouchEventCallback(this)
        // Swipe and drag from the SlideRecyclerView come back through the TouchEventCallback
        // methods below, which gate them on edit mode.
        recyclerView.enableDrag()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.group_settings_toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.Appliance_GroupSettingsTitle)
    }

    override fun onStart() {
        super.onStart()
        // The adapter is made on the first start and handed the fresh list on later starts. groups
        // holds the same list object, so the position-based edits below index what the adapter was
        // given.
        val localGroups = groupManager!!.groups
        groups = localGroups
        if (adapter == null) {
            adapter = GroupAdapter(this, localGroups)
            adapter!!.setOnItemClickListener(this)
            recyclerView.adapter = adapter
        } else {
            adapter?.setItems(localGroups)
        }
        // An empty or missing list hides the edit toggle and the list header and shows the empty
        // message instead.
        if (!groups.isNullOrEmpty()) {
            editBtn.visibility = View.VISIBLE
            sectionView.visibility = View.VISIBLE
            emptyGroupsView.visibility = View.GONE
        } else {
            editBtn.visibility = View.GONE
            sectionView.visibility = View.GONE
            emptyGroupsView.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners come off first, so no late callback reaches the manager after it is released.
        editBtn.setOnCheckedChangeListener(null)
        switchBtn.setOnCheckedChangeListener(null)
        layoutManager.removeAllViews()
        recyclerView.layoutManager = null
        recyclerView.adapter = null
        adapter?.clearReferences()
        groups?.clear()
        groupManager!!.release()
        groups = null
        adapter = null
        groupManager = null
    }

    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        when (btn.id) {
            R.id.group_settings_switch -> {
                // The new value is stored through the manager, and the dashboards are told to
                // refresh.
                groupManager!!.setSwitchChecked(isChecked)
                sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
            }
            R.id.group_settings_edit_btn -> {
                adapter!!.setEditMode(isChecked)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val group = adapter!!.getItem(position) as DeviceGroup?
        if (group == null) return
        PurifierGroupEditActivity.launchForEdit(this, group.id)
    }

    override fun onItemSelected(itemView: View, position: Int) {
        // The swipe position indexes the local list, which must stay in the order the adapter
        // shows. The group is removed there first and then from the manager.
        val removedGroup = groups!!.removeAt(position)
        groupManager!!.removeGroup(removedGroup)
        if (groups == null || groups!!.isEmpty()) {
            // Unchecking the toggle calls onCheckedChanged, which turns edit mode off in the
            // adapter before the list gives way to the empty message.
            editBtn.isChecked = false
            editBtn.visibility = View.GONE
            sectionView.visibility = View.GONE
            emptyGroupsView.visibility = View.VISIBLE
        } else {
            adapter!!.notifyDataSetChanged()
        }
        sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
    }

    override fun onItemMove(sourcePosition: Int, targetPosition: Int, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // The manager is handed the local list with both positions to reorder. The adapter then
        // animates only that move, for example row 0 to row 2, without rebinding every row.
        groupManager!!.moveGroup(groups!!, sourcePosition, targetPosition)
        adapter!!.notifyItemMoved(sourcePosition, targetPosition)
        sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
        return true
    }

    override fun isSwipeable(viewHolder: RecyclerView.ViewHolder): Boolean {
        // Rows can be swiped only in edit mode, and default groups never; a position with no item
        // counts as swipeable.
        return if (editBtn.isChecked) {
            val item = adapter!!.getItem(viewHolder.adapterPosition) as DeviceGroup?
            item == null || !item.isDefault
        } else {
            false
        }
    }

    override fun canDropOver2(viewHolder: RecyclerView.ViewHolder): Boolean {
        // Dropping onto other rows is likewise allowed only while editing.
        return editBtn.isChecked
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Both branches still fall through to the superclass, whose result is returned.
            finish()
        } else if (item.itemId == R.id.menu_add_id) {
            PurifierGroupEditActivity.launchForAdd(this)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PurifierGroupSettingsActivity::class.java))
        }
    }
}
