/*
 * Lets the user choose cleaning area, cleaning pattern and fan mode for one robot vacuum, then
 * writes them to the device in one call. onCreate looks up the appliance by the "device_id" extra
 * and shows its current values. Taps on the area and pattern rows open context menus, and each
 * selection is stored as a property code in settings. The two switches are kept mutually
 * exclusive, and the done action turns their state into a "Fan" code, passes the whole map to
 * setProperties and closes the screen.
 */
package com.philips.ph.homecare.activity

import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.R
import io.bravotia.widget.FITextView
import unnamed.AnalyticsTracker2
import unnamed.DeviceManager
import unnamed.RvcAppliance

class RvcCleanSettingsActivity : TrackActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var toolbar: Toolbar

    private lateinit var areaView: FITextView

    private lateinit var patternView: FITextView

    private lateinit var dryWipeView: SwitchCompat

    private lateinit var turboView: SwitchCompat

    /**
     * Set once in onCreate and then used with !!, so every later method assumes onCreate found the
     * appliance.
     */
    private var control: RvcAppliance? = null

    /**
     * Page name sent to analytics on create and recorded as the previous page on each start.
     */
    private val tag = "RVCCleanSetting"

    /**
     * Holds only what changed in this session: ClnMode and TimedCln are added only by a
     * context-menu pick, while saveSettings always writes Fan, so untouched values are not sent.
     */
    private val settings = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vacuum_clean_setting)
        toolbar = findViewById(R.id.vacuum_clean_setting_toolbar)
        toolbar.setTitle(R.string.Vacuum_CleanSettings)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar!!
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setDisplayShowHomeEnabled(false)

        areaView = findViewById(R.id.vacuum_clean_setting_area)
        patternView = findViewById(R.id.vacuum_clean_setting_pattern)
        dryWipeView = findViewById(R.id.vacuum_clean_setting_drywipe)
        turboView = findViewById(R.id.vacuum_clean_setting_turbo)

        val cppId = intent.getStringExtra("device_id")
        // Requires the intent to carry a "device_id" whose device is an RvcAppliance; the non-null
        // cast throws for any other result.
        control = DeviceManager.getInstance().getDevice(cppId) as RvcAppliance
        areaView.setRightText(control!!.timedCleanLabel)
        patternView.setRightText(control!!.cleanModeLabel)
        // Checked state is set before any listener is attached, so these assignments do not run
        // onCheckedChanged; any other fan speed leaves both switches off.
        when (control!!.fanSpeed) {
            "OF" -> dryWipeView.isChecked = true

            "TB" -> turboView.isChecked = true

            else -> {
                // do nothing
            }
        }

        // Each switch gets its listener only when the matching feature is supported, so the mutual
        // exclusion in onCheckedChanged covers only switches wired here.
        if (control!!.isMapSupported) {
            turboView.setOnCheckedChangeListener(this)
            turboView.visibility = View.VISIBLE
        }

        if (control!!.isFilterSupported) {
            dryWipeView.setOnCheckedChangeListener(this)
            dryWipeView.visibility = View.VISIBLE
        }

        areaView.setOnClickListener(this)
        patternView.setOnClickListener(this)
        registerForContextMenu(areaView)
        registerForContextMenu(patternView)
        AnalyticsTracker2.trackPageView(tag)
    }

    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        // Turning one switch on turns the other off, but turning one off never turns the other on,
        // so both may end up off.
        when (btn.id) {
            R.id.vacuum_clean_setting_drywipe -> {
                if (isChecked) {
                    turboView.isChecked = false
                }
            }

            R.id.vacuum_clean_setting_turbo -> {
                if (isChecked) {
                    dryWipeView.isChecked = false
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    override fun onClick(v: View) {
        // A plain tap opens the same context menu that a long press opens on a registered row.
        when(v.id) {
            R.id.vacuum_clean_setting_area -> v.showContextMenu()

            R.id.vacuum_clean_setting_pattern -> v.showContextMenu()

            else -> {
                // do nothing
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        when (v.id) {
            R.id.vacuum_clean_setting_area -> menuInflater.inflate(R.menu.menu_vacuum_area, menu)

            R.id.vacuum_clean_setting_pattern -> menuInflater.inflate(R.menu.menu_vacuum_pattern, menu)

            else -> {
                // do nothing
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Each pick overwrites the earlier value under its key and shows the item title on its own
        // row; choosing the spiral item stores "SP" under ClnMode and leaves the area row alone.
        when (item.itemId) {
            R.id.vacuum_pattern_combine -> {
                settings["ClnMode"] = "AT"
                patternView.setRightText(item.title.toString())
            }
            R.id.vacuum_pattern_z -> {
                settings["ClnMode"] = "ZZ"
                patternView.setRightText(item.title.toString())
            }
            R.id.vacuum_pattern_random -> {
                settings["ClnMode"] = "BC"
                patternView.setRightText(item.title.toString())
            }
            R.id.vacuum_pattern_wallfollow -> {
                settings["ClnMode"] = "WF"
                patternView.setRightText(item.title.toString())
            }
            R.id.vacuum_pattern_spiral -> {
                settings["ClnMode"] = "SP"
                patternView.setRightText(item.title.toString())
            }
            R.id.vacuum_area_upto20 -> {
                settings["TimedCln"] = "30"
                areaView.setRightText(item.title.toString())
            }
            R.id.vacuum_area_20to40 -> {
                settings["TimedCln"] = "45"
                areaView.setRightText(item.title.toString())
            }
            R.id.vacuum_area_40to60 -> {
                settings["TimedCln"] = "60"
                areaView.setRightText(item.title.toString())
            }
            R.id.vacuum_area_more -> {
                settings["TimedCln"] = "MX"
                areaView.setRightText(item.title.toString())
            }

            else -> {
                // do nothing
            }
        }
        // The super result is returned even for items handled above.
        return super.onContextItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_done_id -> {
                saveSettings()
                return true
            }

            android.R.id.home -> {
                finish()
                return true
            }

            else -> {
                // do nothing
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the listener and context-menu registrations made in onCreate.
        areaView.setOnClickListener(null)
        patternView.setOnClickListener(null)
        unregisterForContextMenu(areaView)
        unregisterForContextMenu(patternView)
    }

    private fun saveSettings() {
        // Turbo is checked first, so if both switches are on, which can happen when one has no
        // listener, Fan becomes "TB"; with both off it becomes "NM".
        if (turboView.isChecked) {
            settings["Fan"] = "TB"
        } else if (dryWipeView.isChecked) {
            settings["Fan"] = "OF"
        } else {
            settings["Fan"] = "NM"
        }

        // The map is sent as it stands, and the screen closes without waiting for any result.
        control!!.setProperties(settings)
        finish()
    }

    companion object
}
