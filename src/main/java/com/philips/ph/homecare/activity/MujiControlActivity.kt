/*
 * Drives one connected air appliance from a debug-style screen with a power toggle, a mode picker
 * shown as a context menu, filter text, a delete button and a scrolling log of every state and
 * port update. onCreate binds the views and fills the mode table. onPostCreate then finds the
 * appliance in the registry by the "device_id" extra and registers this activity as its listener,
 * so the views already exist when callbacks refresh them. Listener callbacks and the remote-port
 * result all go through refresh and log helpers that switch to the UI thread, and onDestroy
 * removes the listener.
 */
package com.philips.ph.homecare.activity

import android.os.Bundle
import android.util.ArrayMap
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.philips.cl.daconnect.core.device.Device
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Direction
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.cl.daconnect.device_control.model.remote.port.PortInfo
import com.philips.cl.daconnect.device_control.remote.DaIoTRemoteControlClient
import com.philips.ph.homecare.R
import unnamed.AbstractPhilipsAirDevice
import unnamed.DeviceRegistry
import unnamed.ExceptionFormatter
import unnamed.Logger2
import unnamed.PdaAppliance
import unnamed.PdaClient

class MujiControlActivity : AppCompatActivity(), View.OnClickListener, PdaAppliance.StateListener {
    /**
     * appliance, device and client are assigned in onPostCreate, not onCreate; any method that
     * reads them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appliance: AbstractPhilipsAirDevice
    private lateinit var device: Device
    private lateinit var client: PdaClient
    /**
     * Read under "Status" when a mode write fails, to restore the button label from the last known
     * value.
     */
    private var ports = ArrayMap<String, Port>()
    /**
     * Maps mode id to label. ArrayMap keeps its keys sorted by hash code, so the Integer keys 1,
     * 17 and 18 sit at indices 0, 1 and 2. onCreateContextMenu uses these indices as menu order,
     * and onContextItemSelected reads them back with keyAt/valueAt, so both depend on the map
     * staying unchanged.
     */
    private val modes = ArrayMap<Any, String>()
    private lateinit var powerBtn: ToggleButton
    private lateinit var modeBtn: MaterialButton
    private lateinit var filterView: TextView
    private lateinit var loggerView: TextView
    private lateinit var deleteBtn: MaterialButton
    private lateinit var scrollView: ScrollView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_muji)
        powerBtn = findViewById(R.id.control_power)
        deleteBtn = findViewById(R.id.control_delete)
        loggerView = findViewById(R.id.control_logger)
        scrollView = findViewById(R.id.control_scroller)
        modeBtn = findViewById(R.id.control_mode)
        filterView = findViewById(R.id.control_filter)
        modeBtn.setOnClickListener(this)
        powerBtn.setOnClickListener(this)
        deleteBtn.setOnClickListener(this)
        // Lets modeBtn.showContextMenu in onClick open the mode list built by onCreateContextMenu.
        registerForContextMenu(modeBtn)

        modes[0x01] = "Medium Mode"
        modes[0x11] = "Sleep Mode"

        modes[0x12] = "Turbo Mode"
        val toolbar = findViewById<Toolbar>(R.id.muji_toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        title = "Control"
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val registry = DeviceRegistry.getInstance()
        client = registry!!.authProvider
        // The caller must pass "device_id"; a missing extra throws here, and an appliance of
        // another type fails the cast on the next line.
        val applianceId = intent.getStringExtra("device_id")!!
        appliance = client.findAppliance(applianceId) as AbstractPhilipsAirDevice
        device = appliance.device
        // Registering before the first reads means later state and port changes reach
        // onStateChanged and onPortChanged; the reads below only seed the log and views with what
        // is already known.
        appliance.addListener(this)
        if (appliance.deviceState != null) {
            val state = describeState(appliance.deviceState)
            logInfo(state)
        }
        if (appliance.isConnected) {
            refreshPowerViews()
            logInfo("${appliance.getDebugInfo()}")
            refreshModeViews()
        } else {
            modeBtn.isEnabled = false
        }
    }

    /**
     * Writes to the system log at once but posts the on-screen append to the UI thread, so
     * listener and subscribe callbacks on any thread can call it.
     */
    private fun logInfo(msg: String) {
        Logger2.logInfo(TAG, msg)
        runOnUiThread { appendLog(msg) }
    }

    private fun logError(msg: String, error: Throwable) {
        Logger2.logError(TAG, msg, error)
        runOnUiThread { appendError(msg, error) }
    }

    /**
     * The appliance parameter is ignored; the views always reflect this activity's own appliance
     * field.
     */
    override fun onStateChanged(appliance: PdaAppliance, state: DeviceState) {
        refreshPowerViews()
        logInfo(describeState(state))
    }

    /**
     * Builds a multi-line dump of time, desired and reported power, connection, product state and
     * error for the on-screen log.
     */
    private fun describeState(state: DeviceState): String {
        return "DeviceState{Time=" + state.time + ", \nDesired.PowerOn=" + state.desired.powerOn + ",\nReported.powerOn=" + state.reported.powerOn +
                "\nReported.connected=" + state.reported.isConnected + "\nReported.productState=" + state.reported.productState + "\nReported.productError" +
                state.reported.productError + "}"
    }

    override fun onPortChanged(appliance: PdaAppliance, port: Port) {
        logInfo(describePort(port))
        refreshModeViews()
        refreshPowerViews()
    }

    private fun describePort(port: Port): String {
        return "Port{PortName=" + port.portName + ", \nPortAttributesSize=" + port.properties.size +
                "\nPortAttributes=" + port.properties + "}"
    }

    override fun onNameChanged(appliance: PdaAppliance, newName: String) {
    }

    override fun onDisconnected(appliance: PdaAppliance) {
    }

    /**
     * The filter text is updated on every call, but when mainAccessory is null the lambda returns
     * before it reaches the mode button, which keeps its label and enabled state.
     */
    private fun refreshModeViews() {
        runOnUiThread {
            val filter = appliance.filters
            filterView.text = filter.toString()
            val accessory = appliance.mainAccessory ?: return@runOnUiThread
            if (appliance.isConnected) {
                modeBtn.setText(accessory.nameResId)
                modeBtn.isEnabled = true
            } else {
                modeBtn.isEnabled = false
            }
        }
    }

    /**
     * This method also sets the mode button, and onPortChanged calls it last, so its connection
     * check decides the enabled state of both buttons.
     */
    private fun refreshPowerViews() {
        runOnUiThread {
            if (appliance.isConnected) {
                powerBtn.isChecked = appliance.isPowerOn
                powerBtn.isEnabled = true
                modeBtn.isEnabled = true
            } else {
                powerBtn.isEnabled = false
                modeBtn.isEnabled = false
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.control_power -> {
                // ToggleButton flips isChecked before it calls the click listener, so this is the
                // newly requested state; tapping an unchecked toggle sends true.
                logInfo("Set Power = " + powerBtn.isChecked)
                appliance.setPower(powerBtn.isChecked)
            }
            R.id.control_mode -> modeBtn.showContextMenu()
            R.id.control_delete -> deleteDevice()
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // item.order is the index given in onCreateContextMenu; the second entry has order 1,
        // which maps to key 0x11, "Sleep Mode". The label changes before the write is confirmed,
        // and setMode's error path restores it.
        val mode = modes.valueAt(item.order)
        modeBtn.text = mode
        val modeKey = modes.keyAt(item.order)
        val modeId = (modeKey as Number).toInt()
        setMode(modeId)
        return super.onContextItemSelected(item)
    }

    private fun deleteDevice() {
        logInfo("Start deleting...")
        // The result callback is wrapped in runOnUiThread before any Toast is shown; both outcomes
        // show a toast, and only the failure branch calls finish.
        client.deleteDevice(device.id.value) { op: PdaAppliance, ok: Boolean ->
            runOnUiThread {
                if (ok) {
                    Toast.makeText(this@MujiControlActivity, "Deleted", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@MujiControlActivity, "Failed", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    /**
     * Writes the mode id as property D0310C of the writable "Control" port. On success the result
     * is logged; on error the button label falls back to the value in the cached Status port, or
     * to "Mode" if there is none.
     */
    private fun setMode(mode: Int) {
        val remoteControlClient: DaIoTRemoteControlClient = client.getRemoteClient()
        val properties: MutableMap<String, Any?> = HashMap()
        properties["D0310C"] = mode

        val portInfo = PortInfo("Control", Direction.WRITE)
        remoteControlClient.setPort(device, portInfo, properties).subscribe({ logInfo("Send AutoMode'" + mode + "' succeeded") }) { error ->
            logError("Send AutoMode'" + mode + "' failed", error)
            // Restore the button label from the last known status port
            runOnUiThread {
                val airStatus = ports["Status"]
                val modeObj = airStatus?.properties?.get(D0310C)
                modeBtn.text = modes[modeObj] ?: "Mode"
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        var i = 0
        // Menu order i mirrors the ArrayMap index, which onContextItemSelected relies on.
        for (entry in modes.entries) {
            menu.add(0, 0, i, entry.value)
            i++
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterForContextMenu(modeBtn)
        // Covers the case where onPostCreate never assigned the appliance, for example because it
        // threw; removing the listener stops callbacks into a destroyed activity.
        if (::appliance.isInitialized) {
            appliance.removeListener(this)
        }
    }

    /**
     * Ends each entry with a dashed separator and scrolls to the bottom so the newest entry is
     * visible; it must run on the UI thread, which logInfo arranges.
     */
    private fun appendLog(txt: String) {
        loggerView.append(txt)
        loggerView.append("\n------------------------------------------------------\n")
        scrollView.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Same layout as appendLog, with the formatted throwable placed between the message and the
     * separator.
     */
    private fun appendError(msg: String, error: Throwable) {
        loggerView.append(msg)
        loggerView.append("\n")
        loggerView.append(ExceptionFormatter.format(error))
        loggerView.append("\n------------------------------------------------------\n")
        scrollView.fullScroll(View.FOCUS_DOWN)
    }

    companion object {
        const val TAG = "MujiSample"
        private const val D0310C = "D0310C"
    }
}
