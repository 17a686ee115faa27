/*
 * Shows and edits the settings of one appliance, identified by the "id" extra. Data, renaming and
 * disposal go to an RvcSettingPresenter, which is created first and reports rename results back
 * through onNameSaved. The layout is built once in initViews, where presenter flags decide whether
 * the name can be edited and whether the services and device-info rows are shown and clickable.
 * Every row tap goes through the single onClick, which opens email, a web page, another activity
 * or a remove confirmation. A confirmed removal broadcasts the deletion and returns RESULT_OK to
 * the caller started through the Launcher, while a successful rename just finishes.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.MaxByteLengthWatcher
import unnamed.NameInputFilter
import unnamed.RvcSettingPresenter
import unnamed.ToastUtil
import unnamed.Utils

class RvcSettingActivity : TrackActivity(), RvcSettingPresenter.View, View.OnClickListener {
    private val logTag = "RVCSettings"
    private var toolbar: Toolbar? = null
    private var nameInput: EditText? = null
    private var servicesView: TextView? = null
    private var infoView: TextView? = null
    private var emailView: TextView? = null
    private var supportView: TextView? = null
    private var termsView: TextView? = null
    private var policyView: TextView? = null
    private var spamView: TextView? = null
    private var removeView: TextView? = null
    private lateinit var applianceId: String
    private lateinit var presenter: RvcSettingPresenter
    /**
     * Read once from the presenter in onCreate; saveName compares the edited text with this value
     * to skip a rename when nothing changed.
     */
    private var applianceName: String? = null
    private var textWatcher: MaxByteLengthWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a launch without an "id" string fail here with a NullPointerException,
        // before any view exists.
        applianceId = intent.getStringExtra("id")!!
        // The presenter must exist before initViews, which reads isReadOnly, hasServices and
        // deviceModel from it.
        presenter = RvcSettingPresenter(applianceId, this)
        applianceName = presenter.applianceName
        initViews()
        AnalyticsTracker2.trackPageView(logTag)
    }

    private fun initViews() {
        setContentView(R.layout.activity_vacuum_setting_layout)
        toolbar = findViewById(R.id.vacuum_setting_toolbar_id)
        setSupportActionBar(toolbar)
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.Settings_Title)
        nameInput = findViewById(R.id.vacuum_setting_name_id)
        servicesView = findViewById(R.id.vacuum_setting_services_id)
        infoView = findViewById(R.id.vacuum_setting_info_id)
        emailView = findViewById(R.id.vacuum_setting_email_id)
        supportView = findViewById(R.id.vacuum_setting_support_id)
        termsView = findViewById(R.id.vacuum_setting_terms_id)
        policyView = findViewById(R.id.vacuum_setting_policy_id)
        spamView = findViewById(R.id.vacuum_setting_spam_id)
        removeView = findViewById(R.id.vacuum_setting_remove_id)

        emailView!!.setOnClickListener(this)
        supportView!!.setOnClickListener(this)
        termsView!!.setOnClickListener(this)
        policyView!!.setOnClickListener(this)
        spamView!!.setOnClickListener(this)
        removeView!!.setOnClickListener(this)

        // The watcher is kept in a field so onDestroy can detach and release it; assigning filters
        // replaces any filters the layout declared with the single NameInputFilter.
        textWatcher = MaxByteLengthWatcher(nameInput, 29).also {
            nameInput!!.addTextChangedListener(it)
        }
        nameInput!!.filters = arrayOf(NameInputFilter())

        val icon = VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, theme)
        emailView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        supportView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        termsView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        policyView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        spamView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        // For read-only appliances the name stays visible but not editable, and
        // onCreateOptionsMenu omits the done action, so saveName cannot be reached from the menu.
        if (presenter.isReadOnly) {
            nameInput!!.isEnabled = false
        }
        nameInput!!.setText(applianceName)

        // These two rows get the arrow icon, become visible and are wired to onClick only when the
        // presenter reports data for them; otherwise they keep their layout state and receive no
        // taps.
        if (presenter.hasServices()) {
            servicesView!!.visibility = View.VISIBLE
            servicesView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
            servicesView!!.setOnClickListener(this)

        }

        if (presenter.deviceModel != null) {
            infoView!!.visibility = View.VISIBLE
            infoView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
            infoView!!.setOnClickListener(this)

        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (presenter.isReadOnly) {
            return super.onCreateOptionsMenu(menu)
        }
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_done_id -> {
                saveName()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each branch matches a row id registered in initViews; the services and info branches fire
     * only when those rows received this listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vacuum_setting_email_id -> sendSupportEmail()
            R.id.vacuum_setting_support_id -> openSupport()
            R.id.vacuum_setting_terms_id -> openTerms()
            R.id.vacuum_setting_policy_id -> openPolicy()
            R.id.vacuum_setting_spam_id -> PhilipsSpamActivity.launcher.launch(this)
            R.id.vacuum_setting_remove_id -> showRemoveDialog()
            R.id.vacuum_setting_services_id -> ThirdPartyServicesActivity.start(this, applianceId, "PDI")
            R.id.vacuum_setting_info_id -> {
                PhilipsDeviceInfoActivity.launchWithMacWifiDevice(this,
                        presenter.deviceModel, presenter.serialNumber, presenter.deviceType)
            }
        }
    }

    private fun openSupport() {
        val url = presenter.supportUrl
        Utils.INSTANCE.openUrl(this, url)
    }


    /**
     * The broadcast carries the device id to other components, then the same id goes back with
     * delete=true as the activity result; setResult must come before finish for the caller's
     * onActivityResult to receive it.
     */
    private fun deleteAppliance() {
        val deleteIntent = Intent("com.philips.ph.homecare.DELETED").apply {
            putExtra("device_id", applianceId)
        }
        sendBroadcast(deleteIntent)
        val resultIntent = Intent().apply {
            putExtra("delete", true)
            putExtra("device_id", applianceId)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun showRemoveDialog() {
        val messageResId = R.string.Appliance_RemoveThisDeviceConfirm
        // The string that getEnglishString returns for the message id is the analytics label for
        // the screen view and for whichever button is pressed.
        val event = Utils.INSTANCE.getEnglishString(applicationContext, messageResId)
        AlertDialog.Builder(this, R.style.RedDialogTheme).apply {
            setMessage(messageResId)
            setNegativeButton(R.string.Common_No) { _, _ ->
                AnalyticsTracker2.trackInAppNotification(event, "No")
            }
            setPositiveButton(R.string.Common_Yes) { _, _ ->
                AnalyticsTracker2.trackInAppNotification(event, "Yes")
                deleteAppliance()
            }
            // Not cancelable, so the dialog closes only through Yes or No, and each of those paths
            // is tracked.
            setCancelable(false)
        }.create().show()
        AnalyticsTracker2.trackScreenView(event)
    }

    fun openPolicy() {
        val url = presenter.policyUrl
        Utils.INSTANCE.openUrl(this, url)
    }

    fun openTerms() {
        val url = presenter.termsUrl
        Utils.INSTANCE.openUrl(this, url)
    }

    /**
     * Listeners and the text watcher are detached before the presenter is disposed; infoView and
     * servicesView are cleared here even if initViews never gave them a listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        emailView!!.setOnClickListener(null)
        supportView!!.setOnClickListener(null)
        removeView!!.setOnClickListener(null)
        spamView!!.setOnClickListener(null)
        termsView!!.setOnClickListener(null)
        policyView!!.setOnClickListener(null)
        infoView!!.setOnClickListener(null)
        servicesView!!.setOnClickListener(null)
        nameInput!!.removeTextChangedListener(textWatcher)
        textWatcher!!.release()
        presenter.dispose()
        toolbar = null
        nameInput = null
        emailView = null
        supportView = null
        termsView = null
        policyView = null
        textWatcher = null
    }

    /**
     * The trimmed text decides the outcome: blank input is ignored and the screen stays open; text
     * equal to the stored name, for example "  Robo " when applianceName is "Robo", just goes
     * back; anything else binds the lifecycle and asks the presenter to rename, whose answer
     * arrives in onNameSaved.
     */
    fun saveName() {
        val newName = nameInput!!.text.toString().trim()
        if (TextUtils.isEmpty(newName)) {
            return
        }
        if (TextUtils.equals(newName, applianceName)) {
            onBackPressed()
            return
        }
        bindLifecycle()
        presenter.rename(newName)
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI targets email apps and the recipients come from a
     * string-array resource; if no app can handle it, the ActivityNotFoundException becomes a
     * toast instead of a crash.
     */
    private fun sendSupportEmail() {
        try {
            val emailText = presenter.supportEmailBody
            val subject = presenter.supportEmailSubject
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, resources.getStringArray(R.array.contact_support_email))
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, emailText)
            }
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            ToastUtil.show(R.string.open_email_fail)
        }

    }

    /**
     * Callback for presenter.rename; in both cases it undoes the bindLifecycle from saveName, then
     * finishes without setting a result on success, or stays open with a toast on failure.
     */
    override fun onNameSaved(ok: Boolean) {
        unbindLifecycle()
        if (ok) {
            finish()
        } else {
            ToastUtil.show(R.string.name_modify_failed)
        }
    }

    /**
     * Both launchers put the appliance id under the "id" key that onCreate requires and use
     * startActivityForResult, so the delete result from deleteAppliance reaches the calling
     * activity or fragment.
     */
    companion object Launcher {
        fun launch(activity: Activity, applianceId: String, requestCode: Int) {
            val intent = Intent(activity.applicationContext, RvcSettingActivity::class.java)
            intent.putExtra("id", applianceId)
            activity.startActivityForResult(intent, requestCode)
        }

        fun launchFromFragment(fragment: Fragment, applianceId: String, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), RvcSettingActivity::class.java)
            intent.putExtra("id", applianceId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
