/*
 * A settings screen that loads stored display preferences into three radio groups and a weather
 * switch, then writes each user change back to the preference store. Some changes also broadcast
 * an intent so other screens can refresh. onCreate gets the preference store and database
 * singletons first. Each init method then finds its views, checks the control matching the stored
 * value and only afterwards registers the activity as listener, so the initial selection does not
 * write anything back. Clicking a row label checks its radio button, which routes through
 * onCheckedChanged(RadioGroup, Int) to setUnitSystem, setApplianceCardSize or setThemeMode. The
 * language and location rows open child activities whose results arrive in onActivityResult.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.philips.ph.homecare.App
import com.philips.ph.homecare.R

import io.bravotia.widget.FITextView

import unnamed.AnalyticsTracker2
import unnamed.AppPreferences
import unnamed.HomeCareDatabase

class DisplaySettingsActivity : TrackActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {
    companion object {
        /**
         * Starts the screen for a result from a fragment, so that fragment receives the RESULT_OK
         * and data this activity forwards when the language screen asks to quit the app.
         */
        fun launch(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), DisplaySettingsActivity::class.java),
                    requestCode)
        }
    }

    /**
     * Reported as the page name to analytics in both onCreate and onStart.
     */
    private val logTag = "DisplaySetting"
    /**
     * The two request codes tell onActivityResult which child activity is returning.
     */
    private val languageRequestCode = 1
    private val locationRequestCode = 2

    /**
     * Assigned in onCreate and set to null in onDestroy. The setters and init methods dereference
     * it with !!, so they may only run between those two points.
     */
    private var settingsStore: AppPreferences? = null
    private var weatherRepository: HomeCareDatabase? = null

    /**
     * Every lateinit view below is assigned by one of the init methods, and onDestroy reads all of
     * them, so onCreate must call every init method.
     */
    lateinit var locationBtn: FITextView
    lateinit var weatherBtn: SwitchCompat
    lateinit var metricBtn: TextView
    lateinit var imperialBtn: TextView
    lateinit var unitRadioGroup: RadioGroup
    lateinit var cardNormalBtn: TextView
    lateinit var cardCompactBtn: TextView
    lateinit var cardRadioGroup: RadioGroup
    lateinit var languageBtn: TextView
    lateinit var lightBtn: View
    lateinit var autoBtn: View
    lateinit var darkBtn: View
    lateinit var themeRadioGroup: RadioGroup
    lateinit var toolbar: Toolbar
    /**
     * Arrow shown at the end of the language and location rows; onCreate must create it before
     * initWeatherViews and initLanguageView use it.
     */
    lateinit var arrowDrawable: VectorDrawableCompat

    /**
     * Handles the weather switch only. Unlike the other setters, it saves and broadcasts on every
     * toggle without comparing against the stored value, and the broadcast carries the new state
     * in the "status" extra.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        settingsStore?.setWeather(isChecked)

        val broadcastIntent = Intent("com.philips.ph.homecare.PlaceDisplay").apply {
            putExtra("status", isChecked)
        }
        sendBroadcast(broadcastIntent)
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.display_toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Philips_Display)
    }

    /**
     * Saves the mode and applies it as the process-wide AppCompat default night mode, which
     * AppCompat applies to running activities, so this screen may be recreated.
     */
    fun setThemeMode(theme: Int) {
        settingsStore!!.setTheme(theme)
        AppCompatDelegate.setDefaultNightMode(theme)
    }

    /**
     * Writes and broadcasts only when the size differs from the stored one. onCheckedChanged
     * passes 1 for normal and 2 for compact.
     */
    fun setApplianceCardSize(applianceCardSize: Int) {

        if (settingsStore!!.getApplianceCard() != applianceCardSize) {
            settingsStore!!.setApplianceCard(applianceCardSize)
            sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
        }
    }

    fun setUnitSystem(unitSystem: String) {

        // The check skips the no-op case, so the metric flag, analytics and the dashboard broadcast
        // fire only when the unit system actually changes.
        if (settingsStore!!.getUnitSystem() != unitSystem) {
            settingsStore!!.setUnitSystem(unitSystem)
            // Metric only for "Metric"; switching to "Imperial" turns it off.
            App.getInstance().isMetricUnits = "Metric" == unitSystem
            // track unit system
            AnalyticsTracker2.trackUnitSystem(unitSystem)
            // notify changed
            sendBroadcast(Intent("com.philips.ph.homecare.DASHBOARDS_CHANGED"))
        }
    }

    /**
     * Builds a two-line label: the unit name, then the sample text in gray at 14dp. For a name of
     * 6 characters, the newline sits at index 6, so both spans cover index 6 to the end and leave
     * the name unstyled. If anything throws, the label falls back to the plain name.
     */
    fun buildUnitLabel(unitId: Int, unitSimpleId: Int): CharSequence {
        try {
            val str = String.format("%s\n%s", getString(unitId), getString(unitSimpleId))
            val start = str.indexOf("\n")
            val spannable: Spannable = SpannableString(str)

            spannable.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.philips_gray_text)),
                    start,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(AbsoluteSizeSpan(14, true),
                    start,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        } catch (e: Exception) {
            e.printStackTrace()
            return getString(unitId)
        }
    }

    fun initApplianceCardViews() {
        cardNormalBtn = findViewById(R.id.display_appliance_card_normal)
        cardCompactBtn = findViewById(R.id.display_appliance_card_compact)
        cardRadioGroup = findViewById(R.id.display_appliance_card_radios)

        val applianceCard = settingsStore!!.getApplianceCard()

        // Only a stored 1 selects normal; any other stored value shows compact as checked.
        if (1 == applianceCard) {
            cardRadioGroup.check(R.id.display_appliance_card_normal_btn)
        } else {
            cardRadioGroup.check(R.id.display_appliance_card_compact_btn)
        }

        cardNormalBtn.setOnClickListener(this)
        cardCompactBtn.setOnClickListener(this)
        cardRadioGroup.setOnCheckedChangeListener(this)
    }

    fun initLanguageView() {
        languageBtn = findViewById(R.id.display_language)
        languageBtn.setOnClickListener(this)
        languageBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null)
    }

    fun initThemeViews() {
        lightBtn = findViewById(R.id.display_theme_light)
        autoBtn = findViewById(R.id.display_theme_auto)
        darkBtn = findViewById(R.id.display_theme_dark)
        themeRadioGroup = findViewById(R.id.display_theme_group)

        val theme = settingsStore!!.getTheme()

        // MODE_NIGHT_YES maps to dark and MODE_NIGHT_NO to light; every other stored value,
        // including follow-system, shows auto.
        if (AppCompatDelegate.MODE_NIGHT_YES == theme) {
            themeRadioGroup.check(R.id.display_theme_dark_btn)
        } else if (AppCompatDelegate.MODE_NIGHT_NO == theme) {
            themeRadioGroup.check(R.id.display_theme_light_btn)
        } else {
            themeRadioGroup.check(R.id.display_theme_auto_btn)
        }

        lightBtn.setOnClickListener(this)
        autoBtn.setOnClickListener(this)
        darkBtn.setOnClickListener(this)
        themeRadioGroup.setOnCheckedChangeListener(this)
    }

    fun initUnitViews() {
        metricBtn = findViewById(R.id.display_unit_metric)
        imperialBtn = findViewById(R.id.display_unit_imperial)
        unitRadioGroup = findViewById(R.id.display_unit_group)

        metricBtn.setText(
                buildUnitLabel(R.string.DisplaySettings_Metric, R.string.DisplaySettings_Metric_Sample))
        imperialBtn.setText(
                buildUnitLabel(R.string.DisplaySettings_Imperial,
                        R.string.DisplaySettings_Imperial_Sample))

        // Only the exact string "Metric" selects metric; any other stored value shows imperial.
        val metric = "Metric" == settingsStore!!.getUnitSystem()

        if (metric) {
            unitRadioGroup.check(R.id.display_unit_metric_btn)
        } else {
            unitRadioGroup.check(R.id.display_unit_imperial_btn)
        }

        metricBtn.setOnClickListener(this)
        imperialBtn.setOnClickListener(this)
        unitRadioGroup.setOnCheckedChangeListener(this)
    }

    fun initWeatherViews() {
        weatherBtn = findViewById(R.id.display_weather_switch)
        weatherBtn.setChecked(settingsStore!!.isWeather())
        weatherBtn.setOnCheckedChangeListener(this)

        // The row's right-hand text shows the number of stored places, with zero shown as 1.
        var count = weatherRepository?.countPlaces()
        if (count == 0) {
            count = 1 // set at least 1 city
        }

        locationBtn = findViewById(R.id.display_weather_location)
        locationBtn.setRightText(count.toString())
        locationBtn.setOnClickListener(this)
        locationBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null)
    }

    /**
     * A cancelled result from either child activity is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        if (requestCode == languageRequestCode) {
            // For a non-cancelled language result, the child must return data. If it sets
            // quit_app, that data is passed on unchanged to whoever launched this screen, and this
            // screen closes.
            if (data!!.getBooleanExtra("quit_app", false)) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        } else if (requestCode == locationRequestCode) {
            // Places may have been added or removed on the location screen, so the count is read
            // again rather than kept from initWeatherViews.
            var count = weatherRepository?.countPlaces()
            if (count == 0) {
                count = 1 // set at least 1 city
            }
            locationBtn.setRightText(count.toString())
        }
    }

    /**
     * All three radio groups share this listener, so it dispatches on the checked button id alone,
     * which is distinct across the groups.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.display_unit_metric_btn) {
            setUnitSystem("Metric")
        } else if (checkedId == R.id.display_unit_imperial_btn) {
            setUnitSystem("Imperial")
        } else if (checkedId == R.id.display_appliance_card_normal_btn) {
            setApplianceCardSize(1)
        } else if (checkedId == R.id.display_appliance_card_compact_btn) {
            setApplianceCardSize(2)
        } else if (checkedId == R.id.display_theme_auto_btn) {
            setThemeMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (checkedId == R.id.display_theme_dark_btn) {
            setThemeMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (checkedId == R.id.display_theme_light_btn) {
            setThemeMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * The row labels are separate views from the radio buttons. Clicking one checks the matching
     * button, and that in turn fires onCheckedChanged. RadioGroup.check does nothing when the id
     * is already checked, so clicking the current choice saves nothing.
     */
    override fun onClick(view: View) {

        when (view.id) {
            R.id.display_unit_metric -> unitRadioGroup.check(R.id.display_unit_metric_btn)
            R.id.display_unit_imperial -> unitRadioGroup.check(R.id.display_unit_imperial_btn)
            R.id.display_appliance_card_normal -> cardRadioGroup.check(R.id.display_appliance_card_normal_btn)
            R.id.display_appliance_card_compact -> cardRadioGroup.check(R.id.display_appliance_card_compact_btn)
            R.id.display_theme_auto -> themeRadioGroup.check(R.id.display_theme_auto_btn)
            R.id.display_theme_dark -> themeRadioGroup.check(R.id.display_theme_dark_btn)
            R.id.display_theme_light -> themeRadioGroup.check(R.id.display_theme_light_btn)

            R.id.display_language -> {
                LanguagesActivity.startForResult(this, languageRequestCode)
            }

            R.id.display_weather_location -> {
                PlaceActivity.startForResult(this, locationRequestCode)
            }
        }
    }

    /**
     * The order matters: the stores and arrowDrawable must exist before the init methods run,
     * because those methods dereference them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_setting_layout)
        applyWindowInsetsPadding(R.id.display_views_id)
        settingsStore = AppPreferences.getInstance()
        weatherRepository = HomeCareDatabase.getInstance(applicationContext)
        arrowDrawable = VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, theme)!!

        initToolbar()
        initThemeViews()
        initWeatherViews()
        initUnitViews()
        initApplianceCardViews()
        initLanguageView()
        AnalyticsTracker2.trackPageView(logTag)
    }

    /**
     * Detaches every listener this activity registered. The store is then cleared, so the setters
     * that dereference it must not run after this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationBtn.setOnClickListener(null)
        weatherBtn.setOnCheckedChangeListener(null)
        metricBtn.setOnClickListener(null)
        imperialBtn.setOnClickListener(null)
        unitRadioGroup.setOnCheckedChangeListener(null)
        cardNormalBtn.setOnClickListener(null)
        cardCompactBtn.setOnClickListener(null)
        cardRadioGroup.setOnCheckedChangeListener(null)
        languageBtn.setOnClickListener(null)
        lightBtn.setOnClickListener(null)
        autoBtn.setOnClickListener(null)
        darkBtn.setOnClickListener(null)
        themeRadioGroup.setOnCheckedChangeListener(null)
        settingsStore = null
    }

    /**
     * The toolbar's up arrow closes the screen; the event is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs each time the screen becomes visible again, not only on creation, so returning from a
     * child activity records this page again.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }
}
