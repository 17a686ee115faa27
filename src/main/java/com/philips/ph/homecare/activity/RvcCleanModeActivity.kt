/*
 * Lets the user pick one of five robot-vacuum cleaning-pattern codes ("AT", "SP", "WF", "ZZ",
 * "BC") and returns the choice to the caller. The companion starters put the current code and a
 * Libra flag into the launch intent, and onCreate reads them, binds the views and preselects the
 * matching radio button. Row clicks and radio checks both end in onCheckedChanged, which records
 * the code and refreshes the name, description and sketch. The Done menu item returns the code
 * with RESULT_OK only when it differs from the one passed in.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.LegacyPurifierDevice
import unnamed.RvcAppliance

class RvcCleanModeActivity : TrackActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    /**
     * Code from the "CleanMode" extra, or null if the extra is absent; compared against
     * selectedMode when Done is pressed.
     */
    private var currentMode: String? = null
    /**
     * Written only by onCheckedChanged, so it stays null if no radio is ever checked, for example
     * when currentMode is an unknown code.
     */
    private var selectedMode: String? = null

    /**
     * Chooses between the Libra and Polaris sketch sets; the starters set it when the appliance is
     * a LegacyPurifierDevice.
     */
    private var isLibra = false

    private lateinit var toolbar: Toolbar

    /**
     * These are the clickable rows, not the radio buttons: a row id such as clean_mode_combine
     * maps to the radio id clean_mode_combine_btn in onClick.
     */
    private lateinit var combineModeBtn: View
    private lateinit var zModeBtn: View
    private lateinit var randomModeBtn: View
    private lateinit var wallFollowingModeBtn: View
    private lateinit var spiralModeBtn: View
    private lateinit var cleanModeGroup: RadioGroup

    private lateinit var modeNameView: TextView
    private lateinit var modeIntroductionView: TextView
    private lateinit var modeSketchImgView: ImageView

    /**
     * Used as the analytics page name in both onCreate and onStart.
     */
    private val logTag = "RVCModeSetting"

    private fun setupToolbar() {
        toolbar = findViewById<Toolbar>(R.id.clean_mode_toolbar_id).also {
            setSupportActionBar(it)
            // The non-null assertion throws if no action bar is installed; setSupportActionBar on
            // the previous line installs one.
            val actionBar = supportActionBar!!
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.SmartPro_cleanselect_toolbartitle_pattern)
    }

    /**
     * Returns 0 for null or an unknown code, e.g. "WF" gives the wall-follow message while "XX"
     * gives 0, and onCheckedChanged treats 0 as "clear the text".
     */
    fun getModeDescriptionRes(mode: String?): Int {

        if ("AT".equals(mode)) {
            return R.string.SmartPro_dialog_patterninfo_combine_message
        }

        if ("SP".equals(mode)) {
            return R.string.SmartPro_dialog_patterninfo_spiral_message
        }

        if ("WF".equals(mode)) {
            return R.string.SmartPro_dialog_patterninfo_wallfollow_message
        }

        if ("ZZ".equals(mode)) {
            return R.string.SmartPro_dialog_patterninfo_z_message
        }

        if ("BC".equals(mode)) {
            return R.string.SmartPro_dialog_patterninfo_random_message
        }

        return 0

    }

    fun getModeImageRes(mode: String?) = if (isLibra) getLibraImageRes(mode) else getPolarisImageRes(mode)

    fun getLibraImageRes(mode: String?): Int {

        // Combine mode has no sketch, so this 0 makes onCheckedChanged clear the image.
        if ("AT".equals(mode)) {
            return 0
        }

        if ("SP".equals(mode)) {
            return R.mipmap.patterninfo_spiral_libra
        }

        if ("WF".equals(mode)) {
            return R.mipmap.patterninfo_wallfollow_libra
        }

        if ("ZZ".equals(mode)) {
            return R.mipmap.patterninfo_zigzag_libra
        }

        if ("BC".equals(mode)) {
            return R.mipmap.patterninfo_random_libra
        }

        return 0

    }

    /**
     * Same code table as getLibraImageRes, but with the Polaris images.
     */
    fun getPolarisImageRes(mode: String?): Int {

        if ("AT".equals(mode)) {
            return 0
        }

        if ("SP".equals(mode)) {
            return R.mipmap.patterninfo_spiral_polaris
        }

        if ("WF".equals(mode)) {
            return R.mipmap.patterninfo_wallfollow_polaris
        }

        if ("ZZ".equals(mode)) {
            return R.mipmap.patterninfo_zigzag_polaris
        }

        if ("BC".equals(mode)) {
            return R.mipmap.patterninfo_random_polaris
        }

        return 0

    }

    /**
     * Must run before bindModeButtons, because the preselection there fires onCheckedChanged,
     * which writes these lateinit fields and would throw if they were unset.
     */
    fun bindInfoViews() {
        modeNameView = findViewById<View>(R.id.clean_mode_name) as TextView
        modeIntroductionView = findViewById<View>(R.id.clean_mode_introduction) as TextView
        modeSketchImgView = findViewById<View>(R.id.clean_mode_sketch_img) as ImageView
    }

    fun bindModeButtons() {
        combineModeBtn = findViewById(R.id.clean_mode_combine)
        zModeBtn = findViewById(R.id.clean_mode_zz)
        randomModeBtn = findViewById(R.id.clean_mode_random)
        wallFollowingModeBtn = findViewById(R.id.clean_mode_wallfollowing)
        spiralModeBtn = findViewById(R.id.clean_mode_spiral)

        cleanModeGroup = findViewById<View>(R.id.clean_mode_group) as RadioGroup

        combineModeBtn.setOnClickListener(this)
        zModeBtn.setOnClickListener(this)
        randomModeBtn.setOnClickListener(this)
        wallFollowingModeBtn.setOnClickListener(this)
        spiralModeBtn.setOnClickListener(this)
        cleanModeGroup.setOnCheckedChangeListener(this)

        // Preselect the current mode; the listener above fills in the info views
        currentMode?.let {
            // A code that matches no branch checks nothing, so the info views keep their layout
            // defaults.
            when (it) {
                "AT" -> cleanModeGroup.check(R.id.clean_mode_combine_btn)
                "SP" -> cleanModeGroup.check(R.id.clean_mode_spiral_btn)
                "WF" -> cleanModeGroup.check(R.id.clean_mode_wallfollowing_btn)
                "ZZ" -> cleanModeGroup.check(R.id.clean_mode_zz_btn)
                "BC" -> cleanModeGroup.check(R.id.clean_mode_random_btn)
            }
        }
    }

    /**
     * Reached both from user taps and from RadioGroup.check calls; an id matching no branch leaves
     * selectedMode at its previous value.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

        if (checkedId == R.id.clean_mode_combine_btn) {
            selectedMode = "AT"

        } else if (checkedId == R.id.clean_mode_zz_btn) {
            selectedMode = "ZZ"

        } else if (checkedId == R.id.clean_mode_random_btn) {
            selectedMode = "BC"

        } else if (checkedId == R.id.clean_mode_wallfollowing_btn) {
            selectedMode = "WF"

        } else if (checkedId == R.id.clean_mode_spiral_btn) {
            selectedMode = "SP"
        }


        // The displayed mode name is the radio button's content description, not a separate string
        // resource.
        val selectedModeBtn = group.findViewById<View>(checkedId) as RadioButton
        modeNameView.text = selectedModeBtn.contentDescription

        val introductionResId = getModeDescriptionRes(selectedMode)
        // Calling setText(0) would throw Resources.NotFoundException, so a 0 id clears the text
        // instead.
        if (introductionResId == 0) {
            modeIntroductionView.text = null
        } else {
            modeIntroductionView.setText(introductionResId)
        }

        val modeImgResId = getModeImageRes(selectedMode)
        if (modeImgResId == 0) {
            // Passing a null bitmap clears any sketch left from a previously selected mode.
            modeSketchImgView.setImageBitmap(null)
        } else {
            modeSketchImgView.setImageResource(modeImgResId)
        }

    }

    /**
     * Rows only forward to the radio group, so every selection change flows through
     * onCheckedChanged.
     */
    override fun onClick(v: View) {

        val clickId = v.id

        if (clickId == R.id.clean_mode_combine) {
            cleanModeGroup.check(R.id.clean_mode_combine_btn)
        } else if (clickId == R.id.clean_mode_zz) {
            cleanModeGroup.check(R.id.clean_mode_zz_btn)
        } else if (clickId == R.id.clean_mode_random) {
            cleanModeGroup.check(R.id.clean_mode_random_btn)
        } else if (clickId == R.id.clean_mode_wallfollowing) {
            cleanModeGroup.check(R.id.clean_mode_wallfollowing_btn)
        } else if (clickId == R.id.clean_mode_spiral) {
            cleanModeGroup.check(R.id.clean_mode_spiral_btn)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vacuum_clean_mode)

        // These keys must match the ones written by startForActivity and startForFragment.
        currentMode = intent.getStringExtra("CleanMode")
        isLibra = intent.getBooleanExtra("Libra", false)

        setupToolbar()
        bindInfoViews()
        bindModeButtons()

        AnalyticsTracker2.trackPageView(logTag)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Listeners are detached so the views no longer reference this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        combineModeBtn.setOnClickListener(null)
        zModeBtn.setOnClickListener(null)
        randomModeBtn.setOnClickListener(null)
        wallFollowingModeBtn.setOnClickListener(null)
        spiralModeBtn.setOnClickListener(null)
        cleanModeGroup.setOnCheckedChangeListener(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_done_id -> {

                // Only report a result when the mode actually changed
                if (!currentMode.equals(selectedMode)) {
                    val intent = Intent()
                    intent.putExtra("CleanMode", selectedMode)
                    setResult(Activity.RESULT_OK, intent)
                }

                // The result is set before onBackPressed finishes the activity, so it reaches the
                // caller.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }

    companion object {
        /**
         * The result arrives in the calling activity's onActivityResult under requestCode,
         * carrying the "CleanMode" extra.
         */
        fun startForActivity(activity: Activity, requestCode: Int, appliance: RvcAppliance) {
            val context = activity.applicationContext.applicationContext
            val intent = Intent(context, RvcCleanModeActivity::class.java)
            intent.putExtra("CleanMode", appliance.getCleanMode())
            intent.putExtra("Libra", appliance is LegacyPurifierDevice)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForFragment(fragment: Fragment, requestCode: Int, appliance: RvcAppliance) {
            // The non-null assertion throws if the fragment is not attached; the result goes to
            // the fragment's onActivityResult.
            val context = fragment.context!!.applicationContext
            val intent = Intent(context, RvcCleanModeActivity::class.java)
            intent.putExtra("CleanMode", appliance.getCleanMode())
            intent.putExtra("Libra", appliance is LegacyPurifierDevice)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
