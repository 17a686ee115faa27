/*
 * Runs the home screen: a pull-to-refresh list whose cards HomePresenter delivers through the
 * HomeView callbacks. Each callback stores what it receives (places, feed pages, firmware status)
 * and calls refreshAll. refreshAll rebuilds the whole card list from those fields and the
 * presenter's current cards. The inner HomeAdapter binds every card from that list and also reads
 * the fragment's manage mode, selected ids and firmware map, so a change to any of these needs a
 * rebuild or a notifyItemChanged. Found devices are offered one sheet at a time, with a queue
 * drained as each sheet detaches. The presenter is created in onCreateView, must have
 * initDashboardManager called before anything else, and is destroyed and cleared in onDestroyView.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.philips.ph.homecare.App
import com.philips.ph.homecare.MainActivity
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.AirControlActivity
import com.philips.ph.homecare.activity.AirControlContainerActivity
import com.philips.ph.homecare.activity.ArticleActivity
import com.philips.ph.homecare.activity.DeviceHealthActivity
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.activity.PlaceActivity
import com.philips.ph.homecare.activity.RvcControlActivity
import com.philips.ph.homecare.adapter.DashboardAdapter
import com.philips.ph.homecare.adapter.DashboardPlaceAdapter
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.AINotifyLayerFragment
import com.philips.ph.homecare.fragment.sheet.DeviceConnectLayerFragment
import com.philips.ph.homecare.widget.DashboardDecoration
import com.philips.ph.homecare.widget.RefreshLayout
import io.bravotia.philips.model.PHAirReading
import unnamed.AppPreferences
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.BaseItem
import unnamed.DeviceControl
import unnamed.DeviceGroupItem
import unnamed.DeviceRegistry
import unnamed.DeviceViewModel
import unnamed.FeedItem
import unnamed.FilterAlert
import unnamed.HomeCareDatabase
import unnamed.HomePresenter
import unnamed.ItemList2
import unnamed.MyDevicesCard
import unnamed.PairingDevice
import unnamed.ReviewDialog

/**
 * The home screen: the dashboard that HomePresenter fills, with the places first, then the
 * appliances. Tapping an appliance opens its control screen; the add card starts pairing.
 */
