/*
 * Lists appliances from three sources in one RecyclerView and opens a settings screen chosen by
 * the tapped appliance's type. onCreate must run in this order: toolbar, then recycler view, then
 * data sources, then loadAppliances. loadAppliances relies on the managers set by initDataSources
 * and on the recyclerView and hintView set by initRecyclerView. When a settings screen returns a
 * non-cancelled result with a "device_id", that device's row is removed from the shared list and
 * the adapter is notified. onDestroy detaches the decoration, layout manager and adapter from the
 * view.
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
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import com.philips.ph.homecare.adapter.PhilipsApplianceAdapter
import unnamed.Appliance
import unnamed.BaseAppliance as PdiAppliance
import io.bravotia.philips.murata.appliance.vacuum.VacuumAppliance
import io.bravotia.widget.recycler.SpaceItemDecoration
import unnamed.ApplianceManager as MxchipManager
import unnamed.BaseAirPurifierModel as MxchipAppliance
import unnamed.DeviceManager as ApplianceManager
import unnamed.PdaClient as ExtraAppliancesManager
import unnamed.AnalyticsTracker2
import unnamed.AbstractPhilipsAirDevice as PtyAppliance
import unnamed.DeviceRegistry

class DevicesSettingsActivity : TrackActivity(), BaseRecyclerAdapter.OnItemClickListener {

    companion object DevicesSettingsLauncher {
        fun launch(act: Activity) {
            act.startActivity(Intent(act.applicationContext, DevicesSettingsActivity::class.java))
        }
    }

    private val logTag = "DevicesSetting"

    private lateinit var toolbar: Toolbar
    private var recyclerView: RecyclerView? = null
    private var adapter: PhilipsApplianceAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var itemDecoration: SpaceItemDecoration? = null
    private var hintView: TextView? = null

    private var extraAppliances: ExtraAppliancesManager? = null
    private var applianceManager: MxchipManager? = null
    private var deviceManager: ApplianceManager? = null

    private var appliances: ArrayList<Appliance>? = null

    /**
     * These codes tag the launched settings screens. In onActivityResult every branch removes the
     * device the same way, so any of the four codes triggers the removal.
     */
    private val pdiRequestCode: Int = 1
    private val pmcRequestCode: Int = 2
    private val ptyRequestCode: Int = 3
    private val rvcRequestCode: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_layout)

        initToolbar()
        initRecyclerView()
        initDataSources()
        loadAppliances()
        AnalyticsTracker2.trackPageView(logTag)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.trackScreenView(logTag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0 is Activity.RESULT_CANCELED, so a cancelled screen leaves the list unchanged. A result
        // with no "device_id" extra is also ignored.
        if (resultCode == 0) return

        data?.getStringExtra("device_id")?.let {
            if (requestCode == rvcRequestCode || requestCode == pdiRequestCode) {
                removeApplianceById(it)
            } else if (requestCode == pmcRequestCode) {
                removeApplianceById(it)
            } else if (requestCode == ptyRequestCode) {
                removeApplianceById(it)
            }
        }
    }

    /**
     * Removes only the first entry whose deviceId matches, then calls notifyItemRemoved with that
     * index so only that row animates out. An empty list gives lastIndex -1 and returns at once.
     * With no match the list stays the same. Example: for [A, B, C] and B's id, index 1 is removed
     * and notifyItemRemoved(1) is called.
     */
    private fun removeApplianceById(applianceId: String) {
        val lastIndex = appliances!!.size - 1
        if (lastIndex < 0) return

        for (index in 0..lastIndex) {
            if (applianceId == appliances!![index].deviceId) {
                appliances!!.removeAt(index)
                adapter!!.notifyItemRemoved(index)
                return
            }

            // Ends the loop at the same point the range itself would.
            if (index == lastIndex) {
                break
            }
        }
    }

    /**
     * Builds a fresh list in a fixed order: MXCHIP manager appliances, then device manager
     * devices, then the extra appliances if that provider is non-null. Adapter positions follow
     * this order. The hint is only ever made visible here, never hidden again.
     */
    private fun loadAppliances() {
        appliances = ArrayList()

        /*MXCHIP*/
        appliances!!.addAll(applianceManager!!.appliances)

        appliances!!.addAll(deviceManager!!.devices)

        extraAppliances?.let {
            appliances!!.addAll(it.getAppliances())
        }

        // The adapter gets this same list instance, so removeAt in removeApplianceById changes
        // what the adapter shows.
        adapter = PhilipsApplianceAdapter(appliances, this).also {
            it.setOnItemClickListener(this@DevicesSettingsActivity)
            recyclerView!!.adapter = it
        }

        if (appliances!!.isEmpty()) {
            hintView!!.visibility = View.VISIBLE
        }
    }

    private fun initDataSources() {
        val context = App.getInstance()
        val deviceManager = DeviceRegistry.getInstance()

        // The registry reuses a shared manager or creates one, so both managers are always
        // non-null after this call.
        applianceManager = deviceManager.getRecordStore(context)

        this.deviceManager = deviceManager.getMainService(context)

        extraAppliances = deviceManager.authProvider
    }

    private fun initRecyclerView() {
        hintView = findViewById(R.id.device_settings_hint_id)
        layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        itemDecoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_vertical_margin), null)
        recyclerView = findViewById<RecyclerView>(R.id.device_settings_list_id).apply {
            setHasFixedSize(true)
            addItemDecoration(itemDecoration!!)
            // The right-hand side is qualified so it reads the activity's field. Inside apply, the
            // bare name would resolve to the RecyclerView's own layoutManager property.
            layoutManager = this@DevicesSettingsActivity.layoutManager!!
        }
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.device_settings_toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.Settings_DeviceSettings)
    }

    /**
     * The !! calls assume onCreate finished initRecyclerView.
     */
    override fun onDestroy() {
        super.onDestroy()
        recyclerView!!.removeItemDecoration(itemDecoration!!)
        layoutManager!!.removeAllViews()
        recyclerView!!.adapter = null
        recyclerView!!.layoutManager = null
        adapter?.clearReferences()
        adapter = null
        recyclerView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the first matching branch runs, and an appliance of none of these types opens nothing.
     * Each air branch passes a type label along with the device id, and every launch uses the
     * request code that onActivityResult later receives.
     */
    override fun onItemClick(view: View, position: Int) {
        val appliance: Appliance = adapter!!.getItem(position) as Appliance

        when (appliance) {
            is VacuumAppliance -> {
                rvcRequestCode.let {
                    RvcSettingActivity.launch(
                            this@DevicesSettingsActivity,
                            appliance.deviceId,
                            it
                    )
                }
            }
            is MxchipAppliance -> {
                pmcRequestCode.let {
                    AirSettingsActivity.start(
                            this@DevicesSettingsActivity,
                            appliance.deviceId,
                            "PMC",
                            it
                    )
                }
            }
            is PdiAppliance -> {
                pdiRequestCode.let {
                    AirSettingsActivity.start(
                            this@DevicesSettingsActivity,
                            appliance.deviceId,
                            "PDI",
                            it
                    )
                }
            }
            is PtyAppliance -> {
                ptyRequestCode.let {
                    AirSettingsActivity.start(
                            this@DevicesSettingsActivity,
                            appliance.deviceId,
                            "PTY",
                            it
                    )
                }
            }
        }
    }
}
