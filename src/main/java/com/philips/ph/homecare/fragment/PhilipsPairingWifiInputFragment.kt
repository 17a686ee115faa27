/*
 * Collects a Wi-Fi SSID and password typed by the user and hands them to the host activity through
 * WifiInputCallback. onCreateView finds the views, onViewCreated wires the listeners, the SSID
 * text watcher and the clickable 2.4 GHz note, and onDestroyView unwires them. Next is enabled
 * only while the SSID field holds text, and the toggle shows or masks the password. The
 * other-network link's visibility can be set before or after the view exists. The host activity
 * must implement WifiInputCallback.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatButton
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker
import unnamed.CastErrors
import unnamed.TextWatcherAdapter

/**
 * Prompt user manually input WiFi credentials (SSID and password) while pairing device.
 */
class PhilipsPairingWifiInputFragment : BasicFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private var rootView: View? = null
    private var ssidInput: EditText? = null
    private var passwordInput: EditText? = null
    private var pwdToggle: ToggleButton? = null
    private var otherNetworkButton: TextView? = null
    private var support24GhzText: TextView? = null
    private var nextButton: AppCompatButton? = null
    private var callback: WifiInputCallback? = null
    private var ssidWatcher: WifiTextWatcher? = null
    private val screenTag = "PairAddHomeWiFi"

    /**
     * Kept so that setOtherNetworkVisible calls made before the view exists take effect in
     * onViewCreated.
     */
    private var otherNetworkVisible = true

    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any view attached to the window can supply the token; the password field is used.
        imm.hideSoftInputFromWindow(passwordInput!!.windowToken, 0)
    }

    /**
     * Sends both fields as typed, with no trimming or validation; an empty password is passed as
     * "".
     */
    private fun submitWifiDetails() {
        val ssidStr = ssidInput!!.text.toString()
        val passcodeStr = passwordInput!!.text.toString()
        callback!!.onWifiCredentialsEntered(ssidStr, passcodeStr)
    }

    override fun getScreenName(): String {
        return screenTag
    }

    /**
     * Applies at once when the button exists; otherwise only the stored flag changes.
     */
    fun setOtherNetworkVisible(isVisible: Boolean) {
        otherNetworkVisible = isVisible
        if (otherNetworkButton != null) {
            otherNetworkButton!!.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as WifiInputCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement HomeWifiCallback")
        }
    }

    /**
     * Switching the transformation method resets the caret, so it is moved back to the end of the
     * text.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // show password
            passwordInput!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            // hide password
            passwordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // move cursor to end
        passwordInput!!.setSelection(passwordInput!!.length())
    }

    /**
     * Both branches call the host first and then log an analytics event; other clicks are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.philips_pairing_wifi_input_next_btn -> {
                submitWifiDetails()
                AnalyticsTracker.instance.logPairingManualConnect()
            }
            R.id.philips_pairing_wifi_input_other_btn -> {
                callback!!.onOtherNetworkSelected()
                AnalyticsTracker.instance.logPairingJoinOtherNetwork()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_wifi_input, container, false)
            ssidInput = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_ssid) as EditText
            passwordInput = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_password) as EditText
            pwdToggle = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_pwd_toggle) as ToggleButton
            nextButton = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_next_btn) as AppCompatButton
            otherNetworkButton = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_other_btn) as TextView
            support24GhzText = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_support_24ghz) as TextView
        }
        return rootView
    }

    /**
     * Listeners are removed before the references are dropped, and the keyboard is hidden while
     * passwordInput is still set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().title = ""
        hideKeyboard()
        nextButton!!.setOnClickListener(null)
        otherNetworkButton!!.setOnClickListener(null)
        pwdToggle!!.setOnCheckedChangeListener(null)
        ssidInput!!.removeTextChangedListener(ssidWatcher)
        pwdToggle = null
        passwordInput = null
        nextButton = null
        rootView = null
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Covers the fragment being shown or hidden by a transaction: hiding clears the title and
     * keyboard, and showing restores the title.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideKeyboard()
            requireActivity().title = ""
        } else {
            requireActivity().setTitle(R.string.Pair24_WiFiScan_navTitle)
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Pair24_WiFiScan_navTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pwdToggle!!.setOnCheckedChangeListener(this)
        otherNetworkButton!!.setOnClickListener(this)
        nextButton!!.setOnClickListener(this)
        ssidWatcher = WifiTextWatcher()
        ssidInput!!.addTextChangedListener(ssidWatcher)
        val btnHtml: Spanned
        // Html.fromHtml turns the string resource into spans; the first ClickableSpan in it marks
        // the text that opens channel help.
        btnHtml = Html.fromHtml(getString(R.string.Philips_Pairing_Only2_4G_html))

        // create a new Spannable Object from the html widget text
        val style = SpannableStringBuilder(btnHtml)
        val len = btnHtml.length
        val spans = btnHtml.getSpans(0, len, ClickableSpan::class.java)

        // Verify there is at least one span and get the first one
        if (spans != null && spans.isNotEmpty()) {
            // Set the custom span to override onClick
            val wifiClickable: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback!!.showChannelsHelp(
                        R.string.Philips_Pairing_WiFiChannels,
                        R.string.Philips_Pairing_WiFiChannelsContent
                    )
                }
            }
            // The new span covers exactly the range of the first HTML span, which is then removed
            // so only the channel-help click remains there. Any further ClickableSpans stay as
            // they are.
            style.setSpan(
                wifiClickable, btnHtml.getSpanStart(spans[0]), btnHtml.getSpanEnd(spans[0]),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.removeSpan(spans[0])
        }
        support24GhzText!!.text = style
        // LinkMovementMethod is needed for taps on the span to reach its onClick.
        support24GhzText!!.movementMethod = LinkMovementMethod.getInstance()
        otherNetworkButton?.visibility = if (otherNetworkVisible) View.VISIBLE else View.GONE
    }





    /**
     * showChannelsHelp receives string resource ids for title and content, not text.
     */
    interface WifiInputCallback {

        fun showChannelsHelp(title: Int, content: Int)
        fun onWifiCredentialsEntered(ssid: String, password: String)
        fun onOtherNetworkSelected()
    }

    private inner class WifiTextWatcher : TextWatcherAdapter() {

        /**
         * Reads the field itself rather than s, and writes isEnabled only when the state changes.
         * Example: typing "a" into an empty field enables Next, and deleting it disables Next
         * again.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (ssidInput!!.text.length > 0) {
                if (!nextButton!!.isEnabled) {
                    nextButton!!.isEnabled = true
                }
            } else {
                if (nextButton!!.isEnabled) {
                    nextButton!!.isEnabled = false
                }
            }
        }
    }
}
