/*
 * Shows a settings screen with two account entries and a text area that fills with a model list
 * downloaded in the background. onCreate wires the toolbar and click listeners, then starts
 * LoadModelsTask. Its doInBackground fetches the text over HTTP, and its onPostExecute writes the
 * text into tuyaModelView. Tapping an entry hands off to PhilipsAccountActivity or
 * TuyaAccountActivity. The task is held in loadTask, which startLoadTask and cancelLoadTask share,
 * and onDestroy cancels it and drops tuyaModelView so that a late result has nowhere to land.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class PhilipsAccountsActivity : TrackActivity(), View.OnClickListener {
    private var urView: TextView? = null
    private var tuyaView: TextView? = null
    private var tuyaModelView: TextView? = null
    /**
     * Holds the most recently started download; startLoadTask checks it so two downloads never
     * overlap, and cancelLoadTask uses it to stop one.
     */
    private var loadTask: LoadModelsTask? = null
    private val logTag = "PhilipsAccountDuplex"

    override fun onClick(v: View) {
        // Each entry opens its own account screen; clicks from any other view fall through and do
        // nothing.
        when (v.id) {
            R.id.philips_account_ur_id -> PhilipsAccountActivity.launcher.start(this, false)
            R.id.philips_account_tuya_id -> TuyaAccountActivity.startManage(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_philips_accounts)
        val toolbar = findViewById<View>(R.id.toolbar_id) as Toolbar
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar!!
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setDisplayShowHomeEnabled(false)
        supportActionBar.setTitle(R.string.Settings_SyncPhilips)
        urView = findViewById(R.id.philips_account_ur_id)
        tuyaView = findViewById(R.id.philips_account_tuya_id)
        tuyaModelView = findViewById(R.id.philips_account_tuya_model)
        val res = resources
        // Both entries get the same right arrow at the end edge; only the first entry also shows
        // the logo at its start edge.
        val arrow =
            VectorDrawableCompat.create(res, R.drawable.arrow_right_gray, theme)
        val logo =
            VectorDrawableCompat.create(res, R.drawable.hmc_philips_logo, theme)
        urView!!.setOnClickListener(this)
        urView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(logo, null, arrow, null)
        tuyaView!!.setOnClickListener(this)
        tuyaView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        // The download starts once per creation; a recreated activity has a fresh loadTask and
        // starts its own task.
        startLoadTask()
        AnalyticsTracker2.trackPageView(logTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelLoadTask()
        urView!!.setOnClickListener(this)
        tuyaView!!.setOnClickListener(this)
        // With the view cleared, the safe call in onPostExecute drops any result that still
        // arrives after destruction.
        tuyaModelView = null
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.trackScreenView(logTag)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    private fun cancelLoadTask() {
        loadTask?.let {
            // Only a task that is still pending or running is cancelled and forgotten; a finished
            // or already cancelled task stays in loadTask.
            if (!it.isCancelled && it.status != AsyncTask.Status.FINISHED) {
                it.cancel(true)
                loadTask = null
            }
        }
    }

    private fun startLoadTask() {
        loadTask?.let {
            // A pending or running task is kept, so repeated calls start at most one download; a
            // finished or cancelled one is replaced by a new task.
            if (!it.isCancelled && it.status != AsyncTask.Status.FINISHED) {
                return
            }
        }
        loadTask = LoadModelsTask().also { task -> task.execute() }
    }

    companion object {
        fun launch(act: Activity) {
            val intent = Intent(act.applicationContext, PhilipsAccountsActivity::class.java)
            act.startActivity(intent)
        }
    }

    // Downloads the list of supported models and shows it below the account entries
    private inner class LoadModelsTask : AsyncTask<Void?, Int?, String?>() {
        override fun doInBackground(vararg voids: Void?): String? {
            var conn: HttpURLConnection? = null
            var stream: ByteArrayOutputStream? = null
            var input: BufferedInputStream? = null
            // Any exception, from opening the connection to reading the body, is printed and
            // turned into a null result.
            return try {
                conn =
                    URL("https://appdata.example/app/brand/homecare_ty_models.txt").openConnection() as HttpURLConnection
                conn.apply {
                    connectTimeout = 15000
                    requestMethod = "GET"
                    doInput = true
                    doOutput = false
                    setRequestProperty("Connection", "close")
                }.connect()
                // Any status other than 200 returns null without reading the body; the finally
                // block still closes and disconnects.
                if (HttpURLConnection.HTTP_OK != conn.responseCode) return null
                stream = ByteArrayOutputStream()
                input = BufferedInputStream(conn.inputStream, 8192)
                val buffer = ByteArray(8192)
                var read = 0
                // Copies up to 8192 bytes per read until read returns -1 at end of stream; a
                // 20000-byte body might arrive as reads of 8192, 8192 and 3616 bytes.
                while (input.read(buffer).also { read = it } != -1) {
                    stream.write(buffer, 0, read)
                }
                stream.flush()
                String(stream.toByteArray(), Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                try {
                    stream?.close()
                    input?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // disconnect sits in an inner finally, so it runs even when closing a stream
                    // throws.
                    conn?.disconnect()
                }
            }
        }

        override fun onPostExecute(result: String?) {
            // A null result sets empty text, so a failed download leaves the area blank.
            tuyaModelView?.text = result
        }
    }
}
