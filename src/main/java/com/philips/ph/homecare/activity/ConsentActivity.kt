/*
 * Hosts the consent fragment full-screen with the toolbar and its shadow hidden. When the fragment
 * reports a consent change, it opens the account screen and finishes itself.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.ConsentFragment

class ConsentActivity : BasicActivity(), ConsentFragment.OnInteractionListener {
    override fun onConsentChanged() {
        PhilipsAccountActivity.launcher.start(this, false, false)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        findViewById<View>(R.id.toolbar_id).visibility = View.GONE
        findViewById<View>(R.id.toolbar_shadow_id).visibility = View.GONE

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showConsentFragment()
        }
    }

    private fun showConsentFragment() {
        val fragment = ConsentFragment.newInstance(1)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fragment_container_id, fragment, "Consent")
        ft.commitAllowingStateLoss()
        // Runs the add at once, so the fragment is attached before onCreate returns.
        supportFragmentManager.executePendingTransactions()
    }

    companion object ConsentLauncher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ConsentActivity::class.java))
        }
    }
}
