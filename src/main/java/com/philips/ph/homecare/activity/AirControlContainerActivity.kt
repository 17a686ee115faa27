/*
 * Hosts the control screen for one device. onCreate reads a DeviceBean from the "object" extra,
 * picks a presenter for it, and on a fresh start shows either the control fragment or a hint
 * fragment, depending on whether the presenter has a device. After a recreation, the "restart"
 * flag saved in onSaveInstanceState skips that step so the restored fragment stays. The settings
 * and share menu is inflated only when the presenter has a device. The companion's start functions
 * build the launch intent that initDevice depends on.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.AirControlFragment
import com.philips.ph.homecare.fragment.PhilipsControlHintFragment
import com.philips.ph.homecare.kit.Share
import unnamed.AnalyticsTracker2
import unnamed.BaseDevicePresenter
import unnamed.HomeCareDatabase
import unnamed.HomeDevicePresenter
import unnamed.ModernControl
import unnamed.Utils

class AirControlContainerActivity : TrackActivity() {

    private var toolbar: Toolbar? = null
    private var airControlFragment: AirControlFragment? = null
    private var hintFragment: PhilipsControlHintFragment? = null
    /**
     * Readable from outside but set only in initDevice, which onCreate calls before
     * onCreateOptionsMenu, onStart or any menu handler reads it.
     */
    lateinit var control: BaseDevicePresenter
        private set
    private lateinit var device: DeviceBean
    private val screenName = "AirControl"

    /**
     * A selected item of type 1 calls reloadContent, and type 2 emails the device's debug info;
     * any other type is ignored. The `!!` here is reached only from the share item, which is
     * inflated only when the presenter has a device.
     */
    private fun setupShare() {
        val share = Share(applicationContext)
        share.showShareSheet(this, object : Share.ShareSelectListener {
            override fun onItemSelected(item: Share.ShareItem) {
                val itemType = item.type
                when (itemType) {
                    1 -> {
                        this@AirControlContainerActivity.reloadContent()
                    }
                    2 -> {
                        val control = this@AirControlContainerActivity.control
                        Utils.INSTANCE.sendFeedbackEmail(
                            "Example Appliance Debug Log",
                            control.getDevice()!!.debugInfo,
                            this@AirControlContainerActivity
                        )
                    }
                }
            }
        })
    }

    fun initDevice() {
        // The `!!` and the cast throw if the extra is missing or is not a DeviceBean, so the
        // activity has to be launched through start. Devices flagged isPdi get ModernControl, and
        // all others get HomeDevicePresenter.
        device = intent.getParcelableExtra<Parcelable>("object")!! as DeviceBean
        if (device.isPdi) {
            control = ModernControl(device)
        } else {
            control = HomeDevicePresenter(device)
        }
    }

    private fun reloadContent() {}

    /**
     * commitAllowingStateLoss permits the commit even after state has been saved, and
     * executePendingTransactions applies the replace before this method returns.
     */
    fun showControlFragment() {
        airControlFragment = AirControlFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.philips_detail_container_id, airControlFragment!!)
            commitAllowingStateLoss()
        }
        supportFragmentManager.executePendingTransactions()
    }

    fun showHintFragment() {
        hintFragment = PhilipsControlHintFragment(device)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.philips_detail_container_id, hintFragment!!)
            commitAllowingStateLoss()
        }
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Any result other than cancelled for request code 1 closes this screen. The value 1 is also
     * the last argument that the settings item passes to AirSettingsActivity.start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED && requestCode == 1) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var recreated = false
        setContentView(R.layout.activity_air_control_container)
        toolbar = findViewById(R.id.philips_detail_toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
        }

        initDevice()
        // On recreation the fragment manager restores the fragment shown earlier, so the flag
        // prevents a second replace over it.
        if (savedInstanceState != null) {
            recreated = savedInstanceState.getBoolean("restart", false)
        }

        if (!recreated) {
            // New Fragment
            if (control.device != null){
                showControlFragment()
            } else {
                showHintFragment()
            }
        }

        AnalyticsTracker2.trackPageView(this.screenName)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Both branches call super, but menu items are inflated only when a device exists, so the
        // hint screen never shows settings or share.
        if (control.device == null) {
            return super.onCreateOptionsMenu(menu)
        } else {
            menuInflater.inflate(R.menu.menu_philips_control, menu)
            return super.onCreateOptionsMenu(menu)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
        hintFragment = null
        airControlFragment = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_setting_id -> {
                // Each `!!` throws if the device, its id or the platform is null.
                AirSettingsActivity.start(this, control.device!!.deviceId!!, device.platform!!, 1)
                return true
            }
            R.id.menu_share_id -> {
                this.setupShare()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is written before super so it goes into the saved bundle that onCreate reads.
        outState.putBoolean("restart", true)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The title is taken from the presenter on every start, not only on creation.
        title = control.displayName
        AnalyticsTracker2.setPreviousPageName(this.screenName)
    }

    companion object {
        fun startByDeviceId(context: Context, deviceId: String) {
            // Returns without starting anything when the database has no device with this id.
            val deviceBean = HomeCareDatabase.getInstance(context).getDevice(deviceId) ?: return
            start(context, deviceBean)
        }

        fun start(context: Context, bean: DeviceBean) {
            val intent = Intent(context.applicationContext, AirControlContainerActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("object", bean)
            context.startActivity(intent)
        }
    }
}
