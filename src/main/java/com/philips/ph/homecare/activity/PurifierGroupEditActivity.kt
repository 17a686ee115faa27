/*
 * Runs the screen that builds a new device group or edits an existing one, choosing between the
 * two from the "intent" extra that the companion launchers set. onCreate wires the views, loads
 * the group through GroupManager in "Edit" mode, then setupDeviceList fills a two-column,
 * draggable grid with the devices. Checked devices collect in selectedDevices, which the create,
 * move and remove flows all read; each flow calls GroupManager, broadcasts DASHBOARDS_CHANGED and
 * clears the selection. The done menu item saves through saveGroup, and onDestroy detaches
 * listeners, dismisses open dialogs and releases the manager.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter.OnItemClickListener
import com.philips.ph.homecare.adapter.GroupPurifierAdapter
import com.philips.ph.homecare.bean.DeviceBean

import io.bravotia.widget.recycler.SlideRecyclerView
import io.bravotia.widget.recycler.SlideRecyclerView.TouchEventCallback
import io.bravotia.widget.recycler.SpaceItemDecoration

import java.util.ArrayList
import java.util.Objects

import unnamed.DeviceGroup
import unnamed.GroupManager
import unnamed.TextWatcherAdapter

/**
 * Acts as click listener for the bottom-bar buttons, item-click listener for the device adapter,
 * and touch callback that decides drag and swipe for the SlideRecyclerView.
 */
class PurifierGroupEditActivity : BasicActivity(), OnClickListener, OnItemClickListener, TouchEventCallback {
    private lateinit var toolbar: Toolbar
    private lateinit var nameView: EditText
    private lateinit var selectBtn: ToggleButton
    private lateinit var sectionView: TextView
    private lateinit var emptyDevicesView: TextView
    private lateinit var createGroupBtn: View
    private lateinit var moveBtn: View
    private lateinit var removeBtn: View
    private lateinit var deleteGroupBtn: View
    private lateinit var recyclerView: SlideRecyclerView
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var spaceDecoration: SpaceItemDecoration

    private lateinit var adapter: GroupPurifierAdapter

    /**
     * Holds only the most recently shown AlertDialog, so onDestroy can dismiss whichever
     * confirmation is still open.
     */
    private var dialog: AlertDialog? = null
    private var bottomSheet: BottomSheetDialog? = null

    private var doneMenuItem: MenuItem? = null
    private var textWatcher: NameTextWatcher? = null

    /**
     * Stays null outside "Edit" mode; saveGroup relies on that null to choose creating over
     * updating.
     */
    private var group: DeviceGroup? = null
    private var service: GroupManager? = null

    /**
     * Any value other than "Edit" follows the add path in onCreate and setupDeviceList; "Add" is
     * tested only when the done item is first disabled.
     */
    private var mode: String? = null
    /**
     * In "Edit" mode this is the group's own device list, otherwise every device from
     * GroupManager; the adapter displays it and onItemMove reorders it.
     */
    private var devices: ArrayList<DeviceBean>? = null
    /**
     * Shared by the create, move, remove and save paths; clearSelection empties it after each
     * completed action.
     */
    private val selectedDevices = arrayListOf<DeviceBean>()

