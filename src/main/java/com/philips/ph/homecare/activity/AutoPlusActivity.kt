/*
 * Shows a device's automatic-mode screen: a main switch that turns the mode on or off, and a list
 * of feature rows built in code, with an extra eco switch on some devices. The device is looked up
 * by the id from the launch intent, and its product type picks the heating or the air feature
 * list. Toggling the main switch runs applyAutoState, which enables the mode at once, asks for
 * location sharing first, or sets the mode up with a place or location before enabling it; a
 * failed request flips the switch back without re-firing its listener. After location permission
 * is granted, the location and then a nearby place are fetched, and applyAutoState runs again with
 * the switch's current state.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.sheet.LocationShareFragment

import unnamed.AnalyticsTracker
import unnamed.ApiError
import unnamed.BaseAppliance3
import unnamed.BindCallback
import unnamed.CloudApi
import unnamed.DeviceRegistry
import unnamed.LocationHelper
import unnamed.Logger
import unnamed.StatusResult
import unnamed.ToastUtil
import unnamed.Utils

class AutoPlusActivity : BasicActivity(), CompoundButton.OnCheckedChangeListener,
        LocationShareFragment.LocationShareListener {
    private var toolbar: Toolbar? = null
    private var mainSwitch: SwitchMaterial? = null
    private var ecoSwitch: SwitchMaterial? = null
    private var featureList: LinearLayout? = null
    private var moreText: TextView? = null

    /**
     * Set in onCreate from the intent id. Most methods dereference it with !!, so it must be set
     * before any feature builder or switch handler runs.
     */
    private var device: BaseAppliance3? = null

    /**
     * Replaces only the first clickable span of the HTML string with one that opens the intro
     * screen over the same start and end; any other spans stay as they are. Text without a
     * clickable span is shown unchanged. LinkMovementMethod is what lets taps on the span reach
     * onClick.
     */
    private fun setDescriptionLink(descriptionView: TextView, textId: Int) {
        val descriptionHtml = Html.fromHtml(getString(textId))
        val moreSpannable = SpannableStringBuilder(descriptionHtml)

        val urlSpans = descriptionHtml.getSpans(0, descriptionHtml.length, ClickableSpan::class.java)
        if (urlSpans != null && urlSpans.isNotEmpty()) {
            moreSpannable.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    LearnMoreActivity.start(this@AutoPlusActivity,
                            R.string.Philips_AIIntroTitle, R.string.Philips_AIIntroContent, null, 0, false)
                }
            }, descriptionHtml.getSpanStart(urlSpans[0]), descriptionHtml.getSpanEnd(urlSpans[0]),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Removed so the original span does not also react to taps over the same range.
            moreSpannable.removeSpan(urlSpans[0])
        }

        descriptionView.text = moreSpannable
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Starts at index 1, so the list's first child is never dimmed; every later row gets alpha 0.5
     * when disabled. For example, with four rows only indices 1 to 3 change.
     */
    private fun setFeaturesEnabled(enabled: Boolean) {
        val childCount = featureList!!.childCount
        for (index in 1 until childCount) {
            val child = featureList!!.getChildAt(index)
            child.isEnabled = enabled
            child.alpha = if (enabled) 1.0f else 0.5f
        }
    }

    /**
     * Inflated with attachToRoot false, so the caller must add the returned view to featureList
     * itself. A switchId of 0 leaves the row's switch with its layout id.
     */
    private fun createFeatureView(switchId: Int, imgId: Int, title: Int, msg: Int): View {
        val featureView = layoutInflater.inflate(R.layout.autoplus_item_layout, featureList, false)

        if (switchId != 0) {
            // The new id lets onCheckedChanged tell this switch apart from the main switch.
            featureView.findViewById<SwitchMaterial>(R.id.autoplus_item_switch_id).id = switchId
        }
        featureView.findViewById<ImageView>(R.id.autoplus_item_img_id).setImageResource(imgId)
        featureView.findViewById<TextView>(R.id.autoplus_item_title_id).setText(title)
        featureView.findViewById<TextView>(R.id.autoplus_item_msg_id).setText(msg)

        return featureView
    }

    private fun addHeatingFeatures() {
        featureList!!.addView(createFeatureView(0, R.drawable.temperature_controlling,
                R.string.Philips_AIFeatureTemperatureControl,
                R.string.Philips_AIFeatureTemperatureControlContent))

        // The eco row is built only when isAdded is true; otherwise ecoSwitch stays null, which is
        // why later code checks it for null.
        if (device!!.isAdded) {
            val ecoFeatureView = createFeatureView(R.id.autoplus_eco_switch_id,
                    R.drawable.philipsaiiconheatingeco,
                    R.string.Philips_AIFeatureECO,
                    R.string.Philips_AIFeatureECOContent)

            // The id was replaced in createFeatureView, so the lookup has to use the new id.
            ecoSwitch = ecoFeatureView.findViewById<SwitchMaterial>(R.id.autoplus_eco_switch_id)
            ecoSwitch!!.visibility = View.VISIBLE
            // The checked state is set before the listener is attached, so this first value does
            // not call setEcoEnabled.
            ecoSwitch!!.isChecked = device!!.isFeatureEnabled
            ecoSwitch!!.setOnCheckedChangeListener(this)

            featureList!!.addView(ecoFeatureView)
        }

        featureList!!.addView(createFeatureView(0, R.drawable.philipsaiiconheatingoffaway,
                R.string.Philips_AIFeatureIdle,
                R.string.Philips_AIFeatureIdleContent))
        featureList!!.addView(createFeatureView(0, R.drawable.philipsaiiconheatingoffforecast,
                R.string.Philips_AIFeatureWeatherForecast,
                R.string.Philips_AIFeatureWeatherForecastContent))

        setDescriptionLink(findViewById(R.id.autoplus_description_id), R.string.Philips_AIPoweredBy_html)
    }

    private fun addAirFeatures() {
        featureList!!.addView(createFeatureView(0, R.drawable.philipsaiicongeneral,
                R.string.Philips_AIFeatureIndoorAirQuality,
                R.string.Philips_AIFeatureIndoorAirQualityContent))

        featureList!!.addView(createFeatureView(0, R.drawable.philipsaiiconsleepmode,
                R.string.Philips_AIFeatureQuietTime,
                R.string.Philips_AIFeatureQuietTimeContent))

        featureList!!.addView(createFeatureView(0, R.drawable.philipsaienergysaving,
                R.string.Philips_AIFeatureEnergy,
                R.string.Philips_AIFeatureEnergyContent))

        featureList!!.addView(createFeatureView(0, R.drawable.philipsaiiconforecast,
                R.string.Philips_AIFeaturePerformance,
                R.string.Philips_AIFeatureAirQualityForecastContent))

        setDescriptionLink(findViewById(R.id.autoplus_description_id), R.string.Philips_AIPoweredBy_html)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_plus)

        toolbar = findViewById(R.id.autoplus_toolbar_id)
        mainSwitch = findViewById(R.id.autoplus_switch_id)
        featureList = findViewById(R.id.autoplus_list_id)
        moreText = findViewById(R.id.autoplus_more_id)

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Philips_ModeAutoPlusShort)

        val id = intent.getStringExtra(EXT_ID)
        device = DeviceRegistry.getInstance().findItem(id) as BaseAppliance3
        mainSwitch!!.isChecked = device!!.isAutoModeOn
        // Attached after isChecked is set, so the initial value does not trigger applyAutoState.
        mainSwitch!!.setOnCheckedChangeListener(this)

        // device type 2 gets the heating feature list
        when {
            device?.productType == 2 -> {
                addHeatingFeatures()
            }
            else -> {
                addAirFeatures()
            }
        }

        // Disabling a row does not disable the switch inside it, so the eco switch is disabled on
        // its own.
        if (!device!!.isAutoModeOn) {
            setFeaturesEnabled(false)
            if (ecoSwitch != null) {
                ecoSwitch!!.isEnabled = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared and views nulled here; callbacks that arrive later check
        // mainSwitch or ecoSwitch for null before touching them.
        mainSwitch!!.setOnCheckedChangeListener(null)
        if (ecoSwitch != null) {
            ecoSwitch!!.setOnCheckedChangeListener(null)
        }

        toolbar = null
        mainSwitch = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Dispatches by view id: the main switch logs the toggle and applies the new state, and the
     * eco switch sends the eco setting.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.autoplus_switch_id -> {
                AnalyticsTracker.instance.logDeviceAutoPlusToggle(device!!.modelId, device!!.modelType, isChecked)
                applyAutoState(isChecked)
            }
            R.id.autoplus_eco_switch_id -> {
                setEcoEnabled(isChecked)
            }
        }
    }

    /**
     * Called by the location-sharing sheet. It proceeds only if the permission is really present,
     * and the location request ends by re-running applyAutoState.
     */
    override fun onPermissionGranted() {
        if (Utils.INSTANCE.hasLocationPermission(this)) {
            bindLifecycle()
            requestLocation()
        }
    }

    /**
     * bindLifecycle is paired with unbindLifecycle in both callbacks. On error the switch is
     * toggled back with its listener removed, so the revert sends no second request.
     */
    private fun setEcoEnabled(isChecked: Boolean) {
        bindLifecycle()
        val syncClient = DeviceRegistry.getInstance().getSyncClient(App.getInstance())
        syncClient.enableEco(device!!.deviceId, if (isChecked) "enable" else "disable", object : BindCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                unbindLifecycle()
            }

            override fun onError(error: ApiError?) {
                super.onError(error)
                unbindLifecycle()

                if (ecoSwitch != null) {
                    if (error != null) {
                        ToastUtil.error(error.toString())
                    }
                    ecoSwitch!!.setOnCheckedChangeListener(null)
                    ecoSwitch!!.toggle()
                    ecoSwitch!!.setOnCheckedChangeListener(this@AutoPlusActivity)
                }
            }
        })
    }

    /**
     * Turning off, or turning on with the cloud flag set, calls enableAi directly. Turning on with
     * a known place first runs setupComfortAi or setupAi, and retryCreate then calls enableAi.
     * After enableAi succeeds on a device with isAdded true, enableEco follows with the same on or
     * off value. Without a place nothing is sent, and the switch stays on.
     */
    private fun applyAutoState(isChecked: Boolean) {
        val app = App.getInstance()
        val syncClient = DeviceRegistry.getInstance().getSyncClient(app)

        // The UI is updated before any request. The error callbacks of the setup and enableAi
        // steps undo it.
        setFeaturesEnabled(isChecked)
        if (device?.isAdded == true) {
            ecoSwitch?.setOnCheckedChangeListener(null)
            ecoSwitch?.isEnabled = isChecked
            // The eco switch follows the main switch both ways. Its listener is removed meanwhile,
            // so the change does not call setEcoEnabled.
            ecoSwitch?.isChecked = isChecked
            ecoSwitch?.setOnCheckedChangeListener(this)
        }

        val ecoCallback: BindCallback<Boolean> = object : BindCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                unbindLifecycle()
            }

            // An eco failure reverts nothing and is only logged, so the mode stays in the state
            // enableAi reported.
            override fun onError(error: ApiError?) {
                unbindLifecycle()
                // keep as the result of 'enableAi'
                Logger.error(localClassName, "Eco failed, $error")
            }
        }
        val toggleCallback: BindCallback<Boolean> = object : BindCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                if (device?.isAdded == true) {
                    syncClient.enableEco(device!!.deviceId, if (isChecked) "enable" else "disable", ecoCallback)
                } else {
                    unbindLifecycle()
                }
            }

            override fun onError(error: ApiError?) {
                unbindLifecycle()
                // The rows get the opposite of the requested state, which matches the switch once
                // it is toggled back below.
                setFeaturesEnabled(!isChecked)
                if (mainSwitch != null) {
                    ToastUtil.error(error?.toString() ?: getString(R.string.EWS_ConnectionFailed))
                    mainSwitch!!.setOnCheckedChangeListener(null)
                    mainSwitch!!.toggle()
                    mainSwitch!!.setOnCheckedChangeListener(this@AutoPlusActivity)
                }
            }
        }

        // Callback for the setup step. On success it continues to enableAi without unbinding, so
        // the lifecycle stays bound until the end of the chain.
        val retryCreate: BindCallback<Boolean> = object : BindCallback<Boolean>() {
            override fun onSuccess(result: Boolean) {
                syncClient.enableAi(device!!.deviceId, isChecked, toggleCallback)
            }

            override fun onError(error: ApiError?) {
                unbindLifecycle()
                setFeaturesEnabled(!isChecked)
                if (mainSwitch != null) {
                    ToastUtil.error(error?.toString() ?: getString(R.string.EWS_ConnectionFailed))
                    mainSwitch!!.setOnCheckedChangeListener(null)
                    mainSwitch!!.toggle()
                    mainSwitch!!.setOnCheckedChangeListener(this@AutoPlusActivity)
                }
            }
        }

        if (isChecked) {
            val place = app.place

            if (device!!.hasCloudFlag()) {
                bindLifecycle()
                syncClient.enableAi(device!!.deviceId, isChecked, toggleCallback)
            } else if (place == null) {
                if (Utils.INSTANCE.hasLocationPermission(applicationContext)) {
                    Snackbar.make(this@AutoPlusActivity.window.decorView, R.string.AppWidget_UnableLocation, Snackbar.LENGTH_INDEFINITE).show()
                } else {
                    LocationShareFragment.newInstance(R.string.Philips_LocationSharingAITitle,
                            R.string.Philips_LocationSharingAIDescription)
                            .show(supportFragmentManager, "Location")
                }
            } else {
                bindLifecycle()
                // device type 2 is set up with the app's location
                if (device?.productType == 2) {
                    // Product type 2 is set up with the app's stored location rather than the
                    // place id.
                    syncClient.setupComfortAi(device!!.deviceId, device!!.name, app.location, retryCreate)
                } else {
                    syncClient.setupAi(device!!.deviceId, device!!.name, place.placeId!!, retryCreate)
                }
            }
        } else {
            bindLifecycle()
            syncClient.enableAi(device!!.deviceId, isChecked, toggleCallback)
        }
    }

    /**
     * Both callbacks start StatusLoadTask, so the place is fetched even after a timeout; on
     * timeout the location is stored only when it is non-null.
     */
    private fun requestLocation() {
        val locationServiceProvider = LocationHelper.getInstance(applicationContext)
        locationServiceProvider.request(object : LocationHelper.Callback {
            override fun onTimeout(location: Location?) {
                if (location != null) {
                    App.getInstance().location = location
                }

                StatusLoadTask().execute()
            }

            override fun onFinished(location: Location) {
                App.getInstance().location = location
                StatusLoadTask().execute()
            }
        })
        locationServiceProvider.start()
    }

    /**
     * Fetches the nearby config on a background thread. On the main thread it stores the place if
     * the fetch succeeded, then re-applies the switch state. If mainSwitch was already cleared in
     * onDestroy, it stops there.
     */
    inner class StatusLoadTask : AsyncTask<Void, Void, StatusResult>() {
        override fun doInBackground(vararg params: Void): StatusResult {
            val api = CloudApi.getInstance(applicationContext)!!
            return api.fetchNearbyConfig()!!
        }

        public override fun onPostExecute(result: StatusResult) {
            if (result.isSuccess) {
                // On failure app.place keeps its old value, so applyAutoState may find it null
                // again and show the snackbar.
                App.getInstance().place = result.placeholder?.place
            }
            val switch = mainSwitch ?: return
            applyAutoState(switch.isChecked)
        }
    }

    companion object AutoPlusLauncher {
        private const val EXT_ID = "id"

        /**
         * Passes the device id under EXT_ID, which onCreate reads to find the device.
         */
        fun launch(activity: Activity, id: String) {
            val intent = Intent(activity.applicationContext, AutoPlusActivity::class.java)
            intent.putExtra(EXT_ID, id)
            activity.startActivity(intent)
        }
    }
}
