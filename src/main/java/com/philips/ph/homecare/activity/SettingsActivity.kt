/*
 * Hosts a SettingsFragment in a container under a toolbar whose up arrow acts as back. onCreate
 * sets up the toolbar and attaches the fragment synchronously, so the fragment is in place when
 * onPostCreate runs a DetailRouter for "/settings" against the same fragment manager.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.SettingsFragment
import unnamed.DetailRouter

class SettingsActivity : TrackActivity() {
    private lateinit var toolbar: Toolbar
    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        setupToolbar()
        setupFragment()
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)

        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }

        setTitle(R.string.Settings_Title)
    }

    /**
     * A new fragment is added on the first onCreate; on recreation after a configuration
     * change, the restored fragment under the same tag is reused instead.
     */
    private fun setupFragment() {
        supportFragmentManager.findFragmentByTag("AppSettings")?.let {
            fragment = it
            return
        }
        if (fragment == null) {
            fragment = SettingsFragment()
        }

        // commitAllowingStateLoss avoids an exception if the activity state was already saved, and
        // executePendingTransactions applies the add right away instead of on a later pass of the
        // main loop.
        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment_container_id, fragment!!, "AppSettings")
            commitAllowingStateLoss()
        }

        supportFragmentManager.executePendingTransactions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only this field is cleared; the fragment itself stays under supportFragmentManager.
        fragment = null
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs on every creation, including recreation, after setupFragment has made the fragment
        // available under its tag.
        DetailRouter(this, supportFragmentManager, "/settings").route()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Started without a request code, so the caller gets no result back.
     */
    companion object Launcher {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity.applicationContext, SettingsActivity::class.java))
        }
    }
}
