/*
 * Walks the user through a personalization survey for one appliance and saves the answers on the
 * device and, for non-PDA devices, in the cloud. The launcher passes the device id and type.
 * onCreate resolves the appliance from the registry and shows the first question, and for
 * BaseAppliance3 devices it also fetches survey data from the cloud and preselects it. Steps are
 * fragments stacked by showFragment. saveCurrentSelection, reached from the fragment's next
 * callback or the toolbar menu item, records the answer of whichever fragment is on top and then
 * either shows the next step or submits. After submission the activity finishes and returns the
 * bean as its result, unless it was opened from settings.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.PersonalizeMultipleFragment
import com.philips.ph.homecare.fragment.PersonalizeSingleFragment
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment

import io.bravotia.philips.model.PersonalizeBean

import unnamed.AnalyticsTracker
import unnamed.ApiError
import unnamed.BaseAppliance3
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.MxchipCloudClient
import unnamed.PdaAppliance
import unnamed.ToastUtil

class PhilipsPersonalizeActivity : TrackActivity(), PersonalizeSingleFragment.NextCallback, PhilipsPairingFinishFragment.FinishCallback {

    /**
     * Survey version sent together with the personalization answers.
     */
    private val marsVersion = "mars_v1"

    private var toolbar: Toolbar? = null

    /**
     * Holds the answers of every step and is the object that is submitted and returned;
     * loadPersonalizeData may replace it with the fetched one.
     */
    private lateinit var personalizeBean: PersonalizeBean

    private var multipleFragment: PersonalizeMultipleFragment? = null

    private var dateFragment: PersonalizeSingleFragment? = null

    private var choiceFragment: PersonalizeSingleFragment? = null

    private var pairingFinishFragment: PhilipsPairingFinishFragment? = null

    /**
     * Set in onCreate only for the PMC and PDA types; loadPersonalizeData and
     * submitPersonalization dereference it with !!.
     */
    private var device: DeviceControl? = null

    private lateinit var dataManager: MxchipCloudClient

    class PersonalizeLauncher {
        /**
         * In result mode, finishWithResult later returns the bean under the object extra to the
         * caller of requestCode.
         */
        fun launchForResult(activity: Activity, deviceId: String?, deviceType: String?, hardVersion: String?, requestCode: Int) {
            val intent = Intent(activity.applicationContext, PhilipsPersonalizeActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("type", deviceType)
            activity.startActivityForResult(intent, requestCode)
        }

        fun launchForSettings(activity: Activity, deviceId: String?, deviceType: String?, hardVersion: String?) {
            val intent = Intent(activity.applicationContext, PhilipsPersonalizeActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("type", deviceType)
            // The Setting flag switches finishWithResult to log analytics and close without a
            // result.
            intent.putExtra("Setting", true)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container_white)

        toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(false)
        }

        setTitle(R.string.Philips_Personalization)

        val type = intent.getStringExtra("type")
        settingMode = intent.getBooleanExtra("Setting", false)

        // The registry singleton must already exist, because the !! throws otherwise.
        val deviceControl = DeviceRegistry.instance!!

        val deviceId = intent.getStringExtra("device_id")
        // PMC appliances are looked up in the local record store and PDA ones through the auth
        // provider, which needs a non-null id. Any other type leaves device null.
        if ("PMC" == type) {
            device = deviceControl.getRecordStore(applicationContext).findAppliance(deviceId) as DeviceControl?
        } else if ("PDA" == type) {
            device = deviceControl.getAuthProvider().findAppliance(deviceId!!) as DeviceControl?
        }

        personalizeBean = savedInstanceState?.getParcelable("personalize") ?: PersonalizeBean()
        // The bean's parcel holds only its texts, so the answers are restored beside it.
        if (savedInstanceState != null) {
            personalizeBean.q1Answers = savedInstanceState.getIntegerArrayList("q1Answers")
            personalizeBean.q2Answer = savedInstanceState.getInt("q2Answer", -1)
        }

        dataManager = MxchipCloudClient.instance

        // On a fresh start the first step is shown. After recreation the fragment manager has
        // already restored the fragments, so only the references are found again by the tags that
        // showFragment used.
        if (savedInstanceState == null) {
            showPrefaceStep()
        } else {
            multipleFragment = supportFragmentManager.findFragmentByTag("Reading") as PersonalizeMultipleFragment?
            dateFragment = supportFragmentManager.findFragmentByTag("Date") as PersonalizeSingleFragment?
        }

        // Fetched only on a fresh start, since after recreation the restored bean already holds
        // the answers.
        if (device is BaseAppliance3 && savedInstanceState == null) {
            loadPersonalizeData()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The answers are written under their own keys and read back from those keys in onCreate.
        super.onSaveInstanceState(outState)
        outState.putParcelable("personalize", personalizeBean)
        outState.putIntegerArrayList("q1Answers", personalizeBean.q1Answers)
        outState.putInt("q2Answer", personalizeBean.q2Answer)
    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
    }

    override fun onBackPressed() {
        val currentFragment = currentFragment
        // From the finish step, back closes the activity. Elsewhere the default handling pops the
        // back stack: from the date step this reveals the first question again, and from the first
        // question it closes the activity because that step has no back stack entry.
        if (currentFragment != choiceFragment && currentFragment == pairingFinishFragment) {
            finish()
            return
        }
        super.onBackPressed()
    }

    /**
     * The position argument is ignored; the selection is read from the fragment on top.
     */
    override fun onNext(position: Int) {
        saveCurrentSelection()
    }

    override fun onAddAnother() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // The toolbar menu item advances the survey in the same way as the fragment's next
            // callback.
            R.id.menu_text_id -> {
                saveCurrentSelection()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private val currentFragment: Fragment?
        get() {
            val fragments = supportFragmentManager.fragments
            // Because showFragment adds and hides fragments rather than replacing them, the last
            // fragment in the manager's list is the visible step.
            return fragments.lastOrNull()
        }

    /**
     * Synchronized keeps overlapping calls from interleaving. A null fragment, or one already on
     * top, is ignored.
     */
    @Synchronized private fun showFragment(fragment: Fragment?, tag: String, addToBack: Boolean) {
        fragment ?: return

        val currentFragment = currentFragment
        if (currentFragment === fragment) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) {
            // The previous step is only hidden, so it keeps its state and reappears when the back
            // stack is popped.
            transaction.hide(currentFragment)
        }

        transaction.add(R.id.fragment_container_id, fragment, tag)
        if (addToBack) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.addToBackStack(tag)
        }
        // Unlike commit, this does not throw if the state has already been saved, but such a
        // change may be lost on recreation.
        transaction.commitAllowingStateLoss()
    }

    private var selectedChoice: String? = null

    private var settingMode: Boolean = false

    /**
     * Matches selectedChoice against the pipe-separated entries of Philips_PersonalizeChoices3 and
     * sets q3Answer to the index of the first entry it starts with. With choices A|B|C and
     * selectedChoice "B extra", q3Answer becomes 1 and "B extra" is returned. With no match or no
     * selection, q3Answer is 0 and the first entry, A, is returned.
     */
    private fun resolveSelectedChoice(): String {
        val choices = getString(R.string.Philips_PersonalizeChoices3)
        val array = choices.split("|")
        val selected = selectedChoice
        if (selected != null) {
            for (i in array.indices) {
                if (selected.startsWith(array[i])) {
                    personalizeBean.q3Answer = i
                    return selected
                }
            }
        }
        personalizeBean.q3Answer = 0
        return choices.substring(0, choices.indexOf("|"))
    }

    private fun loadPersonalizeData() {
        // On error a toast is shown and the current answers stay; a null result is ignored.
        dataManager.obtainSurvey(device!!.getDeviceId(), object : MxchipCloudClient.ResultCallback<PersonalizeBean> {
            override fun onError(error: ApiError?) {
                val errorMessage = error?.toString() ?: getString(R.string.network_obtain_data_fail)
                ToastUtil.show(errorMessage)
            }

            override fun onSuccess(data: PersonalizeBean?) {
                data?.let {
                    personalizeBean = it
                    // Only the first question's fragment is updated with the fetched selections.
                    // The date step reads q2Answer later, when showDateStep runs.
                    multipleFragment?.setSelectedPositions(personalizeBean.q1Answers)
                }
            }
        })
    }

    private fun finishWithResult() {
        // Settings mode logs completion and closes; otherwise the caller gets the whole bean under
        // object with RESULT_OK.
        if (settingMode) {
            AnalyticsTracker.instance.logPersonalisationDone()
            finish()
        } else {
            val data = Intent()
            data.putExtra("object", personalizeBean)
            this.setResult(RESULT_OK, data)
            finish()
        }
    }

    private fun saveCurrentSelection() {
        val currentFragment = currentFragment
        // Dispatches on whichever step is on top, and each answer is stored in the bean before
        // deciding whether to advance.
        if (currentFragment == multipleFragment) {
            val currentPositions = multipleFragment!!.getSelectedPositions()
            // The positions are stored even when empty, but the flow advances only once at least
            // one option is chosen. The selected text also becomes the bean's code.
            personalizeBean.q1Answers = currentPositions

            if (currentPositions != null && currentPositions.size > 0) {
                // 问题1, 进入下一个阶段
                AnalyticsTracker.instance.logPairingConcerns(multipleFragment!!.getSelectedText())
                personalizeBean.code = multipleFragment!!.getSelectedText()
                showDateStep()
            }
        } else if (currentFragment == dateFragment) {
            // A position of -1 means nothing is chosen yet, and the tap is then ignored. Otherwise
            // the date label is stored, the note is derived through resolveSelectedChoice and the
            // survey is submitted.
            personalizeBean.q2Answer = dateFragment!!.getSelectedPosition()
            if (personalizeBean.q2Answer > -1) {
                AnalyticsTracker.instance.logPairingHouseRenovation(dateFragment!!.getSelectedText())
                personalizeBean.label = dateFragment!!.getSelectedText()
                personalizeBean.note = resolveSelectedChoice()

                submitPersonalization()
            }
        } else if (currentFragment == choiceFragment) {
            // On this step the chosen position must be above -1 before the chosen text becomes the
            // note and the answers are submitted.
            personalizeBean.q3Answer = choiceFragment!!.getSelectedPosition()
            if (personalizeBean.q3Answer > -1) {
                // 问题3, 结束
                with (choiceFragment!!.getSelectedText()) {
                    this@PhilipsPersonalizeActivity.personalizeBean.note = this
                }
                submitPersonalization()
            }
        }
    }

    private fun showPrefaceStep() {
        // Reuses the fragment restored or created earlier, so repeated calls keep one instance.
        val fragment = multipleFragment ?: run {
            PersonalizeMultipleFragment.newInstance().also { multipleFragment = it }
        }

        fragment.setTextIds(
                R.string.Philips_PersonalizePreface,
                R.string.Philips_PersonalizeSubtitle1,
                R.string.Philips_PersonalizeChoices1)
        // Preselects any answers already held, such as restored ones. The step is added without a
        // back stack entry, so back from here leaves the activity.
        fragment.setSelectedPositions(personalizeBean.q1Answers)

        showFragment(fragment, "Reading", false)
    }

    private fun showDateStep() {
        val fragment = dateFragment ?: run {
            PersonalizeSingleFragment.newInstance().also { dateFragment = it }
        }
        fragment.setTextIds(
                R.string.Philips_PersonalizeSubtitle2,
                R.string.Philips_PersonalizeChoices2)
        // Applies the stored second answer again, where -1 means none.
        fragment.setSelectedPosition(personalizeBean.q2Answer)

        showFragment(fragment, "Date", true)
    }

    private fun submitPersonalization() {
        // The answers are set on the device first. PDA appliances finish at once, while others
        // finish only after the cloud accepts the survey.
        device!!.setPersonalization(personalizeBean)
        if (device is PdaAppliance) {
            finishWithResult()
        } else {
            dataManager.submitSurvey(device!!.getDeviceId(), marsVersion, personalizeBean.toAnswerMap(),
                    object : MxchipCloudClient.ResultCallback<Void> {

                        // On failure the user sees a toast and stays on the current step, so the
                        // next tap submits again.
                        override fun onError(error: ApiError?) {
                            val errorMessage = error?.toString() ?: getString(R.string.network_obtain_data_fail)
                            ToastUtil.show(errorMessage)
                        }

                        override fun onSuccess(t: Void?) {
                            finishWithResult()
                        }
                    })
        }
    }

    companion object {
        /**
         * JvmField exposes the launcher as a static field to Java callers.
         */
        @JvmField
        val launcher = PersonalizeLauncher()
    }

}