    /**
     * Drops are allowed only while selection mode is on; in add mode the toggle is forced on, so
     * dragging always works there.
     */
    override fun canDropOver2(holder: ViewHolder): Boolean {
        return selectBtn.isChecked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        service = GroupManager(applicationContext)
        setContentView(R.layout.activity_group_edit)
        setupToolbar()
        nameView = findViewById<EditText>(R.id.group_edit_name)
        emptyDevicesView = findViewById<TextView>(R.id.group_edit_list_empty)
        sectionView = findViewById(R.id.group_edit_device_list_section)
        selectBtn = findViewById(R.id.group_edit_device_select)
        createGroupBtn = findViewById(R.id.group_edit_device_create)
        moveBtn = findViewById(R.id.group_edit_device_move)
        removeBtn = findViewById(R.id.group_edit_device_remove)
        deleteGroupBtn = findViewById(R.id.group_edit_delete_group)
        selectBtn.setOnClickListener(this)
        createGroupBtn.setOnClickListener(this)
        moveBtn.setOnClickListener(this)
        removeBtn.setOnClickListener(this)
        deleteGroupBtn.setOnClickListener(this)
        textWatcher = NameTextWatcher()
        nameView.addTextChangedListener(textWatcher)
        mode = intent.getStringExtra("intent")
        if ("Edit" == mode) {
            // "Edit" mode requires an "id" extra, which launchForEdit always supplies; without it
            // this line throws.
            val groupId = intent.getStringExtra("id")!!
            group = service!!.getGroup(groupId)
            nameView.setText(group!!.getName())
            // The default group cannot be renamed, so its name field, label and background are
            // hidden; any other group gets a delete button instead.
            if (group!!.isDefault()) {
                nameView.visibility = GONE
                findViewById<View>(R.id.group_edit_name_label).visibility = GONE
                findViewById<View>(R.id.group_edit_name_background).visibility = GONE
            } else {
                deleteGroupBtn.visibility = VISIBLE
            }
        } else {
            // Adding a group always means picking devices, so selection is switched on and the
            // toggle that would turn it off is hidden.
            selectBtn.isChecked = true
            selectBtn.visibility = GONE
        }
        // Runs last because it reads group (in "Edit" mode) and the toggle's checked state set
        // above.
        setupDeviceList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        doneMenuItem = menu.findItem(R.id.menu_done_id)
        // A new group starts with an empty name, so done stays disabled until NameTextWatcher sees
        // text; in "Edit" the prefilled name leaves it enabled.
        if ("Add" == mode) {
            doneMenuItem!!.isEnabled = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Breaks the links between views, adapter, listeners and this activity, then drops the list
     * data and the manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.setOnItemClickListener(null)
        selectBtn.setOnClickListener(null)
        createGroupBtn.setOnClickListener(null)
        moveBtn.setOnClickListener(null)
        removeBtn.setOnClickListener(null)
        deleteGroupBtn.setOnClickListener(null)
        nameView.removeTextChangedListener(textWatcher)
        layoutManager.removeAllViews()
        recyclerView.layoutManager = null
        recyclerView.adapter = null
        adapter.clearReferences()
        devices?.clear()
        selectedDevices.clear()
        // Released before service is nulled below; nothing after onDestroy may touch service.
        service!!.release()
        if (dialog != null) {
            dialog!!.dismiss()
        }
        if (bottomSheet != null) {
            bottomSheet!!.dismiss()
        }
        textWatcher = null
        service = null
        devices = null
        doneMenuItem = null
    }

    /**
     * Reacts only in selection mode and only to Checkable item views, copying the view's current
     * checked state onto the bean. In "Edit", checking one device makes selectedDevices size 1 and
     * shows the action buttons; unchecking it empties the list and hides them again. In add mode
     * the bar never changes.
     */
    override fun onItemClick(view: View, position: Int) {
        if (selectBtn.isChecked && view is Checkable) {
            val bean = adapter.getItem(position) as DeviceBean
            val checkable = view as Checkable
            bean.selected = (checkable.isChecked)
            if (checkable.isChecked) {
                selectedDevices.add(bean)
                if ("Edit" == mode) {
                    showEditModeButtons()
                }
            } else {
                selectedDevices.remove(bean)
                if ("Edit" == mode && selectedDevices.isEmpty()) {
                    updateBottomBar()
                }
            }
        }
    }

    /**
     * Delegates the reorder of the shared device list to GroupManager, redraws everything, and
     * returns true to accept the move.
     */
    override fun onItemMove(sourcePosition: Int, targetPosition: Int, source: ViewHolder, target: ViewHolder): Boolean {
        this.service!!.reorderDevices(this.devices!!, sourcePosition, targetPosition)
        adapter.notifyDataSetChanged()
        return true
    }

    /**
     * Selection is driven by onItemClick, so the touch callback's selection event is ignored.
     */
    override fun onItemSelected(itemView: View, position: Int) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.menu_done_id -> {
                saveGroup()
            }
        }
        // finish() or saveGroup() has already run by this point; the super result is still
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.group_edit_device_select -> {
                onSelectToggled()
            }
            R.id.group_edit_device_create -> {
                showCreateGroupDialog()
            }
            R.id.group_edit_device_move -> {
                showMoveDialog()
            }
            R.id.group_edit_device_remove -> {
                showRemoveDialog()
            }
            R.id.group_edit_delete_group -> {
                showDeleteGroupDialog()
            }
        }
    }

    /**
     * Swiping items is disabled; the list only supports dragging.
     */
    override fun isSwipeable(viewHolder: ViewHolder): Boolean {
        return false
    }

    /**
     * Once the menu closes, doneMenuItem is dropped, so NameTextWatcher stops toggling it from
     * then on.
     */
    override fun onOptionsMenuClosed(menu: Menu?) {
        super.onOptionsMenuClosed(menu)
        doneMenuItem = null
    }

    /**
     * Turning selection on makes the adapter draw items as checkable; turning it off hides the
     * action bar and unchecks every device.
     */
    private fun onSelectToggled() {
        adapter.setCheckable(selectBtn.isChecked)
        if (selectBtn.isChecked) {
            adapter.notifyDataSetChanged()
        } else {
            updateBottomBar()
            clearSelection()
        }
    }

    /**
     * With no loaded group it creates one from the typed name and the picked devices; otherwise it
     * only renames and saves the loaded group. The broadcast lets dashboards refresh before the
     * screen closes.
     */
    private fun saveGroup() {
        val newName = nameView.text.toString()
        if (group == null) {
            service!!.createGroup(newName, selectedDevices)
        } else {
            group!!.setName(newName)
            service!!.updateGroup(group!!)
        }
        sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
        finish()
    }

    /**
     * Resets each bean's selected flag as well as the list, so the redraw shows every item
     * unchecked. The bar is reset only in "Edit" mode, since updateBottomBar dereferences group,
     * which is null when adding.
     */
    private fun clearSelection() {
        selectedDevices.clear()
        if (devices != null) {
            for (device in devices!!) {
                device.selected = false
            }
        }
        adapter.notifyDataSetChanged()
        if ("Edit" == mode) {
            updateBottomBar()
        }
    }

    /**
     * Devices can be moved out of the default group but not removed from it; for other groups,
     * deleting the whole group is hidden while a selection is active.
     */
    private fun showEditModeButtons() {
        createGroupBtn.visibility = VISIBLE
        moveBtn.visibility = VISIBLE
        if (group!!.isDefault()) {
            removeBtn.visibility = GONE
        } else {
            removeBtn.visibility = VISIBLE
            deleteGroupBtn.visibility = GONE
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.group_edit_toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        // The toolbar shows an up arrow but no home icon; onOptionsItemSelected finishes on that
        // arrow.
        setTitle(R.string.Appliance_GroupManagementTitle)
    }

    private fun setupDeviceList() {
        val isEditMode = "Edit" == mode
        if (isEditMode) {
            sectionView.setText(R.string.Appliance_GroupDevicesLabel)
            // The cast requires getDevices() to return an ArrayList; any other list type throws
            // here.
            devices = group!!.getDevices() as ArrayList<DeviceBean>
        } else {
            sectionView.setText(R.string.Appliance_GroupDevicesSelectDevicesLabel)
            devices = service!!.getAllDevices()
        }
        spaceDecoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dip_8), null)
        adapter = GroupPurifierAdapter(devices!!, this)
        adapter.setCheckable(selectBtn.isChecked)
        adapter.setOnItemClickListener(this)
        // Two equal columns laid out top to bottom, with dip_8 spacing from the decoration above.
        layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        recyclerView = findViewById(R.id.group_edit_device_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(spaceDecoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setTouchEventCallback(this)
        // Drag is enabled for every item, but canDropOver2 accepts drops only while selection mode
        // is on.
        recyclerView.enableDrag()
        // With no devices, the selection toggle and section header are pointless, so both are
        // hidden and the empty message is shown.
        if (devices.isNullOrEmpty()) {
            selectBtn.visibility = GONE
            sectionView.visibility = GONE
            emptyDevicesView.visibility = VISIBLE
        }
    }

    /**
     * On OK, the selected devices leave the current group and go into a new group named from the
     * dialog's text field, then the selection is cleared. The field's text is passed on whether or
     * not it is empty.
     */
    private fun showCreateGroupDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.Appliance_GroupCreateDialogTitle)
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel, null)
        builder.setPositiveButton(R.string.Common_OK) { dialog, _ ->
            val editText = (dialog as Dialog).findViewById<EditText>(R.id.dialogEdit_edittext_id)
            service!!.moveToNewGroup(group!!, editText.text.toString(), selectedDevices)
            sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
            clearSelection()
        }
        this.dialog = builder.show()
        // The custom view is inflated only once the dialog is shown, so the hint can be set only
        // after show().
        val editText = this.dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)!!
        editText.setHint(R.string.Appliance_GroupNamePlaceholder)
    }

    /**
     * After deletion the edited group no longer exists, so the screen closes instead of
     * refreshing.
     */
    private fun showDeleteGroupDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.Appliance_GroupDeleteConfirmTitle)
        builder.setMessage(R.string.Appliance_GroupDeleteConfirmMessage)
        builder.setNegativeButton(R.string.Common_Cancel, null)
        builder.setPositiveButton(R.string.Common_OK) { _, _ ->
            service!!.deleteGroup(group!!)
            sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
            finish()
        }
        dialog = builder.show()
    }

    /**
     * Lists every group except the current one in a bottom sheet; tapping one moves the selection
     * there (see GroupAdapter). The dismiss listener detaches the sheet's list from its manager
     * and adapter.
     */
    private fun showMoveDialog() {
        val groups = service!!.getOtherGroups(group!!.getId())
        val adapter = GroupAdapter(this, groups)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        bottomSheet = BottomSheetDialog(this)
        bottomSheet!!.setContentView(R.layout.group_bottom_sheet_layout)
        val recyclerView = bottomSheet!!.findViewById<RecyclerView>(R.id.group_sheet_list)!!
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        bottomSheet!!.setOnDismissListener {
            layoutManager.removeAllViews()
            recyclerView.layoutManager = null
            recyclerView.adapter = null
            adapter.clearReferences()
        }
        bottomSheet!!.show()
    }

    /**
     * Asks for confirmation, then takes the selected devices out of this group and clears the
     * selection.
     */
    private fun showRemoveDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.Appliance_GroupRemoveFromGroupDialogTitle)
        builder.setMessage(R.string.Appliance_GroupRemoveFromGroupDialogMessage)
        builder.setNegativeButton(R.string.Common_Cancel, null)
        builder.setPositiveButton(R.string.Common_OK) { _, _ ->
            service!!.removeDevices(group!!, selectedDevices)
            clearSelection()
            sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
        }
        dialog = builder.show()
    }

    /**
     * Hides every selection action and restores the delete button for a non-default group; group
     * must be non-null, so it is called only in "Edit" mode.
     */
    private fun updateBottomBar() {
        createGroupBtn.visibility = GONE
        moveBtn.visibility = GONE
        removeBtn.visibility = GONE
        if (!group!!.isDefault()) {
            deleteGroupBtn.visibility = VISIBLE
        }
    }

    /**
     * Keeps the done item enabled exactly when the name field holds text; it does nothing when
     * doneMenuItem is null.
     */
    private inner class NameTextWatcher : TextWatcherAdapter() {
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (doneMenuItem != null) {
                if (nameView.text.isNotEmpty()) {
                    if (!doneMenuItem!!.isEnabled) {
                        doneMenuItem!!.isEnabled = true
                    }
                } else if (doneMenuItem!!.isEnabled) {
                    doneMenuItem!!.isEnabled = false
                }
            }
        }
    }

    /**
     * Adapter for the move sheet; each row shows one target group, and tapping a row performs the
     * move.
     */
    private inner class GroupAdapter(activity: Activity, list: ArrayList<DeviceGroup>) : BaseRecyclerAdapter<DeviceGroup, RecyclerView.ViewHolder>(list, activity) {
        private val itemClickListener = OnClickListener { v ->
            var layoutParams = v.layoutParams
            layoutParams = layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewAdapterPosition
            // Moves the selected devices from the current group into the tapped group, then clears
            // the selection, broadcasts and closes the sheet.
            service!!.moveDevices(group!!, (getItem(position) as DeviceGroup), selectedDevices)
            clearSelection()
            sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
            if (bottomSheet != null) {
                bottomSheet!!.dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(Objects.requireNonNull<View>(inflateView(parent, R.layout.list_item_text)))
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            bindItem(viewHolder as MViewHolder, position)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            unbindItem(holder as MViewHolder)
        }

        private fun bindItem(holder: MViewHolder, position: Int) {
            holder.itemView.setOnClickListener(itemClickListener)
            // The click listener is attached before this null check, so a row whose item is null
            // still receives taps.
            val deviceGroup = getItem(position) as DeviceGroup? ?: return
            // A group whose id is "default_group" shows the localized default label instead of its
            // stored name.
            holder.nameText.text = if ("default_group" == deviceGroup.getId()) context.getString(R.string.Appliance_DefaultGroup) else deviceGroup.getName()
        }

        private fun unbindItem(holder: MViewHolder) {
            holder.itemView.setOnClickListener(null)
        }

        internal inner class MViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The list_item_text layout's root view must be a TextView, or this cast throws.
             */
            val nameText = itemView as TextView
        }
    }

    companion object {
        /**
         * Starts the screen in add mode; no group id is passed.
         */
        fun launchForAdd(activity: Activity) {
            val intent = Intent(activity.applicationContext, PurifierGroupEditActivity::class.java)
            intent.putExtra("intent", "Add")
            activity.startActivity(intent)
        }

        /**
         * Starts the screen in edit mode for the group with the given id, which onCreate loads
         * through GroupManager.
         */
        fun launchForEdit(context: Context, id: String) {
            val intent = Intent(context.applicationContext, PurifierGroupEditActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("intent", "Edit")
            context.startActivity(intent)
        }
    }
}
