/*
 * Lets the user pick a name for an appliance during pairing, either from preset choices split out
 * of a string resource or from a custom entry typed in a dialog. Pressing Next applies the chosen
 * name to the appliance, stores it in the database, may push it to a cloud service, and reports
 * the result through NameCallback, which the host activity must implement. The appliance comes
 * from setAppliance, or after recreation from the device id saved in the instance state. Views are
 * cached in rootView across onCreateView calls and released in onDestroyView, and onDestroy and
 * onDetach clear the appliance and callback.
 */
package com.philips.ph.homecare.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cdp.dicommclient.port.DICommPortListener
import com.philips.cdp.dicommclient.port.common.DevicePort
import com.philips.cdp.dicommclient.request.Error
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R

import unnamed.AnalyticsTracker
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.BaseListAdapter
import unnamed.BindCallback
import unnamed.CastErrors
import unnamed.Device2
import unnamed.DeviceRegistry
import unnamed.HomeCareDatabase
import unnamed.Logger2
import unnamed.MaxByteLengthWatcher
import unnamed.MxchipCloudClient
import unnamed.NameInputFilter
import unnamed.Utils
import unnamed.ApiError

class PhilipsPairingNameFragment : BasicFragment(), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Once inflated, it is reused by onCreateView until onDestroyView sets it back to null.
     */
    private var rootView: View? = null
    private var nextButton: AppCompatButton? = null
    private var addButton: View? = null
    private var listView: ListView? = null
    private var dialog: AlertDialog? = null
    /**
     * Assigned in onAttach and cleared in onDetach, so asynchronous paths must use a safe call on
     * it.
     */
    private var callback: NameCallback? = null
    private var appliance: Appliance? = null
    private var adapter: ChoiceAdapter? = null
    /**
     * The adapter holds this same list, so names appended in onConfirmClicked appear after
     * notifyDataSetChanged.
     */
    private var items: ArrayList<String>? = null

    private fun saveSelectedName() {
        // This is never set back, so later taps on Next do not start a second save while this
        // fragment lives.
        nextButton!!.isClickable = false

        // This relies on a checked row; setupList checks one when the list is built.
        val selectedItem = adapter!!.getItem(listView!!.checkedItemPosition)
        val name = selectedItem as String
        // For a Device2 whose properties are not loaded yet, the rename completes later, after the
        // database write below.
        applyName(name)
        // home's card shows the stored name: kept as the settings renames keep it
        HomeCareDatabase.getInstance(requireContext()).updateDeviceName(name, appliance!!.deviceId)

        // The name is pushed to the cloud only for BaseAppliance3 devices whose AI setup is not
        // done yet.
        if (appliance is BaseAppliance3) {
            val ai = appliance as BaseAppliance3
            if (!ai.deviceInfo.isAISetup) {
                pushNameToDevice(name)
            }
        }

        AnalyticsTracker.instance.logPairingDeviceLocation(name)
    }

    private fun showRenameDialog() {
        val builder = AlertDialog.Builder(requireActivity())

        builder.setMessage(R.string.PhilipsPair_RenameAddCustomTitle)
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel) { _, _ -> onCancelClicked() }
        builder.setPositiveButton(R.string.Text_Done) { _, _ -> onConfirmClicked() }

        // The dialog's content view exists only after show(), so the button and edit text are
        // looked up after it.
        dialog = builder.show()
        val confirm = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        // The Done button starts disabled, and ButtonEnablingWatcher turns it on once the field is
        // non-empty.
        confirm.isEnabled = false

        val editText = dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)!!
        editText.setHint(R.string.PhilipsPair_RenameAddCustomPlaceholder)

        val watcher: MaxByteLengthWatcher = ButtonEnablingWatcher(editText, confirm)
        editText.addTextChangedListener(watcher)
        // This replaces any existing filters on the field with NameInputFilter alone.
        editText.setFilters(arrayOf<InputFilter>(NameInputFilter()))

        // Clearing dialog here also stops onDestroyView from dismissing it a second time.
        dialog!!.setOnDismissListener {
            editText.removeTextChangedListener(watcher)
            watcher.release()
            dialog = null
        }
        dialog!!.show()
    }

    override fun getScreenName() = pageName

    // region Utilities
    private val pageName = "PairRename"

    private fun onCancelClicked() {
        val decorView = dialog!!.window!!.decorView
        hideKeyboard(decorView)
    }

    /**
     * The typed name is appended after the presets and checked, so with three presets it lands at
     * index 3. A name equal to an existing entry is still added as a duplicate.
     */
    private fun onConfirmClicked() {
        val editText = dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)!!
        val name = editText.text.toString()
        hideKeyboard(editText)

        items!!.add(name)
        val index = items!!.size - 1

        adapter!!.notifyDataSetChanged()
        listView!!.setItemChecked(index, true)
        listView!!.smoothScrollToPosition(index)
        nextButton!!.isEnabled = true
    }

    private fun hideKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Returns the first item equal to the appliance's name, or 0 when the name is null or empty,
     * the list is missing, or nothing matches. For items ["A","B"], name "B" gives 1 and "C" gives
     * 0.
     */
    fun findSelectedIndex(): Int {
        val name = appliance?.name

        if (name.isNullOrEmpty()) {
            return 0
        }

        items?.let {
            for ((index, s) in it.withIndex()) {
                if (s == name) {
                    return index
                }
            }
        }
        return 0
    }

    fun setupList() {
        val choices = getString(R.string.Philips_PersonalizeChoices3)
        // The empty check avoids split turning an empty resource into one blank entry; "X|Y" gives
        // ["X","Y"].
        items = if (choices.isEmpty()) ArrayList() else ArrayList(choices.split("|"))
        adapter = ChoiceAdapter(requireActivity(), items!!)
        listView!!.adapter = adapter
        listView!!.onItemClickListener = this

        listView!!.setItemChecked(findSelectedIndex(), true)
    }

    /**
     * There are three paths. For a Device2 with no loaded port properties, a listener is added and
     * the properties are reloaded, and the name is applied when the port updates, with null
     * reported on error. Otherwise the name is set at once and reported synchronously.
     */
    fun applyName(name: String) {
        if (appliance is Device2) {
            val device = appliance as Device2
            val port = device.devicePort
            val properties = port.portProperties

            if (properties == null) {
                port.addPortListener(
                    object : DICommPortListener {
                        override fun onPortUpdate(port: DICommPort<*>) {
                            onLoaded(port as DevicePort)
                        }

                        override fun onPortError(port: DICommPort<*>, error: Error, err: String?) {
                            onLoadFailed(port as DevicePort, error, err)
                        }

                        private fun onLoaded(port: DevicePort) {
                            // The listener removes itself on its first update or error, so only
                            // one result is reported.
                            port.removePortListener(this)
                            // onDestroy and onDetach may have cleared appliance and callback
                            // before the reload finishes.
                            if (appliance != null) {
                                appliance!!.name = name
                            }
                            callback?.onRenamed(name)
                        }

                        private fun onLoadFailed(port: DevicePort, error: Error, err: String?) {
                            port.removePortListener(this)
                            // On failure the appliance keeps its old name, and the host receives
                            // null.
                            callback?.onRenamed(null)

                            Logger2.logInfo(pageName, java.lang.String.format("DEBUG---Philips - Pair - Muata - Load DevicePort fail : %s\n %s", error.errorMessage, err))
                        }
                    }
                )

                // The reload starts only after the listener is registered, so its result cannot be
                // missed.
                port.reloadProperties()
            } else {
                device.name = name
                callback!!.onRenamed(name)
            }
        } else {
            appliance!!.name = name
            callback!!.onRenamed(name)
        }
    }

    /**
     * This must be called before Next is pressed, because the save path dereferences appliance
     * with !!.
     */
    fun setAppliance(appliance: Appliance?) {
        this.appliance = appliance
    }

    // endregion

    // region MxChip Setup
    fun pushNameToDevice(name: String) {
        // Results from the cloud call are ignored.
        val callback: BindCallback<Boolean> = object : BindCallback<Boolean>() {
            override fun onError(error: ApiError) {}
            override fun onSuccess(result: Boolean) {}
        }

        val client = MxchipCloudClient.getInstance()
        // Product type 2 uses setupComfortAi with App's location and the appliance's current name,
        // while other types use setupAi with the place's placeId and the passed name. Nothing is
        // sent when the needed id is null.
        if (this.appliance != null && this.appliance!!.getProductType() == 2) {
            val placeId = App.getInstance().location

            if (placeId != null) {
                client.setupComfortAi(
                    this.appliance!!.getDeviceId(),
                    this.appliance!!.name, placeId, callback
                )
            }
        } else {
            val placeId = App.getInstance().place

            if (placeId != null) {
                if (placeId.placeId != null) {
                    client.setupAi(appliance!!.getDeviceId(), name, placeId.placeId!!, callback)
                }
            }
        }
    }

    // endregion

    // region Callbacks

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // On hiding, the keyboard is closed and the title cleared; on showing, the title is
        // restored.
        if (hidden) {
            hideKeyboard(rootView!!)
            requireActivity().title = ""
        } else {
            requireActivity().setTitle(R.string.Pair24_Name_navTitle)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement NameCallback, the error goes to CastErrors and callback
        // stays unassigned.
        callback = try {
            context as NameCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnRenameCallback")
            return
        }
    }

    // endregion

    // region Interfaces
    interface NameCallback {
        /**
         * This receives the applied name, or null when reloading the device port failed.
         */
        fun onRenamed(name: String?)
    }

    // endregion

    // region Inner Classes
    inner class ChoiceAdapter constructor(
        private val activity: Activity,
        private val items: ArrayList<String>
    ) : BaseListAdapter<String>(activity, items) {
        /**
         * This uses the view-holder pattern: recycled rows keep their holder in the tag, and new
         * rows are inflated from choice_item_layout.
         */
        override fun getView(position: Int, view: View?, group: ViewGroup): View {
            val holder: ViewHolder

            var viewResult = view
            if (viewResult == null) {
                viewResult = Utils.INSTANCE.inflateLayoutInto(activity, group, R.layout.choice_item_layout)
                holder = ViewHolder(viewResult)
                viewResult.tag = holder
            } else {
                holder = viewResult.tag as ViewHolder
            }

            holder.textView.text = getItem(position) as CharSequence?
            return viewResult
        }

        /**
         * Called from onDestroyView after the adapter is detached from the list.
         */
        override fun release() {
            list = null
        }

        inner class ViewHolder(view: View) {
            val textView: TextView

            init {
                textView = view.findViewById(android.R.id.text1)
            }
        }
    }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the appliance is looked up by the id written in onSaveInstanceState.
        if (savedInstanceState != null) {
            val applianceId = savedInstanceState.getString("device_id")
            val registry = DeviceRegistry.getInstance()
            appliance = registry!!.findItem(applianceId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views used here are set in onCreateView, which runs first.
        nextButton!!.setOnClickListener(this)
        addButton!!.setOnClickListener(this)

        // The list is rebuilt from the resource on each view creation, so custom names added
        // earlier are not kept.
        setupList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation and lookups happen only on the first call, or again after onDestroyView
        // cleared rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_name, container, false)

            listView = rootView!!.findViewById(R.id.philips_pairing_name_list)
            nextButton = rootView!!.findViewById(R.id.philips_pairing_name_next_btn)
            addButton = rootView!!.findViewById(R.id.philips_pairing_name_add_btn)
        }
        return rootView!!
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.philips_pairing_name_next_btn) {
            saveSelectedName()
        } else if (id == R.id.philips_pairing_name_add_btn) {
            showRenameDialog()
            AnalyticsTracker.instance.logPairingAddSpace()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Any tap on a choice enables Next.
        nextButton!!.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Pair24_Name_navTitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The id is saved only when an appliance is set; onCreate reads it back.
        if (appliance != null) {
            outState.putString("device_id", appliance!!.getDeviceId())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The keyboard is hidden first, while rootView still has a window token.
        hideKeyboard(rootView!!)
        nextButton!!.setOnClickListener(null)
        addButton!!.setOnClickListener(null)

        if (dialog != null && dialog!!.isShowing) {
            // Dismissing runs the dialog's dismiss listener, which releases the watcher and clears
            // dialog.
            dialog?.dismiss()
        }

        // The adapter is detached before being released and its shared list is cleared.
        listView!!.adapter = null
        listView!!.onItemClickListener = null
        adapter?.release()
        items?.clear()

        items = null
        adapter = null
        listView = null
        nextButton = null
        rootView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending port reload checks this for null before renaming.
        appliance = null
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    // endregion
}
