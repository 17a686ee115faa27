/*
 * Lists the user's appliances, filtered by a mode from the launching intent, and opens a
 * per-appliance screen when a row is tapped. onCreate reads the mode first, because setupToolbar
 * and setupAdapter both branch on it; setupRecyclerView must run before setupAdapter, which uses
 * recyclerView and hintView. loadAppliances fills the shared appliances list through the
 * companion's filterAndAdd, and the adapter is given that same list. When a launched screen
 * returns a result carrying a device_id for a known request code, removeAppliance drops that
 * appliance from the list and notifies the adapter. hintView is shown whenever the list is or
 * becomes empty.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.ApplianceChoiceAdapter
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import io.bravotia.widget.recycler.DividerItemDecoration
import unnamed.AbstractPhilipsAirDevice
import unnamed.AirPurifierDevice2 as AirPurifierDevice
import unnamed.Appliance
import unnamed.BaseAirPurifierModel
import unnamed.BaseAppliance
import unnamed.Device2
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.DualDrawable
import unnamed.HomeCareDatabase
import unnamed.ImageLoader
import unnamed.NonControllableAppliance
import unnamed.RvcAppliance
import unnamed.TridentControl
import unnamed.UnsupportedAppliance
import unnamed.AnalyticsTracker2

class DeviceListActivity : TrackActivity(), BaseRecyclerAdapter.OnItemClickListener {
    private val analyticsPage = "DevicesSetting"

    private lateinit var toolbar: Toolbar
    private lateinit var hintView: TextView

    private var recyclerView: RecyclerView? = null
    private var adapter: ApplianceChoiceAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var divider: DividerItemDecoration? = null

    /**
     * Set once in onCreate. It picks the toolbar title, which appliances filterAndAdd keeps, and
     * which screen a tap opens; values 1 to 4 are handled, and any other value leaves the title
     * unset and keeps every appliance.
     */
    private var mode: Int? = null

    /**
     * The adapter holds this same list, so removeAppliance edits it in place; loadAppliances
     * replaces it, so it has to run before the adapter is built.
     */
    private var appliances: ArrayList<Appliance> = ArrayList()

    /**
     * Request codes are matched in onActivityResult to decide whether a returned device_id should
     * remove a row.
     */
    private val requestAirSettings = 1

    private val requestPmc = 2

    private val requestAutoPlus = 3

    private val requestRvcSettings = 5

    private val requestPda = 6

    /**
     * Fills one row with name, model, firmware badge and cover image, and marks every row
     * clickable with a visible arrow.
     */
    class ApplianceBinder : ApplianceChoiceAdapter.ApplianceBinder {
        override fun bindItem(viewHolder: ApplianceChoiceAdapter.ApplianceViewHolder, appliance: Appliance, isSelected: Boolean) {
            viewHolder.name.text = appliance.getName()

            val res = viewHolder.itemView.resources

            val fw = appliance.getFirmwareInfo()
            // Only a status of exactly 1 counts as available; a null info or any other status
            // shows the plain arrow.
            val hasFw = fw != null && fw.status == 1

            val md = appliance.getNewerFirmware()
            val hasMd = md != null && md.status == 1

            // Shows an update badge next to the arrow when a firmware update is available
            val defaultIcon = res.getDrawable(R.drawable.arrow_right_gray)
            // Either firmware source is enough to stack the OTA icon with the arrow, using the
            // dip_12 dimension.
            val icon = if (hasFw || hasMd) DualDrawable(res.getDrawable(R.drawable.ic_ota), defaultIcon, res.getDimensionPixelSize(R.dimen.dip_12)) else defaultIcon

            viewHolder.arrow.setImageDrawable(icon)

            if (appliance is Device2) {
                // Device2 rows fall back to the model id when the model name is null.
                viewHolder.model.text = appliance.getModelName() ?: appliance.getModelId()
            } else {
                viewHolder.model.text = appliance.getModelName()
            }

            if (!appliance.isSupported()) {
                val text = viewHolder.model.context.getString(R.string.EWS_UnsupportedModel)
                // Appended after the model text is set, so the row reads, for example, "<model>
                // (<unsupported text>)".
                viewHolder.model.append(" ($text)")
            }

            val loader = ImageLoader.getInstance()
            // RVC covers load with no placeholder; all other appliances show the purifier
            // wireframe until loaded.
            if (appliance is RvcAppliance) {
                loader.loadImage(viewHolder.cover, appliance.getImageUrl())
            } else {
                loader.loadImageWithPlaceholder(viewHolder.cover, appliance.getImageUrl(), R.mipmap.device_philips_purifier_wireframe)
            }
        }

        /**
         * No-op, since the adapter is built with modeNone and keeps no selections.
         */
        override fun setSelectionList(selections: ArrayList<Appliance>) {}

        override fun registerHolder(holder: ApplianceChoiceAdapter.ApplianceViewHolder) {
            holder.itemView.setBackgroundResource(R.drawable.btn_background)
            holder.arrow.visibility = View.VISIBLE
        }
    }

    /**
     * Type checks run in order and the first match wins; an appliance matching none of them does
     * nothing.
     */
    override fun onItemClick(v: View, position: Int) {
        val appliance = adapter!!.getItem(position) as Appliance
        // RVC rows react only in modes 1 and 2; in modes 3 and 4 a tap does nothing.
        if (appliance is RvcAppliance) {
            if (mode == 1) {
                RvcSettingActivity.launch(this, appliance.getDeviceId(), requestRvcSettings)
            } else if (mode == 2) {
                ThirdPartyServicesActivity.start(this, appliance.getDeviceId(), "PDI")
            }
        } else if (appliance is BaseAirPurifierModel) {
            openDeviceSettings(appliance.getDeviceId(), "PMC", requestPmc)
        } else if (appliance is BaseAppliance) {
            openDeviceSettings(appliance.getDeviceId(), "PDI", requestAirSettings)
        } else if (appliance is AbstractPhilipsAirDevice) {
            openDeviceSettings(appliance.getDeviceId(), "PDA", requestPda)
        }
    }

    private fun loadAppliances() {
        appliances = ArrayList()
        val registry = DeviceRegistry.getInstance()
        val app = App.getInstance()
        val devices = HomeCareDatabase.getInstance(app).allDevices
        val user = app.userInfo
        // With an expired user, devices on the PDA platform are skipped; otherwise every stored
        // device is offered to filterAndAdd.
        if (user != null && user.isExpired) {
            for (device in devices) {
                if (device.platform == "PDA") continue
                filterAndAdd(registry, this, device.deviceId)
            }
        } else {
            for (device in devices) {
                filterAndAdd(registry, this, device.deviceId)
            }
        }
    }

    /**
     * Scans for the first row with this id and removes only that one; the break stops the loop
     * before the shifted indices or the stale count could matter. An unknown id changes nothing.
     */
    private fun removeAppliance(deviceId: String) {
        var i = 0
        val count = appliances.size - 1
        while (i <= count) {
            val appliance = appliances[i]
            if (deviceId == appliance.getDeviceId()) {
                appliances.removeAt(i)
                adapter!!.notifyItemRemoved(i)
                break
            }

            i++
        }

        // The hint is only ever made visible here and in setupAdapter, never hidden again.
        if (appliances.isEmpty()) {
            hintView.visibility = View.VISIBLE
        }
    }

    private fun openDeviceSettings(did: String, platform: String, request: Int) {
        // Only mode 1 passes the request code on; modes 2 to 4 start screens without one, so they
        // return no result here.
        when (mode) {
            1 -> AirSettingsActivity.start(this, did, platform, request)

            4 -> AirNotificationActivity.start(this, did, platform)
            2 -> ThirdPartyServicesActivity.start(this, did, platform)
            3 -> AutoPlusActivity.launch(this, did)
        }
    }

    private fun setupAdapter() {
        loadAppliances()
        // The adapter receives the appliances list itself, not a copy made here.
        adapter = ApplianceChoiceAdapter(this, appliances, ApplianceChoiceAdapter.modeNone, ApplianceBinder())
        adapter!!.setOnItemClickListener(this)
        recyclerView!!.adapter = adapter

        if (appliances.isEmpty()) {
            hintView.visibility = View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        hintView = findViewById(R.id.device_settings_hint_id)
        layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        divider = DividerItemDecoration(applicationContext, false)

        findViewById<RecyclerView>(R.id.device_settings_list_id).also {
            recyclerView = it
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.addItemDecoration(divider!!)
            recyclerView!!.layoutManager = layoutManager
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.device_settings_toolbar_id)
        setSupportActionBar(toolbar)
        // Assumes setSupportActionBar left a non-null action bar; the up arrow is shown without
        // the home icon.
        supportActionBar.apply {
            this!!.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(false)
        }

        when (mode) {
            1 ->
                setTitle(R.string.Settings_DeviceSettings)
            4 ->
                setTitle(R.string.Philips_Push_DeviceNotifications)
            2 ->
                setTitle(R.string.Philips_Profile_VoiceAssistant)
            3 ->
                setTitle(R.string.Philips_ModeAutoPlusShort)
        }
    }

    /**
     * Used only by mode 4 filtering: excludes non-controllable, Trident, AirPurifierDevice2 and
     * unsupported appliances.
     */
    fun isSelectable(appliance: Appliance): Boolean {
        return (appliance !is NonControllableAppliance && appliance !is TridentControl
                && appliance !is AirPurifierDevice && appliance !is UnsupportedAppliance)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches below remove the appliance, so any handled request code with a
        // non-cancelled result and a device_id drops that row; other codes are ignored.
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            val deviceId = data.getStringExtra("device_id")
            if (deviceId != null) {
                if (requestCode == requestRvcSettings || requestCode == requestAirSettings) {
                    removeAppliance(deviceId)
                } else if (requestCode == requestPmc || requestCode == requestAutoPlus || requestCode == requestPda) {
                    removeAppliance(deviceId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list_layout)
        // Defaults to mode 1 when the launcher gave no extra.
        mode = intent.getIntExtra("intent", 1)
        setupToolbar()
        setupRecyclerView()
        setupAdapter()
        AnalyticsTracker2.trackPageView(analyticsPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down in order: decoration, laid-out views, adapter, layout manager, then the
        // adapter's own references, before the fields are nulled.
        recyclerView!!.removeItemDecoration(divider!!)
        layoutManager!!.removeAllViews()
        recyclerView!!.adapter = null
        recyclerView!!.layoutManager = null

        adapter?.clearReferences()
        adapter = null
        recyclerView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Recorded on every start, so the next tracked page sees this one as its predecessor.
        AnalyticsTracker2.setPreviousPageName(analyticsPage)
    }

    companion object {
        // Adds the appliance for the device if it fits the current list mode
        private fun filterAndAdd(registry: DeviceRegistry, activity: DeviceListActivity, deviceId: String) {
            // Ids with no registry entry are skipped.
            val ctrlInterface = registry.findItem(deviceId) ?: return
            when (activity.mode) {
                // Mode 3 keeps only DeviceControl appliances reporting Auto Plus support; a failed
                // cast yields null and the appliance is dropped.
                3 -> if ((ctrlInterface as? DeviceControl)?.isAutoPlusSupported() == true) {
                    activity.appliances.add(ctrlInterface)
                }

                2 -> {
                    val ctrlInterfaces = ctrlInterface.getThirdPartyServices()
                    // Mode 2 keeps appliances whose third-party services list is non-null and
                    // non-empty.
                    if (ctrlInterfaces?.isNotEmpty() == true) {
                        activity.appliances.add(ctrlInterface)
                    }
                }

                4 -> if (activity.isSelectable(ctrlInterface)) {
                    activity.appliances.add(ctrlInterface)
                }
                else -> activity.appliances.add(ctrlInterface)
            }
        }

        /**
         * Stores the mode under the "intent" extra that onCreate reads back; the intent is built
         * from the application context.
         */
        fun launch(activity: Activity, mode: Int) {
            activity.startActivity(Intent(activity.applicationContext, DeviceListActivity::class.java).apply {
                putExtra("intent", mode)
            })
        }
    }
}
