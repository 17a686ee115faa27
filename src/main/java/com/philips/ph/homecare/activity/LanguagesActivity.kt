/*
 * Shows a list of languages read from the bundled languages.json asset and returns the chosen one
 * to the caller. onCreate sets up the toolbar and starts LanguageLoaderThread, which fills the
 * languages list in the background and then posts back to the UI thread to build the adapter and
 * check the current locale's row. Tapping a row only records the choice. The Done item opens a
 * dialog that cannot be cancelled; its buttons apply the language now or store it for later, write
 * the result and finish. Choosing the current language just goes back.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.util.Objects
import org.json.JSONArray
import unnamed.AnalyticsTracker2
import unnamed.AppPreferences
import unnamed.LanguageItem
import unnamed.LanguagesAdapter
import unnamed.Utils

class LanguagesActivity : TrackActivity(), AdapterView.OnItemClickListener {

    private val tag: String = "LanguagesSetting"

    private var toolbar: Toolbar? = null
    private var listView: ListView? = null
    private var adapter: LanguagesAdapter? = null
    private var deviceLanguage: LanguageItem? = null
    private var selectedLanguage: LanguageItem? = null
    /**
     * Filled by the loader thread and read by setupList only after the loader posts back to the UI
     * thread.
     */
    private var languages: ArrayList<LanguageItem>? = ArrayList()

    private fun setupList() {
        val locale = App.getInstance().mLocale
        // Built from the app locale's language and country. It is compared with list items through
        // LanguageItem's equals, both to check a row and to decide in confirmReboot whether
        // anything changed.
        deviceLanguage = LanguageItem(
                Objects.requireNonNull(locale.getLanguage()),
                null,
                null,
                Objects.requireNonNull(locale.getCountry()))
        selectedLanguage = deviceLanguage
        adapter = LanguagesAdapter(this, Objects.requireNonNull(languages))
        listView!!.adapter = adapter
        listView!!.onItemClickListener = this
        // Only the first matching row is checked; if no entry matches the locale, no row is
        // checked.
        for (i in languages!!.indices) {
            if (languages!![i] == deviceLanguage) {
                listView!!.setItemChecked(i, true)
                break
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        toolbar = findViewById(R.id.language_toolbar_id) as Toolbar?
        setSupportActionBar(toolbar)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(false)
        setTitle(R.string.DisplaySettings_Language)
        listView = findViewById(R.id.language_list_id) as ListView?
        LanguageLoaderThread().start()
        AnalyticsTracker2.trackPageView(tag)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter and listener are detached from the list before the adapter is released.
        listView!!.adapter = null
        listView!!.onItemClickListener = null
        adapter?.release()
        languages = null
        adapter = null
        listView = null
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Nothing is applied here; the choice waits for the Done item.
        selectedLanguage = adapter!!.getItem(position) as LanguageItem?
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_done_id -> {
                confirmReboot()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(tag)
    }


    private fun confirmReboot() {
        // If the user taps Done without picking another row, selectedLanguage still equals
        // deviceLanguage, and the screen closes with no dialog and no result.
        if (selectedLanguage == deviceLanguage) {
            onBackPressed()
            return
        }
        val settingsRebootContent = R.string.settings_reboot_content
        // The English text is used as the analytics page name, while the dialog itself shows the
        // localized message.
        val pageName = Utils.INSTANCE.getEnglishString(applicationContext, settingsRebootContent)
        val preferences = AppPreferences.getInstance()
        // One listener serves both buttons; onRebootChoice tells them apart by the which argument.
        val listener = DialogInterface.OnClickListener { di, which ->
            onRebootChoice(preferences, this, pageName, di, which)
        }
        val dialog = AlertDialog.Builder(this)
                .setMessage(settingsRebootContent)
                .setPositiveButton(R.string.settings_quit_now, listener)
                .setNegativeButton(R.string.Common_Later, listener)
                .setCancelable(false)
                .create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(pageName)
    }

    companion object LanguagesLauncher {

        fun startForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity.applicationContext, LanguagesActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        fun onRebootChoice(preferences: AppPreferences, activity: LanguagesActivity, pageName: String, di: DialogInterface, which: Int) {
            // Called for either button, before the branch.
            preferences.setRegIdSave(true)
            val intent = Intent()
            intent.putExtra("name", activity.selectedLanguage!!.getName())
            // "Later": keep running and apply the language on the next start
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                preferences.setLanguageCode(activity.selectedLanguage!!.getLanguageCode())
                intent.putExtra("quit_app", false)
                AnalyticsTracker2.trackInAppNotification(pageName, "Later")
            }
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // "Quit now" applies the locale at once through App.setLocale, while "Later" only
                // stores the language code in preferences.
                App.getInstance().setLocale(activity.selectedLanguage!!.getLanguage(), activity.selectedLanguage!!.getCountry())
                intent.putExtra("quit_app", true)
                AnalyticsTracker2.trackInAppNotification(pageName, "Quit Now")
            }
            // The result is always RESULT_OK, carrying the chosen name and a quit_app flag that is
            // true for "Quit now" and false for "Later".
            activity.setResult(Activity.RESULT_OK, intent)
            di.dismiss()
            activity.finish()
        }

        fun refreshList(activity: LanguagesActivity) {
            activity.setupList()
        }

        fun getLanguages(activity: LanguagesActivity): ArrayList<LanguageItem>? {
            return activity.languages
        }
    }

    /**
     * Reads the asset in chunks of at most 65536 bytes into a byte buffer, decodes it as UTF-8 and
     * parses a JSON array. For example, a 100 KB file could be read as 65536 bytes and then 36864.
     * Each array element becomes one LanguageItem.
     */
    private inner class LanguageLoaderThread : Thread() {
        override fun run() {
            try {
                BufferedInputStream(assets.open("languages.json")).use { stream ->
                    ByteArrayOutputStream().use { outputStream ->
                        val buffer = ByteArray(65536)
                        var count: Int
                        while (stream.read(buffer).also { count = it } != -1) {
                            outputStream.write(buffer, 0, count)
                        }
                        outputStream.flush()
                        val data = outputStream.toByteArray()
                        val jsonArray = JSONArray(String(Objects.requireNonNull(data), Charsets.UTF_8))
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            getLanguages(this@LanguagesActivity)!!.add(LanguageItem(Objects.requireNonNull(jsonArray.getJSONObject(i))))
                        }
                    }
                }
            } catch (e: Exception) {
                // On any failure the exception is printed, and the items added so far are kept and
                // still shown.
                e.printStackTrace()
            }

            // The null check skips the refresh if onDestroy has already cleared listView.
            runOnUiThread { if (listView != null) LanguagesLauncher.refreshList(this@LanguagesActivity) }
        }
    }
}
