/*
 * Shows and edits the push-notification settings of one appliance, chosen by a device id passed in
 * the launching intent. The activity checks that id against DeviceRegistry, then adds one of two
 * nested fragments: S1Fragment when the type extra is "PMC", S2Fragment for any other type. Each
 * fragment builds its own presenter from the device id, shows only the rows the presenter reports
 * as supported, and sends user changes back through saveSettings and setThreshold. Presenter
 * results return through the AirNotificationView callbacks. In each fragment a stopped flag, set
 * in onStart and onStop, makes the humidity callback do nothing while the fragment is stopped.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.R
import io.bravotia.widget.RadioGroup
import org.json.JSONException
import org.json.JSONObject
import unnamed.AirNotificationPresenter
import unnamed.AirNotificationS1Presenter
import unnamed.AirNotificationS2Presenter
import unnamed.AirNotificationState
import unnamed.DeviceRegistry
import unnamed.Logger2

/**
 * Hosts one settings fragment in R.id.fragment_container_id and routes the toolbar's up arrow to
 * onBackPressed.
 */
class AirNotificationActivity : BasicActivity() {

    lateinit var toolbar: Toolbar
    /**
     * Holds the "type" extra. "PMC" selects S1Fragment; any other value, including null, selects
     * S2Fragment.
     */
    var notificationType: String? = null
    /**
     * Assigned in onCreate from the "device_id" extra. The !! there throws if the extra is
     * missing, before the registry lookup runs.
     */
    lateinit var applianceId: String
    val logTag = "AirNotification"

    /**
     * Treats the last entry in the manager's fragment list as the current one. The takeIf guard
     * returns null for an empty list instead of indexing it.
     */
    fun getCurrentFragment(): Fragment? =
        supportFragmentManager.fragments.let{ self -> self.takeIf { it.size > 0 }?.get(self.size - 1)}

