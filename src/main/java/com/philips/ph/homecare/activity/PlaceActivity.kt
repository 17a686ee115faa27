/*
 * Hosts a stack of place fragments in one container. An edit fragment forms the base, and each add
 * or drill-down pushes a PlacesFragment on top while hiding the one below. Picking a top-level or
 * station place saves it through the HomeCareDatabase singleton and pops every list pushed since
 * the add, which returns to the edit view. Leaving by back or up broadcasts a place-change intent
 * and reports RESULT_OK.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.PlaceBean
import com.philips.ph.homecare.fragment.PlacesEditFragment
import com.philips.ph.homecare.fragment.PlacesFragment
import unnamed.HomeCareDatabase

class PlaceActivity : BasicActivity(), PlacesFragment.OnPlaceInteraction, PlacesEditFragment.OnPlaceEditInteraction {
    val tag = "Place"

    private lateinit var toolbar: Toolbar
    private var editFragment: PlacesEditFragment? = null
    private var placesFragment: PlacesFragment? = null

    private lateinit var presenter: HomeCareDatabase

    override fun onStart() {
        super.onStart()
    }

    override fun setActionTitle(title: String) {
        super.setTitle(title)
    }

    /**
     * Places with level 1 or type "station" end the selection. Any other place opens a child list
     * built from it and named by its own hashCode, so repeated picks nest lists until an ending
     * place is chosen.
     */
    override fun onPlaceSelected(position: Int, item: PlaceBean, parentPlace: PlaceBean?, search: Boolean) {
        if (1 == item.level || "station" == item.type) {
            presenter.savePlace(item)
            val fragmentManager = supportFragmentManager
            // Every list is added with its hashCode as the back-stack name. Popping inclusively to
            // the name of the list from onAddClick removes that list and all deeper
            // levels, which leaves the edit fragment showing.
            fragmentManager.popBackStackImmediate((placesFragment?.hashCode() ?: 0).toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            val fragment = PlacesFragment.newInstance(item)
            showFragment(fragment, fragment.hashCode().toString(), true)
        }
    }

    override fun showTitle(title: String) {
        setTitle(title)
    }

    override fun onPlaceClick(placeTag: String) {
        presenter.deletePlace(placeTag)
    }

    override fun onBackPressed() {
        // This runs for every back press, including ones that only pop a list, so receivers may
        // get the broadcast more than once per visit.
        sendBroadcast(Intent("com.philips.ph.homecare.PlaceChanged"))
        setResult(Activity.RESULT_OK, null)
        super.onBackPressed()
    }

    private fun showFragment(fragment: Fragment, tag: String, backStack: Boolean) {
        val fragmentManager = supportFragmentManager
        // The last entry in the manager's fragment list is taken as the visible one; adding that
        // same instance again is skipped.
        val top = topFragment(fragmentManager)
        if (fragment == top) return
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container_id, fragment, tag)
        if (top != null) {
            // Lower fragments are hidden rather than removed, so popping the transaction shows
            // them again with their state intact.
            transaction.hide(top)
        }
        if (backStack) {
            transaction.addToBackStack(tag)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        // Committing with state loss allowed avoids an exception when this runs after
        // onSaveInstanceState, at the cost that such a change may not survive recreation.
        transaction.commitAllowingStateLoss()
    }

    private fun topFragment(fragmentManager: FragmentManager): Fragment? {
        val fragments = fragmentManager.fragments
        val size = fragments.size
        return if (size > 0) fragments[size - 1] else null
    }

    private fun showEditFragment() {
        editFragment = PlacesEditFragment()
        // Added without a back-stack entry, so the edit fragment is the base that back presses
        // return to, and one more back press from it leaves the activity.
        showFragment(editFragment as PlacesEditFragment, editFragment.toString(), false)
    }

    override fun onAddClick() {
        placesFragment = PlacesFragment()
        // The hashCode string serves as both the tag and the back-stack name that onPlaceSelected
        // later pops to.
        showFragment(placesFragment as PlacesFragment, placesFragment.hashCode().toString(), true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }

        presenter = HomeCareDatabase.getInstance(applicationContext)

        // A restored activity already holds its fragments
        if (savedInstanceState == null || !savedInstanceState.getBoolean("restart")) {
            showEditFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        editFragment = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved on every state save so that onCreate skips creating a second edit fragment on
        // recreation.
        outState.putBoolean("restart", true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context.applicationContext, PlaceActivity::class.java))
        }

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity.applicationContext, PlaceActivity::class.java), requestCode)
        }
    }
}
