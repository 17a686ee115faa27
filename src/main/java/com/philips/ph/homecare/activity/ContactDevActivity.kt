/*
 * Guides the user through turning a diagnostic logging mode on or off, showing one step fragment
 * at a time in a single container. onCreate shows step 2 when diagnostic mode is already on and
 * step 1 otherwise, but only on a fresh start, because fragments are restored with the activity.
 * From there the fragments' callbacks drive each move. Turning on enables the "HomeCare Logs" file
 * logger, with an extra BLE-log step when any appliance is known. Turning off clears and disables
 * that logger and sends a "blelog" feature command with value 0 to the stored appliance. Both
 * paths end in exitApp, which closes every activity in the task and kills the process.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.philips.ph.homecare.R
import com.philips.ph.homecare.App
import com.philips.ph.homecare.fragment.DiagnosisBleLogFragment
import com.philips.ph.homecare.fragment.DiagnosisStep1Fragment
import com.philips.ph.homecare.fragment.DiagnosisStep2Fragment
import com.philips.ph.homecare.fragment.DiagnosisStep3Fragment

import unnamed.ApplianceManager
import unnamed.AppPreferences
import unnamed.DeviceRegistry
import unnamed.FileLogger

class ContactDevActivity : TrackActivity(), DiagnosisStep1Fragment.TurnOnCallback, DiagnosisBleLogFragment.TurnOnCallback, DiagnosisStep2Fragment.Callback, DiagnosisStep3Fragment.TurnOffCallback {

    private lateinit var toolbar: Toolbar
    private var step1Fragment: DiagnosisStep1Fragment? = null
    private var step2Fragment: DiagnosisStep2Fragment? = null
    private var step3Fragment: DiagnosisStep3Fragment? = null
    private var bleLogFragment: DiagnosisBleLogFragment? = null
    private var consentStore: AppPreferences? = null
    private val logTag = "ContactDeveloper"

    /**
     * The most recently added fragment, or null when the manager holds none.
     */
    private val topFragment: Fragment?
        get() {
            val fragments = supportFragmentManager.fragments
            val count = fragments.size
            if (count > 0) {
                return fragments[count - 1]
            }
            return null
        }


    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.HMC_DiagTitle)
    }

    /**
     * Also counts a fragment that is in the manager's list even while isAdded is still false.
     */
    private fun isFragmentAttached(f: Fragment): Boolean {
        if (f.isAdded) {
            return true
        }
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment === f) {
                return true
            }
        }
        return false
    }

    /**
     * Hides the current top fragment instead of replacing it, so its state is kept. When tx is
     * true, the step gets an open transition and a back-stack entry, so Back returns to the
     * previous step. Steps 1 and 2 pass false and act as root screens. commitAllowingStateLoss
     * avoids an exception if this runs after the state has been saved.
     */
    private fun showFragment(f: Fragment, tag: String, tx: Boolean) {
        if (!isFragmentAttached(f)) {
            val topF = topFragment
            if (topF !== f) {
                val tr = supportFragmentManager.beginTransaction()
                if (topF != null) {
                    tr.hide(topF)
                }
                tr.add(R.id.fragment_container_id, f, tag)
                if (tx) {
                    tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    tr.addToBackStack(tag)
                }
                tr.commitAllowingStateLoss()
            }
        }
    }

    override fun onSentCheckConfirmed() {
        showStep3()

    }

    override fun onTurnOffConfirmed() {
        consentStore!!.setDiagnosticMode(false)

        // Uses the same logger name that onTurnOnRequested enables.
        val fileLogger: FileLogger = FileLogger.getLogger(applicationContext, "HomeCare Logs")
        fileLogger.clear()
        fileLogger.setEnabled(false)

        val ddId = consentStore!!.ddId
        // The device command is sent only when a non-empty ddId is stored. The id is cleared
        // afterwards, so a later turn-off does not send it again.
        if (ddId != null && ddId.isNotEmpty()) {
            val registry = DeviceRegistry.getInstance()
            val appliance = registry.findItem(ddId)
            if (appliance != null) {
                // An id that no longer matches a registry item is still cleared, without sending a
                // command.
                appliance.sendFeatureCommand("blelog", 0)
            }
            consentStore!!.ddId = null
        }

        exitApp()
    }

    fun showStep1() {
        step1Fragment = DiagnosisStep1Fragment.factory.newInstance()
        showFragment(step1Fragment!!, "DiagnosisStep1", false)
    }

    fun showStep2() {
        step2Fragment = DiagnosisStep2Fragment.newInstance()
        showFragment(step2Fragment!!, "DiagnosisStep2", false)
    }

    override fun onStep1TurnOnRequested() {
        val registry = DeviceRegistry.getInstance()
        // Falls back to the registry's record store when no ApplianceManager instance exists yet.
        var manager = ApplianceManager.peekInstance()
        if (manager == null) {
            manager = registry.getRecordStore(App.getInstance())
        }
        val appliances: Collection<*>? = manager.appliances
        // With a null or empty appliance collection, the BLE-log step is skipped and diagnostic
        // mode is turned on directly.
        if (appliances != null && !appliances.isEmpty()) {
            bleLogFragment = DiagnosisBleLogFragment.factory.newInstance()
            showFragment(bleLogFragment!!, "DiagnosisStepBleLog", true)
        } else {
            onTurnOnRequested()
        }
    }

    override fun onTurnOnRequested() {
        consentStore!!.setDiagnosticMode(true)

        FileLogger.getLogger(applicationContext, "HomeCare Logs").setEnabled(true)

        exitApp()
    }

    fun showStep3() {
        step3Fragment = DiagnosisStep3Fragment.newInstance()
        showFragment(step3Fragment!!, "DiagnosisStep3", true)
    }

    fun exitApp() {
        finishAffinity()
        // The process is killed after finishAffinity, so the app starts fresh with the new mode.
        Process.killProcess(Process.myPid())
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container_white)
        setupToolbar()
        consentStore = AppPreferences.getInstance(applicationContext)

        // A non-null bundle means a recreation, where the fragment manager has already restored
        // the visible step.
        if (savedInstanceState == null && consentStore!!.isDiagnosticMode) {
            showStep2()
        } else if (savedInstanceState == null) {
            showStep1()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        consentStore = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }



    companion object {

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, ContactDevActivity::class.java))
        }
    }
}
