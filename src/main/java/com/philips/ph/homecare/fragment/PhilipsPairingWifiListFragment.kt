/*
 * Shows the Wi-Fi networks found during pairing in a RecyclerView and collects a password for the
 * network the user taps. The network list reaches the screen in two ways. onViewCreated copies the
 * list cached by the activity's controller, and postWifiList hands later scan results to the main
 * thread. Both paths refill the single wifiList that the adapter was built on, then flag saved or
 * connected networks. Choosing a row opens a password dialog, prefilled from saved preferences,
 * and Done passes the SSID and password to the host activity through WifiListListener. onDetach
 * releases the views, adapter, dialog and listener, and nulls the list and handler.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import io.bravotia.widget.recycler.SpaceItemDecoration
import unnamed.AnalyticsTracker
import unnamed.AppPreferences
import unnamed.PdaClient
import unnamed.Utils
import unnamed.WifiNetworkItem
import unnamed.WifiPairingController

/**
 * The host activity must implement WifiListListener and must be a PhilipsPairingActivity, because
 * onAttach and onViewCreated cast to those types and throw otherwise.
 */
class PhilipsPairingWifiListFragment() : BasicFragment(), BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    private var mainHandler: Handler? = null
    private var listener: WifiListListener? = null

    private var scanResultProvider: WifiPairingController? = null

    private var bleScanner: PdaClient? = null

    private var selectedNetwork: WifiNetworkItem? = null
    /**
     * The list is filled in place with clear and addAll, never reassigned while attached, so it
     * stays the same instance that onViewCreated passed to WifiAdapter.
     */
    private var wifiList: ArrayList<WifiNetworkItem>? = ArrayList()
    private var rootView: View? = null
    private var hintText: TextView? = null
    private var manualButton: TextView? = null
    private var progressBar: ProgressBar? = null
    private var helpView: View? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var itemDecoration: SpaceItemDecoration? = null
    private var wifiAdapter: WifiAdapter? = null
    /**
     * This holds the most recently shown dialog; the button handlers read the EditText through
     * this field.
     */
    private var passwordDialog: AlertDialog? = null
    private var mode: Int? = null
    private var espDevice: OnboardingDevice? = null
    private var bleDeviceItem: DiscoveredBluetoothDevice? = null
    override fun getScreenName(): String = "WifiList"

    /**
     * The system recreates fragments with the no-arg constructor, which is why onSaveInstanceState
     * stores mode and the BLE device. espDevice is not stored, so it is null after recreation.
     */
    constructor(mode: Int, espDevice: OnboardingDevice?, mxchipBLEDevice: DiscoveredBluetoothDevice?) : this() {
        this.mode = mode
        this.espDevice = espDevice
        this.bleDeviceItem = mxchipBLEDevice
    }

    /**
     * The position indexes wifiList directly, so it must match the list the adapter is showing.
     */
    override fun onItemClick(view: View, position: Int) {
        if (wifiList == null) {
            return
        }

        val item = wifiList!![position]
        if (item != null) {
            selectedNetwork = item
            // A saved entry has the form "ssid:password".
            val preferences = AppPreferences.getInstance()
            var saved = preferences.getSavedPlace(selectedNetwork!!.ssid)
            if (!saved.isNullOrEmpty()) {
                // The entry must start with the SSID and a colon; all that follows is the
                // password, so for "Home:abc:def" the prefill is "abc:def".
                if (saved!!.contains(":")) {
                    if (saved.startsWith(selectedNetwork!!.ssid + ":")) {
                        saved = saved.removePrefix(selectedNetwork!!.ssid + ":")
                        showPasswordDialog(saved)
                    } else {
                        // The stored entry belongs to a different SSID. For example, "Office:xyz"
                        // for network "Home" gives an empty password field.
                        saved = null
                        showPasswordDialog(saved)
                    }
                } else {
                    // An entry without a colon is not treated as a password, so the dialog opens
                    // empty.
                    showPasswordDialog(null)
                }
            } else {
                showPasswordDialog(null)
            }
            // This is logged once the dialog is shown, whether or not a password is entered later.
            AnalyticsTracker.instance.logPairingNetworkSelect()
        }
    }

    /**
     * This only ever sets isSaved to true. Items keep the flags they arrived with, and fresh items
     * from postWifiList start from their own values.
     */
    private fun markConnectedNetwork() {
        // Saved networks are marked first; otherwise the first network matching the connected SSID.
        var markSaved = false
        val saved = AppPreferences.getInstance().savedPlaces
        if (saved != null && wifiList != null) {
            for (item in wifiList!!) {
                if (saved.contains(item.ssid)) {
                    item.isSaved = true
                    markSaved = true
                }
            }
        }
        if (!markSaved) {
            // throws if the fragment is no longer attached
            requireActivity()
            // listener is non-null only between onAttach and onDetach, so this must run while the
            // fragment is attached.
            val connectedSsid = listener!!.getConnectedSsid()
            if (wifiList != null) {
                for (item in wifiList!!) {
                    if (connectedSsid == item.ssid) {
                        item.isSaved = true
                        // Only the first row whose SSID matches is marked, even if the same SSID
                        // appears more than once.
                        break
                    }
                }
            }
        }
    }

    private fun hideKeyboard(view: View) {
        val im = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun refreshViews() {
        wifiAdapter?.notifyDataSetChanged()
        progressBar?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    /**
     * A null or empty scan result is ignored, so the list already shown is not wiped. After
     * onDetach, mainHandler is null and nothing is posted.
     */
    fun postWifiList(aps: java.util.ArrayList<WifiNetworkItem>?) {
        if (aps != null && !aps.isEmpty()) {
            mainHandler?.post(Runnable {
                // This uses Kotlin's != (equals), not identity. An equal list skips the refill and
                // re-marking but still reaches refreshViews. Identity is also excluded here, which
                // matters because clear() on the same instance would empty aps before addAll.
                if (wifiList != null && wifiList != aps) {
                    wifiList!!.clear()
                    wifiList!!.addAll(aps)
                    markConnectedNetwork()
                }
                refreshViews()
            })
        }
    }

    /**
     * builder.show() creates the dialog and inflates its custom layout. The EditText can only be
     * found after that call, which is why the prefill comes after it.
     */
    private fun showPasswordDialog(pwd: String?) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.Pair24_WiFiScan_passwordPrompt)
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel) { _, _ ->
            hideKeyboard(passwordDialog!!.window!!.decorView)
        }
        builder.setPositiveButton(R.string.Text_Done) { _, _ ->
            val editText = passwordDialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)!!
            // The password is passed on as typed; an empty string is not rejected here.
            val password = editText.text.toString()
            hideKeyboard(editText)
            listener!!.savePassword(selectedNetwork!!.ssid, password)
        }
        passwordDialog = builder.show()
        with(passwordDialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)!!) {
            setHint(R.string.Text_Password)
            setText(pwd)
        }
        passwordDialog!!.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This throws ClassCastException if the activity does not implement WifiListListener.
        listener = activity as WifiListListener
        // The handler is created once per attach and posts to the main looper, so postWifiList can
        // be called from any thread.
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.philips_pairing_searching_manual) {
            // Choosing manual setup logs both a network selection and the manual-add event.
            listener!!.openManualSetup()
            AnalyticsTracker.instance.logPairingNetworkSelect()
            AnalyticsTracker.instance.logPairingAddNetworkManually()
        } else if (id == R.id.philips_pairing_searching_help) {
            listener!!.showHelpDialog(R.string.Philips_Pairing_CannotSeeYourNetwork,
                    R.string.Philips_Pairing_CannotSeeYourNetworkContent)
            AnalyticsTracker.instance.logPairingDontSeeNetwork()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing.
            mode = savedInstanceState.getInt(KEY_MODE)
            bleDeviceItem = savedInstanceState.getParcelable(KEY_BLE_DEVICE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept until onDetach, so coming back to this fragment reuses the
        // same views and the decoration is added only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_wifi_searching, container, false)
            manualButton = rootView!!.findViewById(R.id.philips_pairing_searching_manual)
            hintText = rootView!!.findViewById(R.id.philips_pairing_searching_hint)
            progressBar = rootView!!.findViewById(R.id.philips_pairing_searching_bar)
            helpView = rootView!!.findViewById(R.id.philips_pairing_searching_help)
            recyclerView = rootView!!.findViewById(R.id.philips_pairing_searching_list)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemDecoration = SpaceItemDecoration(context)
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.addItemDecoration(itemDecoration!!)
            recyclerView!!.layoutManager = layoutManager
        }
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        // This tears down everything that onCreateView and onViewCreated set up. After this,
        // onItemClick returns early because wifiList is null.
        hideKeyboard(rootView!!)
        manualButton!!.setOnClickListener(null)
        helpView!!.setOnClickListener(null)
        wifiList!!.clear()
        recyclerView!!.removeItemDecoration(itemDecoration!!)
        layoutManager!!.removeAllViews()
        recyclerView!!.adapter = null
        recyclerView!!.layoutManager = null
        wifiAdapter?.clearReferences()
        if (passwordDialog?.isShowing == true) {
            passwordDialog!!.dismiss()
        }
        itemDecoration = null
        rootView = null
        wifiAdapter = null
        manualButton = null
        helpView = null
        recyclerView = null
        layoutManager = null
        wifiList = null
        mainHandler = null
        listener = null
        bleScanner = null
        espDevice = null
        bleDeviceItem = null
        scanResultProvider = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The title is cleared while hidden so that the screen shown on top can set its own.
        if (hidden) {
            requireActivity().setTitle("")
        } else {
            requireActivity().setTitle(R.string.Pair24_WiFiScan_navTitle)
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Pair24_WiFiScan_navTitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_MODE, mode!!)
        // The device is written only when present, so after restore onCreate's getParcelable gives
        // null for a missing device.
        if (bleDeviceItem != null) {
            outState.putParcelable(KEY_BLE_DEVICE, bleDeviceItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scanResultProvider = (requireActivity() as PhilipsPairingActivity).wifiPresenter
        manualButton!!.setOnClickListener(this)
        helpView!!.setOnClickListener(this)
        // Only the first ClickableSpan from the HTML string is swapped for one that opens the
        // Wi-Fi channel help. It keeps the same start and end, and any later spans are left as
        // they are.
        val html = Html.fromHtml(getString(R.string.Philips_Pairing_Only2_4G_html)) as Spanned
        val builder = SpannableStringBuilder(html)
        val spans = html.getSpans(0, html.length, ClickableSpan::class.java)
        if (spans != null && spans.isNotEmpty()) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener!!.showHelpDialog(R.string.Philips_Pairing_WiFiChannels,
                            R.string.Philips_Pairing_WiFiChannelsContent)
                    AnalyticsTracker.instance.logPairingWifiChannels()
                }
            }, html.getSpanStart(spans[0]), html.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.removeSpan(spans[0])
        }
        hintText!!.text = builder
        // LinkMovementMethod is needed for taps on the span to reach its onClick.
        hintText!!.movementMethod = LinkMovementMethod.getInstance()

        // the list cached by the activity's controller, if any
        val list: ArrayList<WifiNetworkItem>? = scanResultProvider?.cachedWifiList as ArrayList<WifiNetworkItem>?

        if (list != null) {
            // The cached list replaces anything already in wifiList.
            wifiList?.run {
                if (this !== list) {
                    clear()
                    addAll(list)
                }
            }
            // Marking runs only when a cached list exists; otherwise the list stays as it is until
            // postWifiList delivers results.
            markConnectedNetwork()
        }
        // The adapter is built once over wifiList. On later view creations the retained
        // RecyclerView only needs a refresh.
        if (wifiAdapter == null) {
            wifiAdapter = WifiAdapter(wifiList, requireContext())
            wifiAdapter!!.setOnItemClickListener(this)
            recyclerView!!.adapter = wifiAdapter
        } else {
            wifiAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The fragment uses this interface to reach its host activity. The activity supplies the
     * current SSID, stores passwords, opens manual setup and shows help dialogs given string
     * resource ids.
     */
    interface WifiListListener {
        fun getConnectedSsid(): String?
        fun openManualSetup()
        fun savePassword(ssid: String?, password: String)
        fun showHelpDialog(title: Int, message: Int)
    }

    /**
     * Inner Adapter class to show the list of nearby WiFi networks.
     */
    inner class WifiAdapter constructor(list: ArrayList<WifiNetworkItem>?, context: Context) : BaseRecyclerAdapter<WifiNetworkItem, RecyclerView.ViewHolder>(list, context) {
        private val textColorPrimary: Int
        private var itemClickListener: View.OnClickListener?
        public override fun clearReferences() {
            super.clearReferences()
            // The listener is dropped along with the base adapter's references during onDetach.
            itemClickListener = null
        }

        private fun unbindItem(holder: APViewHolder) {
            holder.itemView.setOnClickListener(null)
        }

        private fun bindItem(holder: APViewHolder, position: Int) {
            // A null item leaves the row unbound.
            val item = getItem(position) as WifiNetworkItem? ?: return
            holder.itemView.setOnClickListener(itemClickListener)
            holder.subtitleView.text = item.ssid

            // The second text view acts as a saved or connected label, shown only when isSaved is
            // set.
            holder.titleView.visibility =
                    if (item.isSaved) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

            // get appropriate resource for wifi signal
            val imgId: Int
            // For example, level 1 shows the excellent icon and level 4 shows the weak icon. Any
            // other value, such as 0 or 5, falls back to the good icon.
            imgId = when (item.signalLevel) {
                1 -> R.drawable.ic_wifi_excellent
                2 -> R.drawable.ic_wifi_good
                3 -> R.drawable.ic_wifi_fair
                4 -> R.drawable.ic_wifi_weak
                else -> R.drawable.ic_wifi_good
            }
            holder.iconView.setImageResource(imgId)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): APViewHolder {
            val view = Utils.INSTANCE.inflateLayoutInto(context!!, parent, R.layout.list_item_wifi)
            return APViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as APViewHolder, position)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // Clearing the click listener means a recycled view does not keep this adapter's
            // listener until it is bound again.
            unbindItem(holder as APViewHolder)
        }

        inner class APViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
            val iconView: ImageView
            val subtitleView: TextView
            val titleView: TextView

            init {
                iconView = itemView.findViewById<View>(R.id.wifi_image) as ImageView
                subtitleView = itemView.findViewById<View>(android.R.id.text1) as TextView
                titleView = itemView.findViewById<View>(android.R.id.text2) as TextView
            }
        }

        init {
            var a = context.obtainStyledAttributes(intArrayOf(R.attr.textColorPrimaryApp))
            textColorPrimary = a.getColor(0, Color.BLACK)
            // A single listener instance is shared by every row and attached in bindItem.
            itemClickListener = View.OnClickListener { view -> dispatchItemClick(view) }
        }
    }

    companion object {
        /**
         * Keys for the values that onSaveInstanceState writes and onCreate reads back.
         */
        private const val KEY_MODE = "mode"
        private const val KEY_BLE_DEVICE = "mxchip"
    }
}
