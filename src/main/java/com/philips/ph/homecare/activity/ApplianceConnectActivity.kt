/*
 * Shows a brand's appliance list inside one fragment container. launch puts a BrandBean into the
 * "object" extra, and onCreate reads it on first creation and passes it to showAppliances, which
 * reuses a single PhilipsAppliancesFragment and swaps it into the container. onSaveInstanceState
 * sets a "restart" flag so a recreated activity skips the extra and keeps the fragments the system
 * restored. The toolbar's up arrow goes through normal back navigation.
 */
package com.philips.ph.homecare.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.BrandBean
import com.philips.ph.homecare.fragment.PhilipsAppliancesFragment

class ApplianceConnectActivity : TrackActivity() {

    companion object ApplianceLauncher {
        fun launch(fragment: Fragment, brand: BrandBean) {
            val intent = Intent(fragment.context, ApplianceConnectActivity::class.java)
            intent.putExtra("object", brand)
            fragment.startActivity(intent)
        }
    }

    private val logTag = "ApplianceConnect"
    private var appliancesFragment: PhilipsAppliancesFragment? = null

    private var toolbar: Toolbar? = null

    /**
     * Last entry in the fragment manager's list, or null when no fragment is attached;
     * showFragment compares against it by identity.
     */
    private val topFragment: Fragment?
        get() =
            supportFragmentManager.fragments.run {
                if (this.size > 0) {
                    this[this.size - 1]
                } else {
                    null
                }
            }

    /**
     * Returns without committing when the fragment is null or is already the last attached one, so
     * repeated calls don't replace a fragment with itself. Only when addStack is true does the
     * transaction get an open transition and a back-stack entry named by tag.
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private fun showFragment(fragment: Fragment?, tag: String, addStack: Boolean) {
        fragment?.let {
            if (topFragment === it) {
                return
            }
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container_id, fragment, tag)
                if (addStack) {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    addToBackStack(tag)
                }
            }.commitAllowingStateLoss()
        }
    }

    /**
     * The fragment is created once and kept, and later calls only update its brand. addStack is
     * false, so back leaves the activity instead of popping this fragment.
     */
    fun showAppliances(brand: BrandBean) {
        if (appliancesFragment == null) {
            appliancesFragment = PhilipsAppliancesFragment.newInstance()
        }
        appliancesFragment!!.setBrandBean(brand)
        showFragment(appliancesFragment, "PhilipsAppliances", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        toolbar = findViewById(R.id.toolbar_id)
        toolbar?.setTitle(R.string.PhilipsPair_StartTitle)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        // On first launch the bundle is null, so null != true holds and the extra is read. After a
        // save the flag is true, and nothing is shown again because the restored fragments are
        // already in place. The !! throws if the intent carries no BrandBean.
        if (savedInstanceState?.getBoolean("restart", false) != true) {
            val brandBean = intent.getParcelableExtra<Parcelable>("object") as BrandBean?
            showAppliances(brandBean!!)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate to tell a recreation apart from a fresh launch.
        outState.putBoolean("restart", true)
        super.onSaveInstanceState(outState)
    }
}