class HomeFragment : Fragment(), HomePresenter.HomeView, DeviceConnectLayerFragment.ConnectCallback {
    /**
     * Callbacks use ?. on this field, so calls that arrive after onDestroyView do nothing.
     */
    private var presenter: HomePresenter? = null
    private var adapter: HomeAdapter? = null
    /**
     * The places row as last delivered by showHomeCards; refreshAll adds it only when it has
     * items.
     */
    private var places: ItemList2? = null
    private var refreshLayout: RefreshLayout? = null
    /**
     * Set by the first startHome; until then onResume skips the login and weather updates.
     */
    private var started = false
    /**
     * The user id seen at the last resume or at view creation; a different id at the next resume
     * means the account changed.
     */
    private var userId: String? = null
    /**
     * Read by the adapter while binding; changed only through setManaging, which also clears the
     * selection and rebuilds the list.
     */
    private var managing = false
    /**
     * Device ids ticked in manage mode; emptied whenever the mode is switched.
     */
    private val selectedIds = HashSet<String>()
    /**
     * Feed items appended after all other cards by refreshAll.
     */
    private var pages = ArrayList<FeedItem>()
    /**
     * Last firmware status per device id; no entry means the card shows no firmware line.
     */
    private val firmware = HashMap<String, Int>()
    /**
     * Devices waiting while a connect sheet is on screen, taken in arrival order as each sheet
     * detaches.
     */
    private val foundDevices = ArrayList<PairingDevice>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must be a RefreshLayout, or this cast throws.
        val root = inflater.inflate(R.layout.fragment_home, container, false) as RefreshLayout
        val list = root.findViewById<RecyclerView>(R.id.home_list_id)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(DashboardDecoration(requireContext()))
        adapter = HomeAdapter(requireContext())
        list.adapter = adapter
        // The host activity must be an AppCompatActivity, or this cast throws.
        presenter = HomePresenter(requireActivity() as AppCompatActivity, this)
        // The DiComm manager comes first: the device refresh and removal read it.
        presenter!!.initDashboardManager()
        // Captured here so that the first onResume does not see an account change.
        userId = App.getInstance().userInfo?.userId
        refreshLayout = root
        // Once a found device's sheet is gone (added, cancelled or dismissed), the next one shows.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                // The post lets the detaching transaction finish before showPairingDevice checks
                // for a sheet under CONNECT_TAG.
                if (f is DeviceConnectLayerFragment) root.post {
                    // While the screen is not resumed, the queued devices stay in the queue.
                    if (foundDevices.isNotEmpty() && isResumed) showPairingDevice(foundDevices.removeAt(0))
                }
            }
        }, false)
        root.setOnRefreshListener {
            // The spinner is cleared again when showHomeCards delivers the cards.
            presenter?.isRefreshing = true
            startHome()
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
        // Back from sign-in (or sign-out): the clouds of the new account are listed again.
        val user = App.getInstance().userInfo?.userId
        // For example, a null id before sign-in and a real id after it trigger updateLoginState
        // once; an unchanged id does not.
        if (started && user != userId) presenter?.updateLoginState()
        userId = user
        // Location may have been allowed meanwhile: the "weather unavailable" card goes.
        if (started) presenter?.updateWeatherLocation()
        // The list is rebuilt on every resume from the presenter's current cards.
        refreshAll()
    }

    /** Home's own data: places and weather (then articles), and the devices of each cloud. */
    private fun startHome() {
        // Does nothing before onCreateView or after onDestroyView.
        val presenter = presenter ?: return
        // Set before the presenter calls, so the next onResume runs its update steps.
        started = true
        presenter.startLocationRequest()
        presenter.updateLoginState()
        presenter.loginOneId(object : OneIdAuth.AccountCallback {
            override fun onAccountResult(account: PHAccount?) {
                val user = App.getInstance().userInfo
                // The account is merged and saved only when both the account and a local user
                // exist; otherwise the result is dropped.
                if (account != null && user != null) {
                    user.fillFromPhAccount(account)
                    HomeCareDatabase.getInstance(App.getInstance()).saveUser(user)
                }
            }
        })
    }

    override fun onPause() {
        presenter?.pause()
        super.onPause()
    }

    // A stopped home that is then destroyed (a recreation, or Back) leaves the shared appliance
    // managers connected, for the next home's resume.
    override fun onStop() {
        presenter?.markStopped()
        super.onStop()
    }

    override fun onDestroyView() {
        presenter?.destroy()
        presenter = null
        adapter?.clearReferences()
        super.onDestroyView()
    }

    /**
     * Order of the list: the places row (only when it has items), the presenter's placeholder
     * card, the presenter's cards, then the feed pages. For example, places with items, no
     * placeholder, three presenter cards and one page give five entries with places first. With no
     * presenter, only places and pages remain.
     */
    override fun refreshAll() {
        val cards = ArrayList<Any>()
        places?.let { if (!it.getItems().isNullOrEmpty()) cards.add(it) }
        presenter?.let {
            it.getPlaceholderCard()?.let { card -> cards.add(card) }
            cards.addAll(it.buildCardList())
        }
        cards.addAll(pages)
        adapter?.setItems(cards)
        (activity as? MainActivity)?.openPendingDevice()
    }

    /** Home has loaded its data for the first time: the rating prompt, once it is due. */
    override fun onInitialized() {
        refreshAll()
        // With no presenter the comparison is false and no dialog is shown.
        if (presenter?.shouldPromptRating() == true) ReviewDialog().showDialog(requireActivity())
    }

    override fun refreshDevices() = refreshAll()

    override fun onDelayedStart() {
        startHome()
        refreshAll()
    }

    override fun showWebPages(pages: ArrayList<FeedItem>) {
        // Copied, so later changes to the caller's list do not change what refreshAll shows.
        this.pages = ArrayList(pages)
        refreshAll()
    }

    override fun onDeviceAdded(deviceId: String) = refreshAll()

    /** A device removed from its settings screen: its cloud forgets it too (unbind, delete or leave). */
    override fun onDeviceDeleted(deviceId: String) {
        // Uses the same presenter call as the remove button; a device that is not on the list is
        // skipped.
        findDevice(deviceId)?.let { presenter?.onItemClick(it) }
        refreshAll()
    }

    /** A device found nearby: the sheet that offers to add it, one device after another. */
    override fun showPairingDevice(device: PairingDevice) {
        // showNow commits at once, so a second device arriving right after finds this sheet and is
        // queued.
        if (childFragmentManager.findFragmentByTag(CONNECT_TAG) == null) {
            DeviceConnectLayerFragment(device).showNow(childFragmentManager, CONNECT_TAG)
        } else if (foundDevices.none { it.appliance?.deviceId == device.appliance?.deviceId && it.bleDevice == device.bleDevice }) {
            foundDevices.add(device)
        }
    }

    override fun onClosed() = refreshAll()

    /** The card of a device, on the list or inside a group card. */
    private fun findDevice(deviceId: String?): DeviceViewModel? {
        // Returns null when there is no adapter. Groups are searched one level deep. Other items
        // are wrapped in a one-element list so the same inner loop checks them, and the first
        // match wins.
        for (item in adapter?.items ?: return null) {
            val devices = if (item is DeviceGroupItem) item.getDevices() else arrayListOf(item)
            for (device in devices) if (device is DeviceViewModel && device.getDevice().deviceId == deviceId) return device
        }
        return null
    }

    /**
     * Redraws the row that is the card itself, or the group row that contains it. Returns the
     * card, or null when the device is not on the list.
     */
    override fun refreshDevice(device: Appliance, force: Boolean): DeviceViewModel? {
        val items = adapter?.items ?: return null
        val card = findDevice(device.deviceId) ?: return null
        for (i in items.indices) {
            val item = items[i]
            // Compared by identity, since findDevice returns the very object held in the list or
            // group.
            if (item === card || item is DeviceGroupItem && item.getDevices().contains(card)) adapter!!.notifyItemChanged(i)
        }
        return card
    }

    /** A filter to replace: order it on the device's filter screen, or close the alert (it comes back after a week). */
    override fun showFilterAlert(alert: FilterAlert) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.Philips_FilterReplace)
            .setMessage(alert.filter.name)
            .setPositiveButton(R.string.Main_FilterOrder) { _, _ ->
                val bean = HomeCareDatabase.getInstance(requireContext()).getDevice(alert.deviceId)
                // An unknown device passes an empty platform.
                DeviceHealthActivity.start(requireActivity(), alert.deviceId, bean?.platform ?: "", 2)
            }
            .setNegativeButton(R.string.Main_Close) { _, _ ->
                HomeCareDatabase.getInstance(requireContext()).addFilterIgnore(alert.deviceId, alert.filter.name, System.currentTimeMillis())
            }
            .show()
    }

    /** Firmware: 0 and 3 an update is available, 2 it is updating, 4 it has ended. */
    override fun showFirmwareStatus(device: BaseAppliance3, status: Int) {
        // For example, status 2 stores 2 and the card shows the updating text; a later 4 deletes
        // the entry and the line is hidden.
        if (status == 4) firmware.remove(device.deviceId) else firmware[device.deviceId] = status
        refreshDevice(device, false)
    }

    override fun updateDeviceReminder(device: Appliance, dismissed: Boolean) {
        // Redraws only this device's card.
        refreshDevice(device, false)
    }

    override fun showHomeCards(cards: ItemList2?) {
        places = cards
        // Any delivery of cards stops the pull-to-refresh spinner.
        refreshLayout?.isRefreshing = false
        refreshAll()
    }

    override fun onBleLogFinished(deviceId: String) = refreshAll()

    override fun showAiNotice(notice: AINotice) = AINotifyLayerFragment(notice).show(childFragmentManager, "ai_notice")

    /** Manage mode of the home list: rename, reorder, group and remove the appliances. */
    private fun setManaging(managing: Boolean) {
        // The selection is cleared both when entering and when leaving manage mode.
        this.managing = managing
        selectedIds.clear()
        refreshAll()
    }

    private fun renameDevice(item: DeviceViewModel) {
        askName(R.string.Main_Rename, item.getDeviceName()) { name ->
            presenter?.saveDeviceAlias(item.getDevice().deviceId, name.toString())
            refreshAll()
        }
    }

    /** Swaps a device with its neighbour in the same list (the home list or its group). */
    private fun moveDevice(devices: ArrayList<Any?>, index: Int, to: Int) {
        // The move happens only when the target slot holds a device card. Up on the first entry
        // (to -1) or down on the last gives null from getOrNull, and a title neighbour also blocks
        // it. For example, [title, A, B] with up on A (index 1 to 0) does nothing.
        if (devices.getOrNull(to) !is DeviceViewModel) return
        // devices is either the adapter's list or the group's own list, as passed by bindDevice.
        presenter?.saveDeviceOrder(devices, index, to)
        refreshAll()
    }

    private fun removeDevice(item: DeviceViewModel) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.Appliance_RemoveThisDeviceConfirm)
            .setPositiveButton(R.string.Common_Yes) { _, _ ->
                presenter?.onItemClick(item)
                refreshAll()
            }
            .setNegativeButton(R.string.Common_Cancel, null)
            .show()
    }

    /**
     * Collects only top-level selected cards, in list order, and passes their underlying devices
     * rather than the cards. Devices inside groups are not collected. Does nothing when there is
     * no adapter.
     */
    private fun createGroup() {
        val devices = ArrayList<Any>()
        for (item in adapter?.items ?: return) {
            if (item is DeviceViewModel && selectedIds.contains(item.getDevice().deviceId)) devices.add(item.getDevice())
        }
        askName(R.string.Appliance_GroupCreateDialogTitle, null) { name ->
            presenter?.createDeviceGroup(name, devices)
            // Leaves manage mode, which clears the selection and rebuilds the list.
            setManaging(false)
        }
    }

    private fun renameGroup(group: DeviceGroupItem) {
        askName(R.string.Main_Rename, group.getName()) { name ->
            group.name = name.toString()
            presenter?.saveDevicePair(group)
            refreshAll()
        }
    }

    private fun deleteGroup(group: DeviceGroupItem) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.Appliance_GroupDeleteConfirmTitle)
            .setMessage(R.string.Appliance_GroupDeleteConfirmMessage)
            .setPositiveButton(R.string.Common_Yes) { _, _ ->
                presenter?.deleteDeviceGroup(group)
                refreshAll()
            }
            .setNegativeButton(R.string.Common_Cancel, null)
            .show()
    }

    /**
     * onName runs only on OK and receives the field's text as it stands; Cancel does nothing.
     */
    private fun askName(title: Int, name: String?, onName: (Editable) -> Unit) {
        val field = EditText(requireContext())
        field.id = R.id.home_name_field_id
        field.setHint(R.string.Appliance_GroupNamePlaceholder)
        field.setText(name)
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(field)
            .setPositiveButton(R.string.Common_OK) { _, _ -> onName(field.text) }
            .setNegativeButton(R.string.Common_Cancel, null)
            .show()
    }

    /**
     * The places row, the titles, the appliance and group cards, and the add card. An appliance
     * card shows the live state of its device as the group screen's cards do.
     */
    inner class HomeAdapter(context: Context) : DashboardAdapter(context) {
        /**
         * Every item must be a BaseItem, or this cast throws.
         */
        override fun getItemViewType(position: Int) = (getItem(position) as BaseItem).viewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // All view types from 10 to 19 share the device layout.
            val layout = when (viewType) {
                20 -> R.layout.dashboard_places_item
                3 -> R.layout.dashboard_group_item
                in 10..19 -> R.layout.dashboard_device_item
                31 -> R.layout.dashboard_web_item
                // the titles, the sign-in card (7), the feed articles (30) and the add card
                else -> R.layout.dashboard_card_item
            }
            // The holder is plain; binding looks views up by id on every bind.
            return object : RecyclerView.ViewHolder(inflateView(parent, layout)!!) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val view = holder.itemView
            // The places row's view is itself a RecyclerView, and it gets a new horizontal adapter
            // on each bind.
            if (item is ItemList2) {
                val row = view as RecyclerView
                row.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                row.adapter = DashboardPlaceAdapter(context).apply {
                    setItems(item.getItems())
                    // The footers (manage the places, add a place) open the places screen.
                    setOnItemClickListener { v, i ->
                        val type = (getItem(i) as BaseItem).viewType
                        if (type == 4 || type == 22) PlaceActivity.start(v.context)
                    }
                }
                return
            }
            // A device card is bound as a device only when its view has the device manage view,
            // meaning it was inflated from the device layout; otherwise it falls through to the
            // generic card.
            if (item is DeviceViewModel && view.findViewById<View>(R.id.dashboard_device_manage_id) != null) {
                bindDevice(view, item, items, position)
                return
            }
            if (item is DeviceGroupItem) {
                bindGroup(view, item)
                return
            }
            if (item is FeedItem && item.viewType == 31) {
                bindWebCard(view, item)
                return
            }
            val title = view.findViewById<TextView>(R.id.dashboard_card_title_id)
            val text = view.findViewById<TextView>(R.id.dashboard_card_text_id)
            // Click and manage visibility are reset because recycled views of the card layout are
            // shared by the title, feed, sign-in and add cards.
            view.setOnClickListener(null)
            view.findViewById<View>(R.id.dashboard_card_manage_id).visibility = View.GONE
            when (item) {
                is MyDevicesCard -> {
                    title.setText(item.titleRes)
                    text.text = if (item.isHintVisible) context.getString(R.string.HMC_ManageHint) else ""
                    // Manage controls appear only on this card, and only in manage mode.
                    if (managing) {
                        view.findViewById<View>(R.id.dashboard_card_manage_id).visibility = View.VISIBLE
                        // Groups show on home once grouping is on (the group settings).
                        view.findViewById<View>(R.id.dashboard_manage_group_id).visibility =
                            if (App.getInstance().isAnalyticsEnabled) View.VISIBLE else View.GONE
                        view.findViewById<View>(R.id.dashboard_manage_group_id).setOnClickListener { createGroup() }
                        view.findViewById<View>(R.id.dashboard_manage_done_id).setOnClickListener { setManaging(false) }
                    }
                }
                is FeedItem -> {
                    title.text = item.title ?: item.label
                    text.text = item.subtitle ?: ""
                    view.setOnClickListener { ArticleActivity.start(it.context, item.detailUrl, item.id) }
                }
                else -> if (item is BaseItem && item.viewType == 7) {
                    title.setText(R.string.Philips_SignIn)
                    text.setText(R.string.PhilipsPair_LoginBody)
                    view.setOnClickListener { PhilipsAccountActivity.launcher.start(it.context, false) }
                } else {
                    title.setText(R.string.PhilipsPair_StartTitle)
                    text.text = ""
                    view.setOnClickListener { PhilipsPairingActivity.start(it.context) }
                }
            }
        }

        /** A "webview" feed card shows its page; a tap opens the page as an article. */
        private fun bindWebCard(view: View, item: FeedItem) {
            val web = view.findViewById<WebView>(R.id.dashboard_web_id)
            web.loadUrl(item.detailUrl)
            view.setOnClickListener { ArticleActivity.start(it.context, item.detailUrl, item.id) }
            // The listener consumes every touch, so the page itself never receives it; a finger
            // lift becomes a tap on the card.
            web.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) view.performClick()
                true
            }
        }

        private fun bindGroup(view: View, group: DeviceGroupItem) {
            view.findViewById<TextView>(R.id.dashboard_card_title_id).text = group.getName()
            val rows = view.findViewById<ViewGroup>(R.id.dashboard_group_devices_id)
            // A recycled group card still holds its previous rows, so they are removed and rebuilt
            // on each bind.
            rows.removeAllViews()
            val devices = group.getDevices()
            for (i in devices.indices) {
                val device = devices[i]
                if (device is DeviceViewModel) {
                    val row = inflateView(rows, R.layout.dashboard_device_item)!!
                    rows.addView(row)
                    // The index is within the group's list, so up and down swap devices inside the
                    // group.
                    bindDevice(row, device, devices, i)
                }
            }
            view.findViewById<View>(R.id.dashboard_group_manage_id).visibility = if (managing) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.dashboard_group_rename_id).setOnClickListener { renameGroup(group) }
            view.findViewById<View>(R.id.dashboard_group_delete_id).setOnClickListener { deleteGroup(group) }
        }

        private fun bindDevice(view: View, item: DeviceViewModel, devices: ArrayList<Any?>, index: Int) {
            val bean = item.getDevice()
            view.findViewById<TextView>(R.id.dashboard_card_title_id).text = item.getDeviceName()
            view.findViewById<TextView>(R.id.dashboard_card_text_id).text = bean.displayBrandModel ?: ""
            // Null when the registry or the device is missing; bindState then shows "Connecting".
            bindState(view, DeviceRegistry.getInstance()?.findItem(bean.deviceId))
            val update = view.findViewById<TextView>(R.id.dashboard_device_firmware_id)
            val status = firmware[bean.deviceId]
            // Any stored status shows the line; 2 shows the updating text, and any other stored
            // status shows the software update text.
            update.visibility = if (status == null) View.GONE else View.VISIBLE
            update.setText(if (status == 2) R.string.Philips_DeviceView_Heading_Offline_Updating else R.string.Appliance_OTASoftwareUpdate)
            update.setOnClickListener { openDevice(it.context, bean) }

            val select = view.findViewById<CheckBox>(R.id.dashboard_device_select_id)
            // Set from selectedIds on each bind, so a recycled row never keeps another device's
            // tick.
            select.isChecked = selectedIds.contains(bean.deviceId)
            val groupable = "PMC" == bean.platform // groups: the editor shows only MXCHIP ones
            select.visibility = if (groupable) View.VISIBLE else View.INVISIBLE
            view.findViewById<View>(R.id.dashboard_device_manage_id).visibility = if (managing) View.VISIBLE else View.GONE
            view.setOnClickListener {
                if (!managing) {
                    openDevice(it.context, bean)
                } else if (groupable && !selectedIds.remove(bean.deviceId)) {
                    selectedIds.add(bean.deviceId)
                    select.isChecked = true
                } else {
                    select.isChecked = false
                }
            }
            // Touch and hold an appliance to manage it (the hint of the list's title).
            view.setOnLongClickListener {
                // Entering manage mode rebuilds the list; the long press is consumed either way.
                if (!managing) setManaging(true)
                true
            }
            view.findViewById<View>(R.id.dashboard_device_rename_id).setOnClickListener { renameDevice(item) }
            // Up and down target the neighbouring index in whichever list was passed, and
            // moveDevice rejects slots that are out of range or hold no device.
            view.findViewById<View>(R.id.dashboard_device_up_id).setOnClickListener { moveDevice(devices, index, index - 1) }
            view.findViewById<View>(R.id.dashboard_device_down_id).setOnClickListener { moveDevice(devices, index, index + 1) }
            view.findViewById<View>(R.id.dashboard_device_remove_id).setOnClickListener { removeDevice(item) }
        }

        /**
         * A disconnected or switched-off device shows "Connecting", an offline one "Offline";
         * otherwise a purifier shows its current reading and, on the normal card size, its two
         * main readings.
         */
        private fun bindState(view: View, appliance: Appliance?) {
            val primary = view.findViewById<View>(R.id.dashboard_primary_reading_layout)
            val secondary = view.findViewById<View>(R.id.dashboard_secondary_reading_layout)
            val tertiary = view.findViewById<View>(R.id.dashboard_tertiary_reading_layout)
            primary.visibility = View.GONE
            secondary.visibility = View.GONE
            tertiary.visibility = View.GONE
            // The checks run in order: missing, disconnected or switched off first, then offline,
            // so an offline device that is also off shows "Connecting".
            if (appliance == null || !appliance.isConnected || appliance is DeviceControl && !appliance.isNotOff) {
                showPlaceholder(primary, R.string.Philips_Connecting)
            } else if (appliance.isOffline) {
                showPlaceholder(primary, R.string.Philips_ApplianceOffline)
            } else if (appliance is DeviceControl) {
                appliance.currentReading?.let { bindReading(primary, it) }
                // Only when the card preference is 1 are the first two main readings shown; fewer
                // readings leave their rows hidden.
                if (AppPreferences.getInstance().applianceCard == 1) {
                    appliance.mainItems?.let { readings ->
                        readings.getOrNull(0)?.let { bindReading(secondary, it) }
                        readings.getOrNull(1)?.let { bindReading(tertiary, it) }
                    }
                }
            }
        }

        private fun bindReading(layout: View, reading: PHAirReading) {
            (layout as ViewGroup).getChildAt(0).setBackgroundColor(reading.rank)
            (layout.getChildAt(1) as TextView).text = reading.label
            (layout.getChildAt(2) as TextView).text = reading.subtitle
            layout.visibility = View.VISIBLE
        }

        private fun showPlaceholder(layout: View, text: Int) {
            (layout as ViewGroup).getChildAt(0).setBackgroundColor(Color.TRANSPARENT)
            (layout.getChildAt(1) as TextView).setText(text)
            (layout.getChildAt(2) as TextView).text = null
            layout.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val CONNECT_TAG = "device_connect"

        /**
         * Opens the control screen written for the device's platform: robot vacuums ("DIR") their
         * own, DiComm purifiers the container, DA IoT and MXCHIP devices the air control screen
         * (which opens once the registry has loaded the device).
         */
        fun openDevice(context: Context, bean: DeviceBean) {
            // The checks run in order: type "DIR" comes before isPdi, and every other device goes
            // to AirControlActivity.
            when {
                "DIR" == bean.type -> RvcControlActivity.start(context, bean)
                bean.isPdi -> AirControlContainerActivity.start(context, bean)
                else -> AirControlActivity.start(context, bean)
            }
        }
    }
}
