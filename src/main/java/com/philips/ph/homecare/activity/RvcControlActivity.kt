/*
 * Hosts the control screen for one robot vacuum, built from a DeviceBean passed in the intent.
 * onCreate wraps the bean in an RvcController. It shows the control fragment when the controller
 * has a device port and a hint fragment when it has none. The options menu with settings and share
 * is inflated only when there is a port. The "restart" flag written in onSaveInstanceState stops
 * fragments from being added again when the activity is recreated, and returning from the settings
 * screen with any result other than cancel closes this activity.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.PhilipsControlHintFragment
import com.philips.ph.homecare.fragment.RvcControlFragment
import com.philips.ph.homecare.kit.Share
import unnamed.AnalyticsTracker2
import unnamed.RvcController
import unnamed.Utils

class RvcControlActivity : TrackActivity() {

    private var toolbar: Toolbar? = null

    /**
     * Readable from outside but assigned only in onCreate, before any other member uses it.
     */
    lateinit var control: RvcController
        private set

    private var controlFragment: RvcControlFragment? = null

    private lateinit var device: DeviceBean

    private var hintFragment: PhilipsControlHintFragment? = null

    private val tag = "RVCControl"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_control_container)
        toolbar = findViewById(R.id.philips_detail_toolbar_id)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        val deviceBean = intent.getParcelableExtra<DeviceBean>("object")
        device = deviceBean!!
        control = RvcController(device)
        // On first launch there is no saved state, so null != true gives true and a fragment is
        // shown; after recreation the saved flag is true and the restored fragment is kept.
        val needToRestart = savedInstanceState?.getBoolean("restart", false) != true

        if (needToRestart) {
            if (control.devicePort != null) {
                showControlFragment()
            } else {
                showHintFragment()
            }
        }

        AnalyticsTracker2.trackPageView(tag)
    }

    private fun showControlFragment() {
        controlFragment = RvcControlFragment()
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.philips_detail_container_id, controlFragment!!)
        // The commit allows state loss, and executePendingTransactions applies the replace at once
        // rather than later on the main thread.
        transaction.commitAllowingStateLoss()
        manager.executePendingTransactions()
    }

    private fun showHintFragment() {
        hintFragment = PhilipsControlHintFragment(device)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.philips_detail_container_id, hintFragment!!)
        transaction.commitAllowingStateLoss()
        manager.executePendingTransactions()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With no device port no menu is inflated, which keeps the settings item, whose handler
        // needs a non-null port, out of reach.
        return if (control.devicePort == null) {
            super.onCreateOptionsMenu(menu)
        } else {
            menuInflater.inflate(R.menu.menu_philips_control, menu)
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.menu_setting_id -> {
                // Request code 1 is matched in onActivityResult.
                RvcSettingActivity.Launcher.launch(this, control.devicePort?.cppId!!, 1)
                return true
            }

            R.id.menu_share_id -> {
                share()
                return true
            }

            else -> {
                // for other menu use default one.
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_CANCELED for request 1 finishes this screen as well.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == 1) {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate to skip adding a fragment.
        outState.putBoolean("restart", true)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The title is refreshed from the controller on every start.
        setTitle(control.deviceName)
        AnalyticsTracker2.setPreviousPageName(tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
    }

    private fun share() {
        val share = Share(this.applicationContext)
        share.showShareSheet(this, object : Share.ShareSelectListener {
            override fun onItemSelected(item: Share.ShareItem) {
                // Type 2 emails the port's debug info, type 1 shows the QR dialog, and any other
                // type does nothing.
                when (item.type) {
                    // debug log
                    2 -> {
                        val deviceControl = control.devicePort
                        Utils.INSTANCE.sendFeedbackEmail("Contoso Appliance Debug Log", deviceControl?.debugInfo, this@RvcControlActivity)
                    }
                    // QR code
                    1 -> showQrUnavailableDialog()
                }
            }
        })
    }

    private fun showQrUnavailableDialog() {
        val msgId = R.string.AddAppliance_QRUnavailable
        // The English text goes to analytics while the dialog shows the localized message; the
        // dialog cannot be cancelled, so only OK dismisses it, and that tap is tracked.
        val s = Utils.INSTANCE.getEnglishString(this.applicationContext, msgId)
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msgId)
        builder.setNegativeButton(R.string.Common_OK) { _: DialogInterface?, _: Int -> AnalyticsTracker2.trackInAppNotification(s, "Ok") }
        builder.setCancelable(false)
        builder.show()
        AnalyticsTracker2.trackScreenView(s)
    }

    companion object Launcher {
        fun start(context: Context, bean: DeviceBean) {
            // The "object" extra key must match the one read in onCreate.
            val intent = Intent(context.applicationContext, RvcControlActivity::class.java)
            intent.putExtra("object", bean)
            context.startActivity(intent)
        }
    }
}
