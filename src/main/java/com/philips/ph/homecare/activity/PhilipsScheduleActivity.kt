/*
 * Hosts the schedule screens for one appliance: a list fragment plus add and edit fragments
 * stacked in one container, with scenario editing shown as a separate sheet. The device id and
 * type come in as intent extras and pick the presenter, which holds the appliance model, loads the
 * list and carries out create, update and delete. Fragment callbacks send each change to the
 * presenter, store a snackbar prompt and call bindLifecycle. The presenter answers through
 * onListUpdated or onPowerChanged, which call unbindLifecycle, cache the list and refresh the list
 * fragment. Most paths stop early when the presenter has no appliance model.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.PhilipsScheduleEditFragment
import com.philips.ph.homecare.fragment.PhilipsSchedulesFragment
import com.philips.ph.homecare.fragment.sheet.PhilipsScheduleOperationFragment
import com.philips.ph.homecare.fragment.sheet.ScenarioEditFragment
import com.philips.ph.homecare.fragment.sheet.TimePickFragment
import java.util.ArrayList
import java.util.Objects
import unnamed.AppPreferences
import unnamed.ApiError
import unnamed.ActionDialog
import unnamed.ItemTask
import unnamed.DetailRouter
import unnamed.GearMode
import unnamed.PdaAppliance
import unnamed.PurifierWorkMode
import unnamed.ScheduleItem
import unnamed.ImagePresenter
import unnamed.SchedulePresenter
import unnamed.TextBottomSheet
import unnamed.TimerOption
import unnamed.ToastUtil

class PhilipsScheduleActivity : TrackActivity(), PhilipsScheduleEditFragment.OnScheduleEditCallback, ScenarioEditFragment.OnScheduleEditCallback, PhilipsSchedulesFragment.ScheduleCallback, TimePickFragment.OnTimeSelectedCallback, PhilipsScheduleOperationFragment.PageCallback, ImagePresenter.ImageView2 {

    private val logTag = "PhilipsSchedule"

    private var deviceId: String? = null
    private var deviceType: String? = null
    /**
     * Scenario id from the launch intent. It stays set until onListUpdated finds a matching
     * schedule and opens its editor, so that editor opens only once.
     */
    private var scenario: Int? = null
    /**
     * Last list delivered by a successful onListUpdated. It is null before the first load, and
     * then isDuplicateSchedule reports no conflict.
     */
    private var schedules: ArrayList<ScheduleItem>? = null

    /**
     * Built in initPresenter before any other use. onDestroy releases it and sets it to null, and
     * onListUpdated checks for that null.
     */
    private var presenter: ImagePresenter? = null

    private var toolbar: Toolbar? = null

    /**
     * These fields are kept so that the create and update callbacks can check whether their screen
     * is still on top before popping it. Each open creates a new instance.
     */
    private var schedulesFragment: PhilipsSchedulesFragment? = null
    private var editFragment: PhilipsScheduleEditFragment? = null
    private var addFragment: PhilipsScheduleEditFragment? = null

    /**
     * Prompt passed with a create, update or delete. The next onListUpdated shows it as a snackbar
     * and clears it, whether or not the load succeeded.
     */
    private var pendingToast: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        findViewById<View>(R.id.toolbar_shadow_id).visibility = View.GONE
        toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)

        // The scenario extra is read only when present, because getInt returns 0 for a missing
        // key.
        val extra = intent.extras
        if (extra != null) {
            if (extra.containsKey("scenario")) {
                scenario = extra.getInt("scenario")
            }
            deviceId = extra.getString("device_id")
            deviceType = extra.getString("type")
        }

        // The presenter is built from the extras, so this call must come after them. Without an
        // appliance model the activity closes at once.
        initPresenter()
        if (presenter!!.deviceModel == null) {
            finish()
            return
        }

        // On a fresh start the list fragment is added without a back stack entry, so it stays as
        // the base screen under add and edit.
        if (savedInstanceState == null) {
            showSchedulesFragment()
        } else {
            // A restored add screen gets its appliance again. An edit screen's schedule is not
            // kept, so it is closed and the list shows.
            schedulesFragment = supportFragmentManager.findFragmentByTag("Schedules") as? PhilipsSchedulesFragment
            addFragment = supportFragmentManager.findFragmentByTag("Add") as? PhilipsScheduleEditFragment
            addFragment?.setAppliance(presenter!!.deviceModel!!, deviceType!!)
            supportFragmentManager.popBackStack("Edit", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Loads the schedule list; the result comes back through onListUpdated.
        presenter!!.refresh()

        bindLifecycle()
    }

    fun initPresenter() {
        // The type "PDA" picks SchedulePresenter and requires a non-null device id, otherwise
        // requireNonNull throws. Any other type, including null, gets ItemTask.
        presenter = if (deviceType == "PDA") {
            SchedulePresenter(Objects.requireNonNull<String?>(deviceId), this)
        } else {
            ItemTask(deviceId, this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (presenter!!.deviceModel == null) return

        // Records the access time on the device session, then lets DetailRouter handle the
        // schedule detail route for this device id.
        App.instance.getDeviceSession(deviceId!!).lastAccess = System.currentTimeMillis()
        DetailRouter(this, Objects.requireNonNull<FragmentManager?>(supportFragmentManager), "/detail/schedule?device_id=$deviceId").route()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter!!.deviceModel == null) return
        presenter!!.release()
        presenter = null
    }

    /**
     * Adds the new fragment over the current top one and hides the old one instead of replacing
     * it, so the hidden screen keeps its views and shows again when the back stack pops. Executing
     * pending transactions right after commit makes the new fragment the top one before this
     * returns, so topFragment and isTopFragment see it at once.
     */
    private fun showFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val fragmentManager = supportFragmentManager

        val topFragment = topFragment(fragmentManager)

        // Same fragment. Just ignore this request.
        if (fragment === topFragment) {
            return
        }

        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container_id, fragment, tag)
        if (topFragment != null) {
            transaction.hide(topFragment)
        }

        if (addToBackStack) {
            transaction.addToBackStack(tag)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        transaction.commitAllowingStateLoss()
        fragmentManager.executePendingTransactions()
    }

    /**
     * Treats the last fragment in the manager's list as the top one and returns null when none is
     * added. A dialog fragment opened by showScenarioEdit is in that list too.
     */
    private fun topFragment(fragmentManager: FragmentManager): Fragment? {
        val fragments = fragmentManager.fragments
        val size = fragments.size
        return if (size > 0) fragments[size - 1] else null
    }

    /**
     * The picked settings reach only an add or edit fragment that is on top. With anything else on
     * top they are dropped.
     */
    override fun onSelectionConfirmed(gearMode: GearMode?, temp: Int?, function: PurifierWorkMode?, humidity: PurifierWorkMode?, uvc: TimerOption?, ionizer: TimerOption?) {
        val fragmentManager = supportFragmentManager
        val topFragment = topFragment(fragmentManager)
        if (topFragment is PhilipsScheduleEditFragment) {
            topFragment.setFunctionState(gearMode, temp, function, humidity, uvc, ionizer)
        }
    }

    /**
     * Tagged "Edit" on the back stack, which is the name onCreate pops inclusively after a
     * restore.
     */
    fun openEditSchedule(schedule: ScheduleItem) {
        editFragment = PhilipsScheduleEditFragment()
        val deviceControl = presenter!!.deviceModel ?: return
        editFragment!!.setAppliance(deviceControl, deviceType!!)
        editFragment!!.setSchedule(schedule)
        showFragment(editFragment!!, "Edit", true)
    }

    /**
     * Scenario schedules open the sheet editor. All others open the full-screen edit fragment.
     */
    override fun editSchedule(schedule: ScheduleItem) {
        if (schedule.isScenario) {
            showScenarioEdit(schedule)
        } else {
            openEditSchedule(schedule)
        }
    }

    fun showScenarioEdit(schedule: ScheduleItem) {
        // Showing a dialog fragment after state is saved would throw, so the request is dropped
        // instead.
        if (supportFragmentManager.isStateSaved) return

        val fragment = ScenarioEditFragment(schedule)
        fragment.show(supportFragmentManager, "ScenarioEdit")
    }

    fun openAddSchedule() {
        addFragment = PhilipsScheduleEditFragment()
        val deviceControl = presenter!!.deviceModel ?: return
        addFragment!!.setAppliance(deviceControl, deviceType!!)
        showFragment(addFragment!!, "Add", true)
    }

    /**
     * Reuses the kept list fragment if there is one and hands it the cached schedules, which are
     * still null before the first load.
     */
    fun showSchedulesFragment() {
        var fragment = schedulesFragment
        if (fragment == null) {
            fragment = PhilipsSchedulesFragment()
            schedulesFragment = fragment
        }
        val deviceControl = presenter!!.deviceModel ?: return
        fragment!!.refreshSchedules(schedules, deviceControl)
        showFragment(fragment, "Schedules", false)
    }

    fun isTopFragment(fragmentToCheck: Fragment): Boolean {
        val fragmentManager = supportFragmentManager
        return topFragment(fragmentManager) === fragmentToCheck
    }

    /**
     * Fills the {device} placeholder with the old zone id and {user} with the new one. Only the
     * positive button acts, and it passes the new id on.
     */
    override fun onValueChanged(oldTimeZoneId: String, newTimeZoneId: String) {
        val notice = getString(R.string.Philips_ScheduleTimeZoneMismatchMessage)
                .replace("{device}", oldTimeZoneId)
                .replace("{user}", newTimeZoneId)
        val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.Philips_ScheduleTimezoneTitle)
                .setMessage(notice)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.Philips_ScheduleTimezoneBtn) { dialog, which ->
                    onTimezoneConfirmed(newTimeZoneId, dialog, which)
                }
                .create()
        dialog.show()
    }

    fun onTimezoneConfirmed(timeZoneId: String, dialog: DialogInterface, which: Int) {
        presenter!!.checkName(timeZoneId)
    }

    /**
     * The add screen is popped only while it is still on top. This stops onBackPressed from
     * closing some other screen the user has already moved to.
     */
    override fun onScheduleCreate(schedule: ScheduleItem, prompt: String) {
        bindLifecycle()
        pendingToast = prompt
        presenter!!.onBind(schedule)
        addFragment?.let { fragment ->
            if (isTopFragment(fragment)) {
                onBackPressed()
            }
        }
    }

    override fun onScheduleUpdate(schedule: ScheduleItem, prompt: String) {
        bindLifecycle()
        pendingToast = prompt
        presenter!!.bindItem(schedule)
        editFragment?.let { fragment ->
            if (isTopFragment(fragment)) {
                onBackPressed()
            }
        }
    }

    /**
     * Unlike create and update, no screen is popped here.
     */
    override fun deleteSchedule(schedule: ScheduleItem, prompt: String) {
        bindLifecycle()
        pendingToast = prompt
        presenter!!.onUnbind(schedule)
    }

    override fun addSchedule() {
        val deviceControl = presenter!!.deviceModel
        if (deviceControl == null) return

        // When the appliance supports a timer and the heating reminder preference is on, an
        // ActionDialog comes first and its callback opens the add screen. Otherwise the add screen
        // opens directly.
        if (deviceControl.supportsTimer() && AppPreferences.getInstance().isHeatingRemind) {
            ActionDialog(this) { onAddScheduleClick() }.show()
        } else {
            openAddSchedule()
        }
    }

    fun onAddScheduleClick() {
        openAddSchedule()
    }

    /**
     * Checks against each cached schedule except scenario schedules and the one with the same id,
     * so an edited schedule never conflicts with its own stored version. Example: editing id B
     * with A, B and C cached compares only A and C.
     */
    override fun isDuplicateSchedule(schedule: ScheduleItem): Boolean {
        if (schedules == null) return false

        var validateSchedule: ScheduleItem
        val it = schedules!!.iterator()
        while (it.hasNext()) {
            validateSchedule = it.next()
            if (!TextUtils.equals(validateSchedule.id, schedule.id) && !validateSchedule.isScenario && validateSchedule.isConflicting(schedule)) {
                return true
            }
        }
        return false
    }

    // TimePickFragment callback
    override fun onTimeSelected(hour: Int, minute: Int) {
        val fragmentManager = supportFragmentManager
        val activeFragment = topFragment(fragmentManager)
        if (activeFragment is PhilipsScheduleEditFragment) {
            activeFragment.setTime(hour, minute)
        } else if (activeFragment is ScenarioEditFragment) {
            activeFragment.updateTimeViews(hour, minute)
        }
    }