    /**
     * Checks isAdded first, then searches the manager's current fragment list by equality. Either
     * match counts as added.
     */
    fun isFragmentAdded(fragment: Fragment): Boolean {
        if (fragment.isAdded) {
            return true
        }
        supportFragmentManager.fragments.forEach {
            if (it == fragment) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing if the fragment is already added or already current. Otherwise one transaction
     * hides the current fragment and adds the new one under the tag. commitAllowingStateLoss lets
     * the commit run even after state has been saved, at the cost that the change can be lost if
     * the activity is recreated.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        if (isFragmentAdded(fragment)) { return }
        val currentFragment = getCurrentFragment()
        if (currentFragment == fragment) { return }
        supportFragmentManager.beginTransaction().run {
            currentFragment?.let { hide(it) }
            add(R.id.fragment_container_id, fragment, tag)
            commitAllowingStateLoss()
        }
    }

    /**
     * The order matters here. The action bar must exist before it is configured, the extras must
     * be read before the registry check, and the registry check must pass before a fragment is
     * added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container_white)
        toolbar = findViewById<Toolbar>(R.id.toolbar_id)

        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar as the action
        // bar.
        supportActionBar!!.apply{
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.Philips_Push_DeviceNotifications)

        intent.let {
            applianceId = it.getStringExtra("device_id")!!
            notificationType = it.getStringExtra("type")
        }

        // An id that DeviceRegistry does not know closes the screen at once. The return stops the
        // rest of onCreate from adding a fragment for it.
        DeviceRegistry.getInstance().findItem(applianceId)?: let {
            finish()
            return
        }

        // A fragment restored by the framework is kept rather than stacking a new one over it.
        if (getCurrentFragment() != null) return
        // Only the device id is passed on, because each fragment rebuilds its presenter from it.
        val fragmentBundle = Bundle()
        fragmentBundle.putString("device_id", applianceId)
        // For example, type "PMC" adds S1Fragment under tag "s1", and any other type adds
        // S2Fragment under tag "s2".
        if (notificationType == "PMC") {
            S1Fragment().let {
                it.arguments = fragmentBundle
                showFragment(it, "s1")
            }
        } else {
            S2Fragment().let {
                it.arguments = fragmentBundle
                showFragment(it, "s2")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Treats the up arrow exactly like the back button. Every other item goes to the default
        // handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Writes the two extras that onCreate reads. The intent is started from the given
         * activity, so no new-task flag is needed even though the intent is built with the
         * application context.
         */
        fun start(activity: Activity, deviceId: String, type: String) {
            val intent = Intent(
                activity.applicationContext,
                AirNotificationActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("device_id", deviceId)
            activity.startActivity(intent)
        }
    }

    /**
     * Full per-type screen. It has a main switch, up to six notification switches, an air-quality
     * threshold radio group and a humidity threshold chosen from a context menu.
     */
    class S1Fragment : Fragment(),
        AirNotificationPresenter.AirNotificationView,View.OnClickListener {
        /**
         * Nulled in onDestroy. Because onStateUpdated runs through mainSwitch?.run, any state
         * update after that does nothing.
         */
        var mainSwitch: SwitchCompat? = null
        lateinit var readingSwitch: SwitchCompat
        lateinit var aiSwitch: SwitchCompat
        lateinit var errorSwitch: SwitchCompat
        lateinit var healthSwitch: SwitchCompat
        lateinit var waterSwitch: SwitchCompat
        var humiditySwitch: SwitchCompat? = null

        lateinit var healthFooter: View
        var humidityFooter: TextView? = null
        lateinit var readingFooter: TextView
        lateinit var aiFooter: TextView
        lateinit var waterFooter: TextView
        lateinit var errorFooter: TextView

        lateinit var errorDivider: View
        lateinit var readingDivider: View
        lateinit var humidityDivider: View
        lateinit var waterDivider: View
        lateinit var healthDivider: View

        lateinit var section: View
        var humidityViews: View? = null
        var humidityValue: TextView? = null
        lateinit var aqiStub: FrameLayout
        var thresholdLayout: LinearLayout? = null
        var radioGroup: RadioGroup? = null

        /**
         * True between onStop and onStart. While it is set, onStateUpdated and onHumidityUpdated
         * skip their work. It starts false, unlike in S2Fragment.
         */
        var stopped = false
        /**
         * Holds the last state accepted by onStateUpdated.
         */
        var state: AirNotificationState? = null
        /**
         * Holds a threshold level the user picked that the appliance has not yet reported back.
         * While it is set, restoreRadioSelection leaves the radio group alone unless the reported
         * level matches it.
         */
        var pendingLevel: Int? = null

        lateinit var presenter : AirNotificationPresenter

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val applianceId = requireArguments().getString("device_id")!!
            // The presenter is created here, before any view exists. The view-setup code that
            // follows relies on it for every is...Supported check.
            presenter = AirNotificationS1Presenter(applianceId, this)
            // The elvis operator finishes the host activity when the presenter has no appliance
            // for this id.
            presenter.appliance?: requireActivity().finish()
        }

        override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            super.onCreateContextMenu(menu, v, menuInfo)
            // Chaining "to" builds nested pairs ((a to b) to c) to d. So first.first.first is the
            // 20 label, first.first.second is 30, first.second is 40 and second is 50.
            val fmt = R.string.Philips_Push_humidity_below.let {
               getString(it, 20) to getString(it, 30) to getString(it, 40) to getString(it, 50)
            }
            // Every item has id 0, so the items differ only by their order value, which
            // onContextItemSelected reads.
            menu.add(0, 0, 0, fmt.first.first.first)
            menu.add(0, 0, 1, fmt.first.first.second)
            menu.add(0, 0, 2, fmt.first.second)
            menu.add(0, 0, 3, fmt.second)
        }

