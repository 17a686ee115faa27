/*
 * Shows and edits the settings of one appliance. onCreate reads the appliance id and type from the
 * launch intent, picks one of three presenters by type, and finishes at once if that presenter has
 * no device. onPostCreate wires the fixed rows. updateConnectionStatus and updateControls then
 * reveal rows and switches from presenter flags and device features, and they run again when the
 * presenter reports onError. A switch toggle sends a device command and parks the chosen value in
 * the switch's tag, so later refreshes leave that switch alone until the device reports the same
 * value. The stopped flag, set in onStart and cleared in onStop, makes most presenter callbacks
 * return without touching views while the screen is hidden.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextMenu
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.Accessory
import unnamed.AirPurifierDevice2 as AirPurifierDevice
import unnamed.AirSettingFusion
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.ApiError
import unnamed.BaseAppliance3
import unnamed.DetailRouter
import unnamed.DeviceControl
import unnamed.DeviceControllerBase
import unnamed.DeviceMetaBase
import unnamed.DualDrawable
import unnamed.GenericPresenter
import unnamed.HomeCareDatabase
import unnamed.ImageLoader
import unnamed.TimerOption
import unnamed.Logger2
import unnamed.MaxByteLengthWatcher
import unnamed.MxchipCloudClient
import unnamed.NameInputFilter
import unnamed.PdaAppliance
import unnamed.PmcPresenter
import unnamed.PriorityDialog
import unnamed.ShareDialog
import unnamed.ToastUtil
import unnamed.Utils

/**
 * Acts as the presenter's StateCallback and as the click and checked-change listener, so this one
 * instance is the target for every view and switch it wires up.
 */