override fun getDeviceName(): String {
    return presenter!!.deviceModel.name
}

    // PhilipsScheduleEditFragment's callback, joined to the methods above; a new schedule's flag
    // is the presenter's group id (SchedulePresenter.getName).
    override fun onScheduleAdded(schedule: ScheduleItem?, message: String) = onScheduleCreate(schedule!!, message)
    override fun onScheduleUpdated(schedule: ScheduleItem?, message: String) = onScheduleUpdate(schedule!!, message)
    override fun onScheduleRemoved(schedule: ScheduleItem, message: String) = deleteSchedule(schedule, message)
    override fun getScheduleTag(): String = presenter!!.name
    override fun checkOverlap(schedule: ScheduleItem?): Boolean = isDuplicateSchedule(schedule!!)

    /**
     * unbindLifecycle runs before every early return, so the loading state ends even on failure or
     * after onDestroy. On failure a null message falls back to a generic string resource. On
     * success each element is cast to ScheduleItem and copied into a new cached list, which is
     * then pushed to the list fragment.
     */
    override fun onListUpdated(
        schedules: java.util.ArrayList<*>,
        success: Boolean,
        message: String?
    ) {
        unbindLifecycle()

        if (presenter == null) return
        if (!pendingToast.isNullOrEmpty()) {
            showSnackbar(pendingToast!!)
            pendingToast = null
        }

        if (!success) {
            if (message == null) ToastUtil.getLogger().showRes(R.string.network_obtain_data_fail)
            else ToastUtil.getLogger().showText(message)
            return
        }

        val deviceControl = presenter!!.deviceModel ?: return
        this.schedules = java.util.ArrayList(schedules.map { it as ScheduleItem })
        schedulesFragment?.refreshSchedules(this.schedules!!, deviceControl)

        // Open the scenario requested through the launch intent
        if (scenario != null) {
            for (schedule in this.schedules!!) {
                // Matches schedules of type 6 whose scenarioId equals the requested one. Clearing
                // scenario after a match means later loads and later list entries do not open it
                // again.
                if (6 == schedule.type && schedule.scenarioId == scenario) {
                    showScenarioEdit(schedule)
                    scenario = null
                }
            }
        }
    }

    override fun onPowerChanged(success: Boolean, error: ApiError?) {
        val presenter = presenter
        // On success the loading state stays on. It is the refresh's onListUpdated that hides
        // it.
        if (success) {
            presenter?.run { refresh() }
            return
        }

        val deviceControl = presenter?.deviceModel
        if (error != null && deviceControl != null) {
            // The bottom sheet shows when the appliance is a PdaAppliance with exactly 7 cached
            // schedules, or when the error code is 20020. Example: a PdaAppliance with 7 cached
            // schedules gets the sheet whatever the code is. Other errors show the error's text. A
            // missing error or model shows the connection-failed toast.
            val overNumberRestriction = deviceControl is PdaAppliance && (schedules?.size ?: 0) == 7
            if (overNumberRestriction || error.code == 20020) {
                TextBottomSheet(this, R.string.Philips_ScheduleMaxNumberReachedTitle, R.string.Philips_ScheduleMaxNumberReached, R.string.Text_GotIt, null, null).show()
            } else {
                ToastUtil.getLogger().showText(error.toString())
            }
        } else {
            ToastUtil.getLogger().showRes(R.string.EWS_ConnectionFailed)
        }
        unbindLifecycle()
    }

    override fun onDeviceStatus(success: Boolean, error: ApiError?) {
        // Reloads the list whatever the outcome.
        presenter?.run { refresh() }
    }

    /**
     * The snackbar is attached to the window's decor view. Its bottom margin is raised to dip_50
     * only when its layout params support margins. It gets a leading check icon and white text.
     */
    fun showSnackbar(message: String) {
        val totalSchedules = Snackbar.make(window.decorView, message, Snackbar.LENGTH_LONG)
        val snackbarLayout = totalSchedules.view
        snackbarLayout.setBackgroundResource(R.drawable.scheduler_snackbar_background)
        val params = snackbarLayout.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            var marginParams = params
            marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, resources.getDimensionPixelSize(R.dimen.dip_50))
            snackbarLayout.layoutParams = params
        }
        val textView = snackbarLayout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_checked_outlined, 0, 0, 0)
        textView.setTextColor(Color.WHITE)
        textView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dip_8)
        totalSchedules.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The toolbar's up arrow acts as back, so it pops an add or edit screen before leaving the
        // list.
        if (itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class ScheduleLauncher {
        /**
         * The device id and type become the extras that onCreate reads. The intent is built on the
         * application context and started with the caller's context.
         */
        fun launch(context: Context, deviceId: String, deviceType: String) {
            val intent = Intent(context.applicationContext, PhilipsScheduleActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("type", deviceType)
            context.startActivity(intent)
        }

        fun launchWithScenario(context: Context, deviceId: String, scenario: Int, deviceType: String) {
            val intent = Intent(context.applicationContext, PhilipsScheduleActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("type", deviceType)
            // This extra makes onListUpdated open the matching scenario editor once the
            // schedules are loaded.
            intent.putExtra("scenario", scenario)
            context.startActivity(intent)
        }
    }

    companion object {
        val launcher = ScheduleLauncher()
    }
}