        override fun onContextItemSelected(item: MenuItem): Boolean {
            // Orders 0 to 3 map to 20 to 50 in steps of 10, matching the items added above. Any
            // other order falls through to the default handling.
            when (item.order) {
                0 -> setHumidityThreshold(20)
                1 -> setHumidityThreshold(30)
                2 -> setHumidityThreshold(40)
                3 -> setHumidityThreshold(50)
                else -> return super.onContextItemSelected(item)
            }
            return true
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.activity_air_notification_s1_layout, container, false)
        }

        /**
         * Every lateinit view is looked up before showErrorViews, showAiViews and addAqiThreshold
         * run, because those methods touch these fields. The presenter is started last, after the
         * host's bindLifecycle, so work triggered by start finds every view bound.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            section = view.findViewById(R.id.air_notification_section_id)
            aqiStub = view.findViewById(R.id.air_notification_aqi_stub)
            humidityViews = view.findViewById(R.id.air_notification_humi_views_id)
            humidityValue = view.findViewById(R.id.air_notification_humi_value_id)
            errorDivider = view.findViewById(R.id.air_notification_error_divider_id)
            readingDivider = view.findViewById(R.id.air_notification_reading_divider_id)
            healthDivider = view.findViewById(R.id.air_notification_health_divider_id)
            waterDivider = view.findViewById(R.id.air_notification_water_divider_id)
            humidityDivider = view.findViewById(R.id.air_notification_humi_divider_id)
            healthSwitch = view.findViewById(R.id.air_notification_health_switch_id)
            waterSwitch = view.findViewById(R.id.air_notification_water_switch_id)
            humiditySwitch = view.findViewById(R.id.air_notification_humi_switch_id)
            readingSwitch = view.findViewById(R.id.air_notification_reading_switch_id)
            aiSwitch = view.findViewById(R.id.air_notification_ai_switch_id)
            errorSwitch = view.findViewById(R.id.air_notification_error_switch_id)
            readingFooter = view.findViewById(R.id.air_notification_reading_footer_id)
            waterFooter = view.findViewById(R.id.air_notification_water_footer_id)
            humidityFooter = view.findViewById(R.id.air_notification_humi_footer_id)
            errorFooter = view.findViewById(R.id.air_notification_error_footer_id)
            healthFooter = view.findViewById(R.id.air_notification_health_footer_id)
            aiFooter = view.findViewById(R.id.air_notification_ai_footer_id)

            mainSwitch = view.findViewById(R.id.air_notification_switch_id)
            // Every switch shares this fragment as its click listener, and onClick tells them
            // apart by view id.
            mainSwitch!!.setOnClickListener(this)
            readingSwitch.setOnClickListener(this)
            aiSwitch.setOnClickListener(this)
            waterSwitch.setOnClickListener(this)
            healthSwitch.setOnClickListener(this)
            errorSwitch.setOnClickListener(this)
            humiditySwitch!!.setOnClickListener(this)
            humidityValue!!.setOnClickListener(this)
            // Registration lets a long press open the 20 to 50 menu. A plain click opens the same
            // menu through showContextMenu in onClick.
            registerForContextMenu(humidityValue!!)

            showErrorViews()
            showAiViews()
            addAqiThreshold()

            // The threshold radios and humidity label are filled from appliance data only when the
            // presenter reports that control is available.
            if (presenter.isControlAvailable()) {
                updateHumidity()
            }
            (requireActivity() as AirNotificationActivity).bindLifecycle()
            presenter.start()
        }

        // Clears a pending tag once the reported value matches it; untagged views always accept the value
        private fun consumeTag(btn: View?, value: Any?): Boolean = when (btn) {
            // For example, after setHumidityThreshold(30) the tag is 30. A report of 20 returns
            // false and leaves the label alone; a report of 30 clears the tag and returns true. A
            // null view always returns false.
            null -> false
            else -> btn.tag?.run { if (this == value) {
                btn.tag = null
                true
            } else {
                false
            }
            } ?: true
        }

        override fun onEnabledChanged(enabled: Boolean) {
        }

        /**
         * Copies presenter state into the switches and reveals each row the appliance supports.
         * Rows are only ever made visible here, never hidden again. Updates are ignored while
         * stopped and after onDestroy has nulled mainSwitch.
         */
        override fun onStateUpdated(info: AirNotificationState) {
            mainSwitch?.run {
                if (!stopped) {
                    (requireActivity() as AirNotificationActivity).unbindLifecycle()
                    state = info
                    // Inside run, isChecked refers to the main switch. The setControlsEnabled call
                    // at the end reads it back, so a main switch that is off dims every sub-row.
                    isChecked = info.main
                    if (presenter.isHealthSupported()) {
                        healthSwitch.apply {
                            isChecked = info.health
                            visibility = View.VISIBLE
                        }
                        healthFooter.visibility = View.VISIBLE
                        healthDivider.visibility = View.VISIBLE
                    }
                    if (presenter.isHumiditySupported()) {
                        humiditySwitch!!.apply { isChecked = info.humidity; visibility = View.VISIBLE }
                        humidityViews!!.visibility = View.VISIBLE
                        humidityFooter!!.visibility = View.VISIBLE
                        humidityDivider.visibility = View.VISIBLE
                    }
                    if (presenter.isWaterSupported()) {
                        waterSwitch.apply {
                            isChecked = info.water
                            visibility = View.VISIBLE
                        }
                        waterFooter.visibility = View.VISIBLE
                        waterDivider.visibility = View.VISIBLE
                        // The shared section becomes visible when either the water row or the
                        // reading row is supported.
                        section.visibility = View.VISIBLE
                    }
                    if (presenter.isReadingSupported()) {
                        readingSwitch.apply {
                            isChecked = info.reading
                            visibility = View.VISIBLE
                        }
                        readingFooter.visibility = View.VISIBLE
                        readingDivider.visibility = View.VISIBLE
                        section.visibility = View.VISIBLE
                    }
                    if (presenter.isAiSupported()) {
                        aiSwitch.apply {
                            isChecked = info.ai
                            visibility = View.VISIBLE
                        }
                        aiFooter.visibility = View.VISIBLE
                        // The AI row reveals errorDivider, the same divider that showAiViews uses.
                        errorDivider.visibility = View.VISIBLE
                    }
                    if (presenter.isErrorSupported()) {
                        errorSwitch.apply {
                            isChecked = info.error
                            visibility = View.VISIBLE
                        }
                        errorFooter.visibility = View.VISIBLE
                    }
                    setControlsEnabled(isChecked)
                }
            }
        }

        /**
         * Called for every sub-switch click, and after the main switch has copied its state into
         * all the sub-switches.
         */
        fun reportSettings() {
            // The main switch is derived: on if any supported sub-switch is on. It is saved before the JSON,
            // so turning the last switch off also turns the main switch off.
            mainSwitch!!.isChecked = (presenter.isReadingSupported() && readingSwitch!!.isChecked)
                    || (presenter.isErrorSupported() && errorSwitch!!.isChecked)
                    || (presenter.isWaterSupported() && waterSwitch.isChecked)
                    || (presenter.isHealthSupported() && healthSwitch.isChecked)
                    || (presenter.isAiSupported() && aiSwitch.isChecked)
                    || (presenter.isHumiditySupported() && humiditySwitch!!.isChecked)

            // Only supported keys are put into the JSON. For example, with only reading and error
            // supported the object holds just "air_quality" and "device_error". A JSONException is
            // logged and nothing is saved.
            try {
                val `object` = JSONObject()
                if (presenter.isReadingSupported()) {
                    `object`.put("air_quality", readingSwitch!!.isChecked)
                }
                if (presenter.isErrorSupported()) {
                    `object`.put("device_error", errorSwitch!!.isChecked)
                }
                if (presenter.isWaterSupported()) {
                    `object`.put("water_refill", waterSwitch!!.isChecked)
                }
                if (presenter.isHealthSupported()) {
                    `object`.put("device_health", healthSwitch!!.isChecked)
                }
                if (presenter.isHumiditySupported()) {
                    `object`.put("humidity", humiditySwitch!!.isChecked)
                }
                if (presenter.isAiSupported()) {
                    `object`.put("ai_notice", aiSwitch.isChecked)
                }
                presenter.saveSettings(mainSwitch!!.isChecked, `object`)
            } catch (e: JSONException) {
                Logger2.logError("AirNotification", e.message, e)
            }
        }

        /**
         * Reveals the AI row before any state arrives. onStateUpdated repeats this and also sets
         * the checked value.
         */
        fun showAiViews() {
            if (presenter.isAiSupported()) {
                aiSwitch.visibility = View.VISIBLE
                aiFooter.visibility = View.VISIBLE
                errorDivider.visibility = View.VISIBLE
            }
        }

        /**
         * Reveals the error row ahead of state. onStateUpdated later sets its checked value.
         */
        fun showErrorViews() {
            if (presenter.isErrorSupported()) {
                errorSwitch.visibility = View.VISIBLE
                errorFooter.visibility = View.VISIBLE
            }
        }

        /**
         * Gives each radio child this fragment as its click listener and the threshold key as its
         * tag. selectLevel reads that tag back as the key passed to setThreshold.
         */
        fun bindRadioGroup(layout1: LinearLayout, threshold: String?): RadioGroup {
            val group = layout1.findViewById<RadioGroup>(R.id.air_notification_radioGroup)
            var idx = 0
            while (idx < group.childCount) {
                val child = group.getChildAt(idx)
                child.setOnClickListener(this)
                child.tag = threshold
                ++idx
            }
            return group
        }

        /**
         * Sets label0 through label3 to good, fair, poor and very poor.
         */
        fun setLabels(layout1: LinearLayout) {
            val label0 = layout1.findViewById<TextView>(R.id.air_notification_label0)
            val label1 = layout1.findViewById<TextView>(R.id.air_notification_label1)
            val label2 = layout1.findViewById<TextView>(R.id.air_notification_label2)
            val label3 = layout1.findViewById<TextView>(R.id.air_notification_label3)
            label0.setText(R.string.philips_air_good)
            label1.setText(R.string.philips_air_fair)
            label2.setText(R.string.philips_air_poor)
            label3.setText(R.string.philips_air_very_poor)
        }

        /**
         * The threshold block is inflated into aqiStub only when reading is supported. Otherwise
         * thresholdLayout and radioGroup stay null, and every later use reaches them through ?..
         */
        fun addAqiThreshold() {
            if (presenter.isReadingSupported()) {
                val inflater = layoutInflater
                val view = inflater.inflate(R.layout.air_notification_threshold_compact, aqiStub, false)
                aqiStub.addView(view)
                val layout1 = view.findViewById<LinearLayout>(R.id.air_notification_threshold_views)
                thresholdLayout = layout1
                setLabels(layout1)
                // The key "aqit" becomes each radio's tag and is what selectLevel sends to the
                // presenter.
                radioGroup = bindRadioGroup(layout1, "aqit")
            }
        }

        /**
         * Radios without a tag are ignored. pendingLevel is set before setThreshold, so a
         * restoreRadioSelection run from a humidity callback cannot reset the group to the old
         * level.
         */
        fun selectLevel(v: View, level: Int) {
            v.tag?.let { tag ->
                val value = tag.toString()
                pendingLevel = level
                presenter.setThreshold(value, level)
            }
        }

        /**
         * Sends the level to the appliance, shows it at once and disables the label. The tag keeps
         * the level until updateHumidity sees the same value reported and consumeTag lets the
         * label be re-enabled.
         */
        fun setHumidityThreshold(level: Int) {
            presenter.appliance?.sendFeatureCommand("D0313B", level)
            humidityValue!!.let{
                it.text = getString(R.string.Philips_Push_humidity_below, level)
                it.isEnabled = false
                it.tag = level
            }
        }

        /**
         * For example, the user picks level 3 (pendingLevel = 3) while the appliance still reports
         * 2, and nothing changes. Once 3 is reported, the pending value clears and check(2) runs.
         * With no pending pick, the reported level is always applied, with levels 1 to 4 checked
         * as 0 to 3.
         */
        fun restoreRadioSelection() {
            presenter.appliance?.let {
                thresholdLayout?.visibility = View.VISIBLE
                val realLevel = presenter.getThresholdLevel()
                val localLevel = pendingLevel
                if (localLevel == null || realLevel == localLevel) {
                    pendingLevel = null
                    radioGroup?.check(realLevel - 1)
                }
            }
        }

        /**
         * Disabled rows stay visible at 0.3 alpha. The main switch is left out, so it can always
         * turn the rest back on.
         */
        fun setControlsEnabled(enable: Boolean) {
            val alpha = if (enable) 1f else 0.3f
            errorSwitch.isEnabled = enable
            healthSwitch.isEnabled = enable
            readingSwitch.isEnabled = enable
            aiSwitch.isEnabled = enable
            waterSwitch.isEnabled = enable
            thresholdLayout?.isEnabled = enable
            radioGroup?.isEnabled = enable
            humiditySwitch?.isEnabled = enable
            humidityValue?.isEnabled = enable
            humidityViews?.alpha = alpha
            humidityFooter?.alpha = alpha
            aiFooter.alpha = alpha
            errorFooter.alpha = alpha
            healthFooter.alpha = alpha
            waterFooter.alpha = alpha
            readingFooter.alpha = alpha
            section.alpha = alpha
            thresholdLayout?.alpha = alpha
            radioGroup?.alpha = alpha
        }

        override fun onHumidityUpdated() {
            // Inside run, "this" is the Boolean, which is why the fragment is named as
            // this@S1Fragment. The work is posted to the UI thread because it updates views.
            stopped.takeUnless { it }?.run {
                requireActivity().runOnUiThread { refreshHumidityOnUi(this@S1Fragment) }
            }
        }

        /**
         * Refreshes the threshold radios first, then the humidity label. The cast to Int? yields
         * null for a missing feature, which skips the label update.
         */
        fun updateHumidity() {
            restoreRadioSelection()
            (presenter.appliance?.getFeature("D0313B") as Int?)?.let {
                // The label is rewritten only when no humidity change is pending or when the
                // reported value equals the pending one.
                if (consumeTag(humidityValue, it)) {
                    humidityValue!!.text = getString(R.string.Philips_Push_humidity_below, it)
                    humidityValue!!.isEnabled = true
                }
            }
        }

        /**
         * Radios 0 to 3 send levels 1 to 4. A click on the humidity value opens the context menu.
         * Each sub-switch just re-reports the settings.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.air_notification_radio0 -> selectLevel(v, 1)
                R.id.air_notification_radio1 -> selectLevel(v, 2)
                R.id.air_notification_radio2 -> selectLevel(v, 3)
                R.id.air_notification_radio3 -> selectLevel(v, 4)
                R.id.air_notification_humi_value_id -> v.showContextMenu()
                R.id.air_notification_switch_id -> (v as SwitchCompat)
                    .isChecked.let {
                        errorSwitch.isChecked = it
                        healthSwitch.isChecked = it
                        humiditySwitch!!.isChecked = it
                        readingSwitch.isChecked = it
                        aiSwitch.isChecked = it
                        waterSwitch.isChecked = it
                        reportSettings()
                        setControlsEnabled(it)
                    }
                R.id.air_notification_reading_switch_id -> reportSettings()
                R.id.air_notification_water_switch_id -> reportSettings()
                R.id.air_notification_health_switch_id -> reportSettings()
                R.id.air_notification_humi_switch_id -> reportSettings()
                R.id.air_notification_error_switch_id -> reportSettings()
                R.id.air_notification_ai_switch_id -> reportSettings()
            }
        }

        /**
         * Detaches every listener this fragment set and releases the presenter. Nulling mainSwitch
         * last turns any later onStateUpdated into a no-op.
         */
        override fun onDestroy() {
            super.onDestroy()
            radioGroup?.let {
                for (i in 0 until it.childCount) {
                    it.getChildAt(i).setOnClickListener(null)
                }
            }
            unregisterForContextMenu(humidityValue!!)
            humiditySwitch!!.setOnClickListener(null)
            humidityValue!!.setOnClickListener(null)
            mainSwitch!!.setOnClickListener(null)
            readingSwitch.setOnClickListener(null)
            aiSwitch.setOnClickListener(null)
            errorSwitch.setOnClickListener(null)
            healthSwitch.setOnClickListener(null)
            waterSwitch.setOnClickListener(null)
            presenter.release()
            mainSwitch = null
        }

        override fun onStart() {
            super.onStart()
            stopped = false
        }

        override fun onStop() {
            // The flag is set before super.onStop, whereas S2Fragment sets it after.
            stopped = true
            super.onStop()
        }

        companion object {
            /**
             * Forwarder called from the runOnUiThread lambda in onHumidityUpdated. It holds no
             * state of its own.
             */
            fun refreshHumidityOnUi(fragment: S1Fragment) {
                fragment.updateHumidity()
            }
        }
    }

    /**
     * Shorter screen with one main switch and no per-type JSON, an air-quality threshold radio
     * group, and text rows for filter and error notifications. showSwitch swaps the progress bar
     * for the switch once onEnabledChanged delivers the current state.
     */
    class S2Fragment : Fragment(), AirNotificationPresenter.AirNotificationView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        lateinit var presenter: AirNotificationS2Presenter
        var thresholdLayout: LinearLayout? = null
        var radioGroup: RadioGroup? = null
        var mainSwitch: SwitchCompat? = null
        lateinit var progress: ProgressBar
        lateinit var thresholdDivider: View
        lateinit var filterDivider: View
        lateinit var errorDivider: View
        /**
         * Starts true, so humidity callbacks that arrive before onStart are dropped.
         */
        var stopped = true

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The !! throws if the fragment was created without a "device_id" argument.
            presenter = AirNotificationS2Presenter(arguments?.getString("device_id")!!, this)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                inflater.inflate(R.layout.activity_air_notification_s2_layout, container, false)

        /**
         * No checked listener is set on mainSwitch here. applyState attaches it once state
         * arrives, so toggling the switch before then saves nothing.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            mainSwitch = view.findViewById(R.id.air_notification_switch_id)
            thresholdDivider = view.findViewById(R.id.air_notification_threshold_divider)
            filterDivider = view.findViewById(R.id.air_notification_filter_divider)
            errorDivider = view.findViewById(R.id.air_notification_error_divider)
            progress = view.findViewById(R.id.air_notification_progress)

            if (presenter.isReadingSupported()) {
                val airQualityThresholdStub = view.findViewById<FrameLayout>(R.id.air_notification_threshold_stub)
                val thresholdView = layoutInflater.inflate(
                    R.layout.air_notification_threshold,
                    airQualityThresholdStub, false)
                airQualityThresholdStub.addView(thresholdView)

                thresholdLayout = thresholdView.findViewById(R.id.air_notification_threshold_views)
                // The threshold title here comes from R.string.indoor_air_quality_level, which
                // S1's compact layout does not set.
                setThresholdLabels(thresholdLayout!!, R.string.indoor_air_quality_level)
                radioGroup = bindRadioGroup(thresholdLayout!!, "aqit")
                thresholdDivider.visibility = View.VISIBLE
            }
            if (presenter.isHealthSupported()) {
                val filterTitle = view.findViewById<TextView>(R.id.air_notification_filter_title)
                filterTitle.visibility = View.VISIBLE
                val filterDesc = view.findViewById<TextView>(R.id.air_notification_filter_desc)
                filterDesc.setText(R.string.notifications_filters_desc_comfort)
                filterDesc.visibility = View.VISIBLE
                filterDivider.visibility = View.VISIBLE
            }
            if (presenter.isErrorSupported()) {
                val errorTitle = view.findViewById<TextView>(R.id.air_notification_error_title)
                val errorDesc = view.findViewById<TextView>(R.id.air_notification_error_desc)
                errorTitle.setText(R.string.notification_error_title)
                errorDesc.setText(R.string.notification_error_desc)
                errorTitle.visibility = View.VISIBLE
                errorDesc.visibility = View.VISIBLE
                errorDivider.visibility = View.VISIBLE
            }

            // Without control, every row below the root's first child is dimmed and disabled at
            // once.
            if (presenter.isControlAvailable()) {
                updateThresholdView()
            } else {
                setControlsEnabled(false)
            }

            presenter.start()
        }

        /**
         * Unlike S1's restoreRadioSelection, this tracks no pending pick: each refresh checks the
         * reported level, with levels 1 to 4 checked as indexes 0 to 3.
         */
        private fun updateThresholdView() {
            if (presenter.appliance != null && presenter.isReadingSupported()) {
                thresholdLayout?.visibility = View.VISIBLE
                radioGroup?.check(presenter.getThresholdLevel() - 1)
            }
        }

        /**
         * The threshold key is stored in contentDescription rather than in the tag. onClick reads
         * it back with !!.
         */
        private fun bindRadioGroup(thresholdLayout: LinearLayout, threshold: String?): RadioGroup {
            val radioGroup = thresholdLayout.findViewById<RadioGroup>(R.id.air_notification_radioGroup)
            for (i in 0 until radioGroup.childCount) {
                val v = radioGroup.getChildAt(i)
                v.setOnClickListener(this)
                v.contentDescription = threshold
            }
            return radioGroup
        }

        /**
         * Works on the children of the fragment's root view, so it depends on the layout order. It
         * also needs view to be set, which holds only between onCreateView and view destruction.
         */
        private fun setControlsEnabled(enable: Boolean) {
            val alpha = if (enable) 1f else 0.3f
            // Every child except the first follows the enabled state
            (view!! as ViewGroup).let {
                for (i in 1 until it.childCount) {
                    val child= it.getChildAt(i)
                    child.isEnabled = enable
                    child.alpha = alpha
                }
            }
            // Disabling always reaches the radio group. Re-enabling reaches it only when control
            // is available: for example, enable=true without control re-enables the rows but
            // leaves the radio group as it was.
            if (!enable || presenter.isControlAvailable()) {
                radioGroup?.isEnabled = enable
                radioGroup?.alpha = if (enable) 1f else 0.3f
            }
        }

        override fun onStateUpdated(info: AirNotificationState) {
        }

        /**
         * Sets the title from readingName, then the four labels from good through very poor.
         */
        fun setThresholdLabels(layout1: LinearLayout, readingName: Int) {
            val title = layout1.findViewById<TextView>(R.id.air_notification_threshold_title)
            val label0 = layout1.findViewById<TextView>(R.id.air_notification_label0)
            val label1 = layout1.findViewById<TextView>(R.id.air_notification_label1)
            val label2 = layout1.findViewById<TextView>(R.id.air_notification_label2)
            val label3 = layout1.findViewById<TextView>(R.id.air_notification_label3)
            title.setText(readingName)
            label0.setText(R.string.philips_air_good)
            label1.setText(R.string.philips_air_fair)
            label2.setText(R.string.philips_air_poor)
            label3.setText(R.string.philips_air_very_poor)
        }

        /**
         * Swaps the loading indicator for the switch. applyState calls it on every state update.
         */
        fun showSwitch() {
            progress.visibility = View.GONE
            mainSwitch!!.visibility = View.VISIBLE
        }

        /**
         * Runs applyState on the UI thread. Unlike onHumidityUpdated, it is not gated by stopped.
         */
        override fun onEnabledChanged(enabled: Boolean) {
            requireActivity().runOnUiThread {
                applyState(
                    this@S2Fragment,
                    enabled
                )
            }
        }

        override fun onHumidityUpdated() {
            stopped.takeUnless { it }?.run{
                requireActivity().runOnUiThread{ refreshThresholdOnUi(this@S2Fragment) }
            }
        }

        /**
         * Only the main switch is handled. It stays disabled after a save until the next
         * applyState sets isEnabled back to true. The JSON argument is null because this screen
         * saves only the main flag.
         */
        override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
            if (view.id == R.id.air_notification_switch_id) {
                view.isEnabled = false
                presenter.saveSettings(isChecked, null)
                // The rows follow the switch's new checked state right away, without waiting for
                // the presenter.
                setControlsEnabled(mainSwitch!!.isChecked)
            }
        }

        /**
         * Radios 0 to 3 send levels 1 to 4 with the key that bindRadioGroup stored in
         * contentDescription. The displayed selection is later refreshed from the appliance in
         * updateThresholdView.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.air_notification_radio0 -> presenter.setThreshold(
                    v.contentDescription!!, 1)
                R.id.air_notification_radio1 -> presenter.setThreshold(
                    v.contentDescription!!, 2)
                R.id.air_notification_radio2 -> presenter.setThreshold(
                    v.contentDescription!!, 3)
                R.id.air_notification_radio3 -> presenter.setThreshold(
                    v.contentDescription!!, 4)
            }
        }

        /**
         * The !! on mainSwitch assumes onViewCreated ran. The switch is nulled only after its
         * listener has been removed.
         */
        override fun onDestroy() {
            super.onDestroy()
            radioGroup?.let {
                for (i in 0 until it.childCount) {
                    it.getChildAt(i).setOnClickListener(null)
                }
            }
            mainSwitch!!.setOnCheckedChangeListener(null)
            presenter.release()
            mainSwitch = null
        }

        override fun onStart() {
            super.onStart()
            stopped = false
        }

        override fun onStop() {
            // The flag is set after super.onStop, so a humidity callback delivered during the stop
            // can still be queued.
            super.onStop()
            stopped = true
        }

        companion object {
            /**
             * Removes the listener while setting isChecked, so the programmatic change does not
             * fire onCheckedChanged and save the state straight back. Reattaching it afterwards is
             * also where it is attached for the first time.
             */
            fun applyState(fragment: S2Fragment, enabled: Boolean) {
                fragment.mainSwitch!!.run{
                    isEnabled = true
                    setOnCheckedChangeListener(null)
                    isChecked = enabled
                    setOnCheckedChangeListener(fragment)
                }
                // The rows are enabled or dimmed from the delivered state rather than from the
                // user's last toggle.
                fragment.showSwitch()
                fragment.setControlsEnabled(enabled)
            }

            /**
             * Forwarder called from the runOnUiThread lambda in onHumidityUpdated.
             */
            fun refreshThresholdOnUi(fragment: S2Fragment) {
                fragment.updateThresholdView()
            }
        }
    }
}