class AirSettingsActivity : TrackActivity(), DeviceControllerBase.StateCallback,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the analytics page name and as the log tag in ShareCallback.
     */
    private val TAG = "AirSettings"
    /**
     * onActivityResult only updates the language label for results that carry this request code.
     */
    private val requestCode = 1

    /**
     * Starts true, so presenter callbacks that arrive before onStart are ignored.
     */
    private var stopped = true
    /**
     * Read from the "AutoModePriority" extra. When it is true, onPostCreate opens the priority
     * dialog right away.
     */
    private var autoModePriority: Boolean = false

    /**
     * Set each time showNameInputDialog runs and read by the apply button. It still points at the
     * old field after the sheet is dismissed.
     */
    private var nameEdit: EditText? =
        null
    /**
     * Replaced by a new sheet on every rename; the cancel and apply clicks dismiss whichever sheet
     * is current.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * "PMC" and "PDA" select dedicated presenters; any other value, including null, selects
     * GenericPresenter. Several child screens receive it through type!!, so those rows throw if
     * the extra was missing.
     */
    private var type: String? = null

    /**
     * Taken from the "id" extra with !!, so launching without it throws in onCreate.
     */
    private lateinit var applianceId: String
    /**
     * Assigned in onCreate before the device check. onPostCreate, onDestroy and every callback
     * depend on it.
     */
    private lateinit var presenter: DeviceControllerBase

    private var toolbar: Toolbar? =
        null
    private var nameView: TextView? =
        null
    private var statusView: TextView? = null
    private var coverView: ImageView? = null
    /**
     * The whole preferred-index row. It is registered for a context menu, and a plain click opens
     * that same menu.
     */
    private lateinit var preferredViews: View

    /**
     * Shows the code of the capability that is currently selected or reported.
     */
    private lateinit var preferredView: TextView
    private lateinit var preferredLabelView: TextView
    private var supportView: TextView? =
        null
    private var manualView: TextView? =
        null
    private var servicesView: TextView? = null
    private var scheduleView: TextView? = null
    private var removeView: TextView? = null
    private var personalizeView: TextView? = null
    private var infoView: TextView? = null
    private var languageView: View? = null
    private var languageText: TextView? = null
    private var shareSection: View? = null
    private var shareView: View? = null
    private var notificationSection: View? = null
    private var notificationView: View? = null
    private var smartSection: View? = null
    private var autoPlusView: TextView? = null
    private var allergicSleepView: TextView? = null
    private var priorityView: TextView? =
        null
    /**
     * Its tag holds the priority value the user just chose; updateControls leaves the label alone
     * until the device reports that value.
     */
    private var priorityViews: View? = null
    private var humidificationInfo: View? = null

    /**
     * Each switch's tag holds the value the user just toggled to, until consumeTagMatch sees the
     * device report it.
     */
    private var monitoringSwitch: SwitchCompat? =
        null
    private var standbyDisplaySwitch: SwitchCompat? =
        null
    private var notificationSwitch: SwitchCompat? =
        null
    private var volumeSwitch: SwitchCompat? = null
    private var displaySwitch: SwitchCompat? = null
    private var colorSwitch: SwitchCompat? = null
    private var humidificationSwitch: SwitchCompat? =
        null

    /**
     * Every view lookup comes before setupActionBar, which uses toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_setting_layout)
        toolbar = findViewById(R.id.philipsSetting_toolbar_id)
        nameView = findViewById(R.id.philipsSetting_name_id)
        statusView = findViewById(R.id.philipsSetting_status)
        coverView = findViewById(R.id.philipsSetting_cover)
        preferredViews = findViewById(R.id.philipsSetting_preferred_index_views_id)
        preferredView = findViewById(R.id.philipsSetting_preferred_index_id)
        preferredLabelView = findViewById(R.id.philipsSetting_preferred_index_label_id)
        servicesView = findViewById(R.id.philipsSetting_services_id)
        scheduleView = findViewById(R.id.philipsSetting_schedule_id)
        personalizeView = findViewById(R.id.philipsSetting_personalize_id)
        languageView = findViewById(R.id.philipsSetting_language_id)
        languageText = findViewById(R.id.philipsSetting_language_text)
        priorityViews = findViewById(R.id.philipsSetting_priority_views_id)
        priorityView = findViewById(R.id.philipsSetting_priority_id)
        infoView = findViewById(R.id.philipsSetting_info_id)
        notificationSection = findViewById(R.id.philipsSetting_notification_section)
        smartSection = findViewById(R.id.philipsSetting_smart_section)
        notificationView = findViewById(R.id.philipsSetting_notification_id)
        supportView = findViewById(R.id.philipsSetting_support_id)
        manualView = findViewById(R.id.philipsSetting_manual_id)
        shareSection = findViewById(R.id.philipsSetting_share_section)
        shareView = findViewById(R.id.philipsSetting_share_id)
        removeView = findViewById(R.id.philipsSetting_remove_id)
        autoPlusView = findViewById(R.id.philipsSetting_autoplus_id)
        allergicSleepView = findViewById(R.id.philipsSetting_allergic_sleep_id)
        monitoringSwitch = findViewById(R.id.philipsSetting_monitoring_id)
        standbyDisplaySwitch = findViewById(R.id.philipsSetting_standby_display_id)
        notificationSwitch = findViewById(R.id.philipsSetting_notification_switch)
        volumeSwitch = findViewById(R.id.philipsSetting_volume_id)
        displaySwitch = findViewById(R.id.philipsSetting_display_id)
        colorSwitch = findViewById(R.id.philipsSetting_color_id)
        humidificationSwitch = findViewById(R.id.philipsSetting_humidification_btn)
        humidificationInfo = findViewById(R.id.philipsSetting_humidification_info)

        setupActionBar()
        val intent = intent
        applianceId = intent.getStringExtra("id")!!
        type = intent.getStringExtra("type")
        autoModePriority = intent.getBooleanExtra("AutoModePriority", false)

        // Example: type "PDA" gives AirSettingFusion, and type null gives GenericPresenter.
        presenter =
            when {
                "PMC" == type -> PmcPresenter(applianceId, this)

                "PDA" == type -> AirSettingFusion(applianceId, this)

                else -> GenericPresenter(applianceId, this)
            }

        // Without a device nothing can be shown. onPostCreate and onDestroy also check getDevice
        // and return early when it is null.
        if (null == presenter.getDevice()) {
            finish()
            return
        }

        AnalyticsTracker2.trackPageView(TAG)
    }

    /**
     * Makes the status bar transparent and lays the content out behind it.
     */
    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Settings_Title)
        val window = window
        window.statusBarColor = Color.TRANSPARENT

        // ORs the flags into the current value so flags already set on the decor view are kept.
        var visibility = window.decorView.systemUiVisibility
        visibility = visibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = visibility
    }

    /**
     * Wires the rows once the content exists. Status and controls are drawn from the state the
     * presenter already holds before refreshDevice asks for fresh data.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val device = presenter.getDevice() ?: return

        // In vibe mode the index row appears only if canSwitchMode. Outside vibe and normal modes,
        // setupPreferredViews applies its own isActive and connection checks.
        if (presenter.isVibeMode()) {
            if (presenter.canSwitchMode()) {
                showPreferredIndex()
            }
        } else {
            if (!presenter.isNormalMode()) {
                setupPreferredViews()
            }
        }

        updateConnectionStatus()
        updateControls()
        presenter.refreshDevice()
        // These four rows always get a listener. Renaming by tapping the name is offered only when
        // shouldShowControls, and then it gets an edit icon at the end.
        humidificationInfo!!.setOnClickListener(this)
        supportView!!.setOnClickListener(this)
        manualView!!.setOnClickListener(this)
        removeView!!.setOnClickListener(this)
        if (presenter.shouldShowControls()) {
            nameView!!.setOnClickListener(this)
            nameView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_edit,
                0
            )
        }
        nameView!!.text = presenter.getDeviceName()

        // Falls back to the model when there is no device meta. If the result is not a
        // DeviceMetaBase, the manual row stays hidden.
        val info = (device.getDeviceMeta() ?: device.getModel()) as? DeviceMetaBase
        // The manual row appears only when manualUrl is non-empty. Its tag holds the address
        // that openManual reads.
        if (null != info && !TextUtils.isEmpty(info.manualUrl)) {
            manualView!!.tag =
                info.manualUrl
            manualView!!.visibility = View.VISIBLE
        }

        ImageLoader.getInstance().load(coverView, presenter.getImageUrl())

        DetailRouter(
            this, supportFragmentManager, "/detail/settings?device_id=$applianceId"
        ).show()

        // Opens the priority dialog only after the rows and listeners above are set up.
        if (autoModePriority) {
            showAutoModePriorityDialog()
        }
    }

    /**
     * Refreshes the upgrade badge on the info row each time the screen comes back from the
     * background.
     */
    override fun onRestart() {
        super.onRestart()
        updateOtaIndicator(presenter.getDevice())
    }

    /**
     * Clears stopped so presenter callbacks update the views again.
     */
    override fun onStart() {
        super.onStart()
        stopped = false
        AnalyticsTracker2.setPreviousPageName(TAG)
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /**
     * Returns before presenter.destroy when there is no device, matching the early finish in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (presenter.getDevice() == null) {
            return
        }

        // Context menus are unregistered under the same isActive and hasSchedule checks used
        // elsewhere for registration.
        if (presenter.isActive()) {
            unregisterForContextMenu(preferredViews)
        }

        if (presenter.hasSchedule()) {
            unregisterForContextMenu(languageView)
        }

        // Removes this activity as the listener of every row and switch before the presenter is
        // destroyed.
        shareView!!.setOnClickListener(null)
        nameView!!.setOnClickListener(null)
        supportView!!.setOnClickListener(null)
        manualView!!.setOnClickListener(null)
        servicesView!!.setOnClickListener(null)
        scheduleView!!.setOnClickListener(null)
        priorityView!!.setOnClickListener(null)
        personalizeView!!.setOnClickListener(null)
        languageView!!.setOnClickListener(null)
        removeView!!.setOnClickListener(null)
        infoView!!.setOnClickListener(null)
        notificationView!!.setOnClickListener(null)
        autoPlusView!!.setOnClickListener(null)
        allergicSleepView!!.setOnClickListener(null)
        humidificationInfo!!.setOnClickListener(null)
        if (null != humidificationSwitch) {
            humidificationSwitch!!.setOnCheckedChangeListener(null)
        }
        if (null != monitoringSwitch) {
            monitoringSwitch!!.setOnCheckedChangeListener(null)
        }
        if (null != standbyDisplaySwitch) {
            standbyDisplaySwitch!!.setOnCheckedChangeListener(null)
        }
        if (null != volumeSwitch) {
            volumeSwitch!!.setOnCheckedChangeListener(null)
        }
        if (null != displaySwitch) {
            displaySwitch!!.setOnCheckedChangeListener(null)
        }
        if (null != colorSwitch) {
            colorSwitch!!.setOnCheckedChangeListener(null)
        }
        if (null != notificationSwitch) {
            notificationSwitch!!.setOnCheckedChangeListener(null)
        }

        // Destroys the presenter before the view fields are nulled.
        presenter.destroy()
        allergicSleepView = null
        autoPlusView = null
        humidificationSwitch = null
        monitoringSwitch = null
        standbyDisplaySwitch = null
        notificationSwitch = null
        manualView = null
        supportView = null
        toolbar = null
        nameView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with the matching request code updates the label. If data is null, the
        // label text is set to null.
        if (Activity.RESULT_OK == resultCode && this.requestCode == requestCode) {
            languageText!!.text = data?.getStringExtra("name")
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // Builds the menu for whichever view was long-pressed or had showContextMenu called from
        // onClick.
        when (v.id) {
            R.id.philipsSetting_preferred_index_views_id -> {
                val capabilities = presenter.getCapabilities()
                if (capabilities != null) {
                    // An AirPurifierDevice gets two fixed entries, with orders 0 and 1 and no
                    // header. Every other device gets one entry per capability whose order is its
                    // index.
                    if (presenter.getDevice() is AirPurifierDevice) {
                        menu.add(
                            R.id.philips_preferred_reading_group_id, 0, 0,
                            R.string.Philips_DeviceSettings_ShowTemperatureAlways
                        )
                        menu.add(
                            R.id.philips_preferred_reading_group_id, 0, 1,
                            R.string.Philips_DeviceSettings_ShowFanSpeedInManualModes
                        )
                        return
                    }

                    // The order stored here is what onContextItemSelected uses as the index back
                    // into getCapabilities.
                    for (i in capabilities.indices) {
                        val capability = capabilities[i]
                        menu.add(R.id.philips_preferred_reading_group_id, 0, i, capability.code)
                    }
                    menu.setHeaderTitle(R.string.Philips_PreferredIndex)
                }
            }

            R.id.philipsSetting_language_id -> {
                menu.setHeaderTitle(R.string.Philips_DeviceLanguage)
                menuInflater.inflate(R.menu.philips_language, menu)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Preferred-index entries are recognised by group. Example: an entry with order 1 selects
        // capabilities[1]. The !! throws if the capability list has become null since the menu was
        // built.
        if (R.id.philips_preferred_reading_group_id == item.groupId) {
            val order = item.order
            val capabilities = presenter.getCapabilities()
            selectPreferredIndex(capabilities!![order])
            return true
        }

        // Language entries come from the menu resource and send the code "EN" or "ZH_CH" through
        // setLanguage.
        when (item.itemId) {
            R.id.philips_language_en -> {
                setLanguage(
                    item.title,
                    "EN"
                )
                return true
            }

            R.id.philips_language_cn -> {
                setLanguage(
                    item.title,
                    "ZH_CH"
                )
                return true
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Single dispatcher for every view that was given this activity as its click listener,
     * including the rename sheet's buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.philipsSetting_name_id -> showNameInputDialog()

            // The status row's tag sets the click's effect. -1, set by showWifiDisconnected, opens
            // the error screen with the home SSID stored for this appliance. 1, set for a weak
            // signal, opens the signal help page. A null tag does nothing.
            R.id.philipsSetting_status -> if (-1 == v.tag) {
                val device = HomeCareDatabase.getInstance(this).getDevice(applianceId)
                PhilipsErrorActivity.launcher.start(this, device?.homeSsid)
            } else if (1 == v.tag) {
                LearnMoreActivity.start(
                    this@AirSettingsActivity,
                    R.string.Pair24_Error_checkSignal_title,
                    R.string.Pair24_Error_checkSignal_desc,
                    intArrayOf(
                        R.string.Pair24_Error_checkSignal_step_1,
                        R.string.Pair24_Error_checkSignal_step_2,
                        R.string.Pair24_Error_checkSignal_step_3
                    ),
                    0,
                    true
                )
            }
            // A plain click on the preferred row opens the same context menu as a long press.
            R.id.philipsSetting_preferred_index_views_id -> v.showContextMenu()
            R.id.philipsSetting_services_id -> ThirdPartyServicesActivity.start(
                this,
                applianceId,
                type!!
            )
            R.id.philipsSetting_schedule_id -> PhilipsScheduleActivity.launcher.launch(
                this,
                applianceId,
                type!!
            )
            R.id.philipsSetting_personalize_id -> PhilipsPersonalizeActivity.launcher.launchForSettings(
                this, applianceId, type,
                presenter.getDeviceName()
            )
            R.id.philipsSetting_language_id -> v.showContextMenu()
            R.id.philipsSetting_remove_id -> showRemoveDialog()
            R.id.philipsSetting_share_id -> shareDevice()
            R.id.philipsSetting_support_id -> openSupport()
            R.id.philipsSetting_manual_id -> openManual(v)
            R.id.philipsSetting_autoplus_id -> AutoPlusActivity.launch(
                this,
                applianceId
            )
            R.id.philipsSetting_allergic_sleep_id -> AllergicSleepActivity.start(
                this,
                applianceId
            )
            R.id.philipsSetting_priority_views_id -> showAutoModePriorityDialog()
            R.id.philipsSetting_info_id -> PhilipsDeviceInfoActivity.launchWithDeviceId(this, applianceId)
            R.id.philipsSetting_notification_id -> AirNotificationActivity.start(
                this,
                applianceId,
                type!!
            )
            // Applies the trimmed name. The field is cleared and the sheet dismissed before the
            // request is sent. The shown unbindLifecycle calls are in onPowerChanged and
            // ShareCallback.
            R.id.dialog_name_apply -> {
                if (nameEdit != null) {
                    val name = nameEdit!!.text.trim()
                    nameEdit!!.editableText.clear()
                    bottomSheet?.dismiss()
                    bindLifecycle()
                    presenter.setName(name.toString())
                }
            }
            R.id.dialog_name_cancel -> {
                bottomSheet?.dismiss()
            }
            R.id.philipsSetting_humidification_info -> showHumidificationInfo(v)
        }
    }

    /**
     * Records the new value in the tag and disables the switch. The switch stays disabled until
     * bindSwitch, run by updateControls, sees the device report the same value. If getDevice
     * returns null, no command is sent but the switch is still disabled and tagged.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        buttonView.tag = isChecked
        buttonView.isEnabled = false
        val device = presenter.getDevice()
        when (buttonView.id) {
            R.id.philipsSetting_monitoring_id -> device?.setBeepEnabled(isChecked)
            R.id.philipsSetting_standby_display_id -> device?.setNightLight(isChecked)
            // This switch goes through the presenter rather than a direct device call.
            R.id.philipsSetting_notification_switch -> presenter.setPower(isChecked)
            // Example: checked sends volume 100 and unchecked sends 0. updateControls reads any
            // level above 0 as checked.
            R.id.philipsSetting_volume_id -> device?.setVolumeLevel(if (isChecked) 100 else 0)
            // The values are inverted here: checked sends 0, and updateControls treats a reported
            // 0 as checked.
            R.id.philipsSetting_display_id -> device?.sendFeatureCommand(
                "D03112",
                if (isChecked) 0 else 1
            )
            R.id.philipsSetting_color_id -> device?.sendFeatureCommand(
                "D03104",
                if (isChecked) 100 else 0
            )
            R.id.philipsSetting_humidification_btn -> device?.sendFeatureCommand(
                "D0313C",
                if (isChecked) 1 else 0
            )
        }
    }

    /**
     * Ignored while stopped. The view work is wrapped in runOnUiThread so it runs on the main
     * thread whichever thread calls back. When errors is true, the name is reloaded from the
     * presenter; otherwise a rename-failed toast is shown.
     */
    override fun onPowerChanged(errors: Boolean) {
        if (stopped) return

        runOnUiThread {
            unbindLifecycle()
            if (errors) {
                nameView!!.text = presenter.getDeviceName()
            } else {
                ToastUtil.instance.showToast(R.string.name_modify_failed)
            }
        }
    }

    /**
     * Re-shows the preferred row and the main capability. Each call registers the row for its
     * context menu again.
     */
    override fun onRefresh() {
        if (stopped) return

        showPreferredIndex()
    }

    /**
     * Redraws the status and controls from the presenter's current state.
     */
    override fun onError() {
        if (stopped) return

        runOnUiThread {
            updateConnectionStatus()
            updateControls()
        }
    }

    override fun onDone() {}

    /**
     * Not guarded by stopped. The listener is detached while isChecked is set so the change does
     * not reach onCheckedChanged. Otherwise that would tag and disable the switch and call
     * setPower again.
     */
    override fun onModeChanged(enable: Boolean) {
        if (notificationSwitch == null) return
        runOnUiThread {
            notificationSwitch!!.setOnCheckedChangeListener(null)
            notificationSwitch!!.isChecked = enable
            notificationSwitch!!.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Shows the info row only when the presenter has a title. The end icon is a tinted arrow. For
     * a BaseAppliance3 that needs an upgrade, the OTA icon is combined with the arrow in a
     * DualDrawable sized by dip_12.
     */
    fun updateOtaIndicator(appliance: DeviceControl?) {
        if (appliance == null) {
            return
        }
        if (presenter.getTitle() == null) return
        showView(infoView!!)
        val baoyongAir = (appliance is BaseAppliance3) && appliance.isUpgradeNeeded()
        var drawable: Drawable = loadDrawable(R.drawable.arrow_right)!!
        drawable = drawable.apply {
            setTint(getColor(R.color.philips_blue))
        }
        if (baoyongAir) {
            val ota = loadDrawable(R.drawable.ic_ota)!!
            val size = resources.getDimensionPixelSize(R.dimen.dip_12)
            drawable = DualDrawable(ota, drawable, size)
        }
        infoView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * A nested class, not an inner one, so it holds the activity through an explicit reference.
     * Both results call unbindLifecycle, pairing with the bindLifecycle in shareDevice's confirm
     * listener.
     */
    class ShareCallback(private val activity: AirSettingsActivity) :
        MxchipCloudClient.ResultCallback<String> {

        override fun onSuccess(result: String) {
            shareInvitation(result)
        }

        /**
         * A network toast is shown either way. A null error is logged with a fixed message instead
         * of the error text.
         */
        override fun onError(error: ApiError?) {
            activity.unbindLifecycle()
            ToastUtil.instance.showMessage(R.string.Common_CheckNetwork)
            if (null == error) {
                Logger2.logWarning(activity.TAG, "Share Device, Get Invitation Failed")
            } else {
                Logger2.logWarning(activity.TAG, "Share Device, $error")
            }
        }

        fun shareInvitation(invitation: String) {
            activity.unbindLifecycle()
            val string = activity.getString(R.string.Philips_DeviceSharing_ShareMessageBody)
            // The invitation token is appended to the end of the share link, after the localized
            // message body.
            val message =
                string + " https://share.service.example/airplus/share/$invitation"
            // Opens the system chooser with a plain-text share of the message.
            ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(message)
                .setChooserTitle(activity.getString(R.string.Philips_ShareDevice))
                .startChooser()
        }
    }

    /**
     * Making a row visible also makes it clickable, because this activity becomes its listener at
     * the same time.
     */
    fun showView(view: View) {
        view.setOnClickListener(this)
        view.visibility = View.VISIBLE
    }

    /**
     * Also reveals the section container. Nothing in this class hides the container again.
     */
    fun showViewInSection(view: View) {
        smartSection!!.visibility = View.VISIBLE
        view.setOnClickListener(this)
        view.visibility = View.VISIBLE
    }

    /**
     * Updates the switch only when consumeTagMatch allows it. The listener is detached while the
     * value is set so the change does not send a command. The switch is re-enabled only while the
     * device is not offline. This is the only place a switch is made visible.
     */
    fun bindSwitch(btn: SwitchCompat?, appliance: DeviceControl, v: Boolean) {
        if (consumeTagMatch(btn, v)) {
            btn!!.setOnCheckedChangeListener(null)
            btn.isChecked = v
            btn.visibility = View.VISIBLE
            if (!appliance.isOffline()) {
                btn.isEnabled = true
            }
            btn.setOnCheckedChangeListener(this)
        }
    }

    // A tag holds a value the user just set; updates wait until the device reports that value.
    private fun consumeTagMatch(btn: View?, value: Any?): Boolean {
        // Example: the user checks the volume switch, so its tag is true. A report with level 0
        // gives false, which differs, so this returns false and the switch stays disabled. A later
        // report with level 100 gives true, so the tag is cleared and the call returns true.
        // Matching uses equals, so a Boolean true never matches an Int 1. A null view returns
        // false, and a null tag returns true.
        if (btn == null) {
            return false
        }
        val tag = btn.tag ?: return true

        if (tag != value) {
            return false
        }
        btn.tag = null
        return true
    }

    /**
     * The URL comes from the tag set in onPostCreate. Example: a URL ending in ".PDF" opens the
     * PDF viewer, and any other URL opens the web screen.
     */
    private fun openManual(v: View) {
        val url = v.tag.toString()
        if (url.endsWith(".pdf", ignoreCase = true)) {
            PDFViewerActivity.start(this, url, getString(R.string.Philips_Manual))
        } else {
            WebActivity.open(this, url, getString(R.string.Philips_Manual))
        }
    }

    private fun openSupport() {
        PhilipsFeedbackActivity.start(this, presenter.getModel(), presenter.getSubtitle())
    }

    /**
     * The label changes at once, before the device confirms the request. The analytics event sends
     * the capability value as a string.
     */
    private fun selectPreferredIndex(preferred: Accessory) {
        preferredView.setText(preferred.code)
        presenter.sendRequest(preferred)
        AnalyticsTracker2.trackDisplayIndicator(preferred.value.toString(), presenter.getDevice())
    }

    /**
     * Shows the row only while the presenter is active. The label text is replaced for an
     * AirPurifierDevice. The current capability is filled in only when the presenter is connected.
     */
    fun setupPreferredViews() {
        if (presenter.isActive()) {
            registerForContextMenu(preferredViews)
            preferredViews.setOnClickListener(this)
            preferredViews.visibility = View.VISIBLE
        }

        if (presenter.getDevice() is AirPurifierDevice) {
            preferredLabelView.setText(R.string.Philips_DeviceSettings_PreferredDisplayIndicator)
        }

        if (presenter.isConnected()) {
            val capability = presenter.getMainCapability()
            if (null != capability) {
                preferredView.setText(capability.code)
            }
        }
    }

    /**
     * First deletes the stored record, then releases the device session, then broadcasts the
     * deletion with the id. Only then does it hand the caller a RESULT_OK with "delete" true and
     * the same "device_id", and finish.
     */
    fun deleteDevice() {
        val database = HomeCareDatabase.getInstance(this)
        database.deleteDevice(applianceId)

        App.getInstance().getDeviceSession(applianceId).release()

        sendBroadcast(
            Intent("com.philips.ph.homecare.DELETED").putExtra(
                "device_id",
                applianceId
            )
        )

        val intent = Intent()
        intent.putExtra("delete", true)
        intent.putExtra("device_id", applianceId)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Unlike setupPreferredViews, this shows the row and registers its menu with no isActive or
     * connection check.
     */
    fun showPreferredIndex() {
        registerForContextMenu(preferredViews)
        preferredViews.setOnClickListener(this)
        preferredViews.visibility = View.VISIBLE

        val capability = presenter.getMainCapability()
        if (null != capability) {
            preferredView.setText(capability.code)
        }
    }

    /**
     * The label changes before the command is sent. A null title leaves the label text null.
     */
    fun setLanguage(languageName: CharSequence?, languageCode: String) {
        languageText!!.text = languageName?.toString()
        presenter.sendCommand(languageCode)
    }

    /**
     * Offers humidity with value 2 and air quality with value 1. The dialog preselects the
     * device's current value for that feature, or 0 when the feature is absent.
     */
    fun showAutoModePriorityDialog() {
        val sources = arrayOf(
            TimerOption(loadString(R.string.humidity), 2),
            TimerOption(loadString(R.string.Common_Keyword_AirQuality), 1)
        )
        val options = arrayListOf(*sources)
        val dialog = PriorityDialog(
            loadString(R.string.Philips_AutoModePriority)!!, null, options,
            this
        ) { _, _, option ->
            val priorityOption = option as TimerOption
            // The choice is shown at once. The tag and disabled state hold the row until
            // updateControls sees the device report the same value.
            priorityView!!.text = priorityOption.label
            priorityViews!!.tag = priorityOption.value
            priorityViews!!.isEnabled = false
            presenter.getDevice()!!.sendFeatureCommand(
                "D0313E",
                priorityOption.value
            )
        }
        dialog.show((presenter.getDevice()?.getFeature("D0313E") as Int?) ?: 0)
    }

    /**
     * The popup is focusable and closes on an outside touch. It drops 30 px below the info icon,
     * aligned to the end edge.
     */
    fun showHumidificationInfo(v: View) {
        val contentView = layoutInflater.inflate(R.layout.humidification_info_popup_layout, null)
        val popupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            elevation = 10f
        }
        popupWindow.showAsDropDown(v, 0, 30, Gravity.END)
    }

    /**
     * Builds a new bottom sheet on every call. The dismiss listener reads watcher when dismissal
     * happens, so it removes the MaxByteLengthWatcher that is assigned after show.
     */
    fun showNameInputDialog() {
        var watcher: TextWatcher? = null
        bottomSheet = BottomSheetDialog(this, R.style.InputBottomSheetTheme)
        val dialog: BottomSheetDialog = bottomSheet!!
        dialog.setContentView(R.layout.fragment_name_input_layout)
        dialog.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
        dialog.setOnDismissListener {
            nameEdit?.removeTextChangedListener(watcher)
        }
        dialog.show()

        val edit = dialog.findViewById<EditText>(R.id.dialog_name_edit)
        nameEdit = edit
        val cancelView = dialog.findViewById<View>(R.id.dialog_name_cancel)
        val applyView = dialog.findViewById<View>(R.id.dialog_name_apply)
        cancelView!!.setOnClickListener(this)
        applyView!!.setOnClickListener(this)
        // The current name is set before the watcher and the filter are attached, so the initial
        // text passes through neither.
        edit!!.setText(presenter.getDeviceName())

        watcher = MaxByteLengthWatcher(edit, 29)
        edit.addTextChangedListener(watcher)

        // Replaces the field's input filters with a single NameInputFilter.
        edit.filters = arrayOf<InputFilter>(NameInputFilter())
        AnalyticsTracker.instance.logDeviceRename()
    }

    fun showRemoveDialog() {

        // The English version of the prompt is used as the analytics label, while the dialog
        // itself shows the localized text.
        val message = Utils.INSTANCE.getEnglishString(applicationContext, R.string.Appliance_RemoveThisDeviceConfirm)

        // Cannot be cancelled, so the user must pick Yes or No. Only Yes deletes the appliance.
        val builder = AlertDialog.Builder(this, R.style.RedDialogTheme)
        builder.setMessage(R.string.Appliance_RemoveThisDeviceConfirm)
            .setNegativeButton(R.string.Common_No) { _, _ ->
                AnalyticsTracker2.trackInAppNotification(message, "No")
            }
            .setPositiveButton(R.string.Common_Yes) { _, _ ->
                AnalyticsTracker2.trackInAppNotification(message, "Yes")
                deleteDevice()
            }
            .setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(message)
    }

    /**
     * Tag -1 is what onClick checks to open the connection error screen.
     */
    fun showWifiDisconnected() {
        statusView!!.setOnClickListener(this)
        statusView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_wifi_off,
            0,
            R.drawable.ic_info_s,
            0
        )
        statusView!!.setText(R.string.Philips_CouldNotConnect)
        statusView!!.tag =
            -1
    }

    /**
     * Enables or disables every control from one flag: online requires a connected device that is
     * not updating. Apart from that, this method only ever shows rows; it never hides one, so rows
     * revealed on an earlier call stay visible.
     */
    fun updateControls() {
        val device = presenter.getDevice() ?: return

        val online = device.isConnected() && !presenter.isUpdating()

        preferredViews.isEnabled = online
        allergicSleepView?.isEnabled = online
        monitoringSwitch?.isEnabled = online
        humidificationSwitch?.isEnabled = online
        standbyDisplaySwitch?.isEnabled = online
        notificationSwitch?.isEnabled = online
        volumeSwitch?.isEnabled = online
        displaySwitch?.isEnabled = online
        colorSwitch?.isEnabled = online

        // A night-mode device shows the switch in the notification section. Otherwise the
        // notification row appears only while isPowerOn.
        if (presenter.hasNightMode()) {
            notificationSection!!.visibility = View.VISIBLE
            notificationSwitch!!.visibility = View.VISIBLE
            notificationSwitch!!.setOnCheckedChangeListener(this)
            presenter.refreshIfReady()
        } else {
            if (presenter.isPowerOn()) {
                notificationSection!!.visibility = View.VISIBLE
                showView(notificationView!!)
            }
        }

        if (device.isWifiWithCloud()) {
            showViewInSection(autoPlusView!!)
        }

        if (presenter.isDemo()) {
            showViewInSection(scheduleView!!)
        }

        if (device.hasFeature("D0313E")) {
            // Example: a reported 1 shows the air-quality label, and any other value shows
            // humidity. If a different value is still pending in the tag, the label and enabled
            // state are left unchanged, but the row is still shown.
            val priorityValue = device.getFeature("D0313E") as Int

            if (consumeTagMatch(priorityViews, priorityValue)) {
                priorityViews!!.isEnabled = online
                priorityView!!.setText(if (priorityValue == 1) R.string.Common_Keyword_AirQuality else R.string.humidity)
            }

            showView(priorityViews!!)
        }

        if (device.hasFeature("D03115")) {
            showViewInSection(allergicSleepView!!)
        }

        if (presenter.hasItems()) {
            showViewInSection(servicesView!!)
        }

        updateOtaIndicator(device)

        if (presenter.isOnline()) {
            showView(personalizeView!!)
        }

        // Each switch is bound only under its own presenter check.
        if (presenter.canDeleteDevice()) {
            bindSwitch(monitoringSwitch, device, device.isBeepEnabled())
        }

        if (presenter.isFavorite()) {
            bindSwitch(standbyDisplaySwitch, device, device.isNightLight())
        }

        if (presenter.hasTimer()) {
            // Only a reported 1 counts as on. A null or any other value shows the switch
            // unchecked.
            val humidificationValue = device.getFeature("D0313C") as Int?
            bindSwitch(
                humidificationSwitch,
                device,
                humidificationValue != null && humidificationValue == 1
            )
            this.findViewById<View>(R.id.philipsSetting_humidification_id).visibility =
                View.VISIBLE
        }

        if (device.hasFeature("D03130")) {
            bindSwitch(volumeSwitch, device, device.getVolumeLevel() > 0)
        }

        if (device.hasFeature("D03112")) {
            val displayValue = device.getFeature("D03112") as Int?
            bindSwitch(displaySwitch, device, displayValue != null && displayValue == 0)
        }

        // The color switch appears only for an AirPurifierDevice that reports a value. Any value
        // above 0 shows it checked.
        if (device is AirPurifierDevice) {
            val color = device.getFeature("D03104") as Int?
            if (color != null) {
                bindSwitch(colorSwitch, device, color > 0)
            }
        }

        // The language label is reset from getDeviceType on every refresh, and the menu is
        // registered again each time.
        if (presenter.hasSchedule()) {
            languageText!!.setText(presenter.getDeviceType())
            registerForContextMenu(languageView)
            showView(languageView!!)
        }

        if (presenter.canRename()) {
            showView(shareView!!)
            shareSection!!.visibility = View.VISIBLE
        }
    }

    /**
     * Three outcomes. A connected device that is offline shows the disconnected state. A connected
     * device otherwise shows a signal-bar icon. An unconnected device shows disconnected if it is
     * an offline PdaAppliance, or a connecting message if not.
     */
    fun updateConnectionStatus() {
        val device = presenter.getDevice() ?: return

        if (device.isConnected()) {
            if (device.isOffline()) {
                showWifiDisconnected()
                return
            }
            statusView!!.setText(R.string.PhilipsPair_FinishTitle)
            // Clears any tint so the Wi-Fi icons show their own colors.
            statusView!!.compoundDrawableTintList = null
            val rssi = device.getFeature("rssi") as Int?
            if (rssi != null) {
                // Bars 2 show the good icon with no click. Bars 3 and 4 append a weak or very weak
                // note, add an info icon, and set tag 1 for the help page. Any other bar count
                // shows the excellent icon.
                when (Utils.INSTANCE.rssiToBars(rssi)) {
                    2 -> {
                        statusView!!.tag = null
                        statusView!!.setOnClickListener(null)
                        statusView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_wifi_good,
                            0,
                            0,
                            0
                        )
                    }

                    3 -> {
                        statusView!!.setOnClickListener(this)
                        statusView!!.append("(" + getString(R.string.Pair24_Error_checkSignal_scale_weak) + ")")
                        statusView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_wifi_fair,
                            0,
                            R.drawable.ic_info_s,
                            0
                        )
                        statusView!!.tag = 1
                    }

                    4 -> {
                        statusView!!.setOnClickListener(this)
                        statusView!!.append("(" + getString(R.string.Pair24_Error_checkSignal_scale_veryWeak) + ")")
                        statusView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_wifi_weak,
                            0,
                            R.drawable.ic_info_s,
                            0
                        )
                        statusView!!.tag = 1
                    }

                    else -> {
                        statusView!!.tag = null
                        statusView!!.setOnClickListener(null)
                        statusView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_wifi_excellent,
                            0,
                            0,
                            0
                        )
                    }
                }
            } else {
                // With no signal reading, the excellent icon is shown and clicks are turned off.
                statusView!!.setOnClickListener(null)
                statusView!!.tag = null
                statusView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_wifi_excellent,
                    0,
                    0,
                    0
                )
            }

            return
        }

        if (device is PdaAppliance && device.isOffline()) {
            showWifiDisconnected()
            return
        }

        // The connecting state removes the listener but leaves the earlier icons and tag
        // unchanged.
        statusView!!.setOnClickListener(null)
        statusView!!.setText(R.string.Philips_Connecting)
    }

    /**
     * bindLifecycle runs only once the user confirms in the share dialog. The invitation result
     * then arrives in ShareCallback.
     */
    fun shareDevice() {
        val productName = presenter.getProductNameRes()
        val listener = DialogInterface.OnClickListener { _, _ ->
            bindLifecycle()
            presenter.onEvent(ShareCallback(this))
        }
        ShareDialog(this, productName, listener).show()
    }

    companion object {

        /**
         * Opens the screen for a result, so the caller can receive the deletion result from
         * deleteDevice.
         */
        fun start(activity: Activity, id: String, type: String, requestCode: Int) {
            val context = activity.applicationContext
            val intent = Intent(context, AirSettingsActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForResultFromFragment(
            fragment: Fragment,
            id: String,
            type: String,
            requestCode: Int
        ) {
            val context = fragment.requireContext()
            val intent = Intent(context, AirSettingsActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * Starts without expecting a result and sets the flag that makes onPostCreate open the
         * priority dialog.
         */
        fun startAutoModePriority(fragment: Fragment, id: String, type: String) {
            val context = fragment.requireContext()
            val intent = Intent(context, AirSettingsActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("AutoModePriority", true)
            fragment.startActivity(intent)
        }
    }

}
