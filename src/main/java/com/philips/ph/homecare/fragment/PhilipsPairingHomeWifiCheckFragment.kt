/*
 * Collects the home Wi-Fi SSID and password during pairing. setHomeWifiName picks the network
 * name, either the given one or the current connection's SSID, and fills the inputs from saved
 * credentials once they exist; onViewCreated does the same fill when the name was set earlier. The
 * next button is enabled only while the SSID field has text, a state tracked by SsidTextWatcher.
 * Pressing it passes both texts to the host through HomeWifiCheckCallback, and the change button
 * asks the host for another network. The two toggles store the remember preference and switch
 * password masking.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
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
import unnamed.AppPreferences
import unnamed.CastErrors
import unnamed.TextWatcherAdapter
import unnamed.Utils

class PhilipsPairingHomeWifiCheckFragment : BasicFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    val pageName = "CheckHomeWifi"

    override fun getScreenName(): String {
        return pageName
    }

    private var rootView: View? = null
    private var ssidInput: EditText? = null

    private var passwordInput: EditText? = null
    private var changeButton: View? = null
    private var showPasswordToggle: ToggleButton? = null
    private var rememberToggle: ToggleButton? = null
    private var nextButton: AppCompatButton? = null

    /**
     * Kept in a field so onDestroyView can remove the same watcher instance.
     */
    private var textWatcher: SsidTextWatcher? = null
    private var callback: HomeWifiCheckCallback? = null
    /**
     * Null until setHomeWifiName runs; onViewCreated fills the fields only once it is set.
     */
    private var homeWifiName: String? = null

    interface HomeWifiCheckCallback {
        fun onCredentialsEntered(ssid: String, pwd: String)
        fun onChangeWifi()
    }

    fun hideKeyboard() {
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the password field's window token, so it must run while passwordInput is still
        // assigned.
        inputMethodManager.hideSoftInputFromWindow(passwordInput!!.windowToken, 0)
    }

    fun submitCredentials() {
        // Texts are passed as typed and the password may be empty; from the next button the SSID
        // is non-empty, since the button is disabled otherwise.
        val ssid = ssidInput!!.text.toString()
        val pwd = passwordInput!!.text.toString()
        callback!!.onCredentialsEntered(ssid, pwd)
    }

    fun setHomeWifiName(name: String?) {
        // A null or empty name falls back to the SSID of the current connection, passed through
        // Utils.stripQuotes. This needs an attached context.
        if (name == null || name.isEmpty()) {
            val wm = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wm.connectionInfo
            homeWifiName = Utils.stripQuotes(info.ssid)
        } else {
            homeWifiName = name
        }
        // Without views only the name is stored, and onViewCreated fills the fields later.
        if (ssidInput != null && passwordInput != null) {
            fillWifiFields()
        }
    }

    // Saved credentials are stored as "ssid:password".
    fun fillWifiFields() {
        // The saved value is looked up by network name and holds that name, a colon and the
        // password, so everything after "<name>:" is the password, colons included. For
        // "Home:a:b", the SSID is "Home" and the password "a:b". A non-empty value not in that
        // form leaves both fields as they are.
        val savedCreds = AppPreferences.getInstance().getSavedPlace(homeWifiName)
        // With nothing saved, only the SSID field is filled and the password field is left
        // untouched.
        if (savedCreds == null || savedCreds.isEmpty()) {
            if (ssidInput != null) {
                ssidInput!!.setText(homeWifiName)
            }
        } else if (savedCreds.startsWith("$homeWifiName:")) {
            ssidInput?.setText(homeWifiName)
            passwordInput?.setText(savedCreds.removePrefix("$homeWifiName:"))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement HomeWifiCheckCallback; otherwise the failure goes to
        // CastErrors.throwClassCastException and callback stays unassigned.
        callback = try {
            context as HomeWifiCheckCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement HomeWifiCallback")
            return
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCheckedChanged(btn: CompoundButton, checked: Boolean) {
        when (btn.id) {
            // The remember preference is written on every change, not when the credentials are
            // submitted.
            R.id.philips_pairing_wifi_remember_btn -> AppPreferences.getInstance().setRhw(checked)
            R.id.philips_pairing_wifi_input_pwd_toggle -> {
                if (checked) {
                    passwordInput!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    passwordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Moves the cursor back to the end of the password after the display switch.
                passwordInput!!.setSelection(passwordInput!!.length())
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_pairing_wifi_input_change -> callback!!.onChangeWifi()
            R.id.philips_pairing_wifi_input_next_btn -> {
                submitCredentials()
                AnalyticsTracker.instance.logPairingManualConnect()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_wifi_check, container, false)
            ssidInput = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_ssid) as EditText
            passwordInput = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_password) as EditText
            showPasswordToggle = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_pwd_toggle) as ToggleButton
            changeButton = rootView!!.findViewById(R.id.philips_pairing_wifi_input_change)
            nextButton = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_input_next_btn) as AppCompatButton
            rememberToggle = rootView!!.findViewById<View>(R.id.philips_pairing_wifi_remember_btn) as ToggleButton
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // hideKeyboard reads passwordInput, so it has to run before that field is nulled below.
        requireActivity().setTitle("")
        hideKeyboard()
        nextButton!!.setOnClickListener(null)
        changeButton!!.setOnClickListener(null)
        showPasswordToggle!!.setOnCheckedChangeListener(null)
        rememberToggle!!.setOnCheckedChangeListener(null)
        ssidInput!!.removeTextChangedListener(textWatcher)
        rememberToggle = null
        showPasswordToggle = null
        passwordInput = null
        nextButton = null
        rootView = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, the keyboard is dismissed and the title cleared. When shown again, the scan
        // title is restored as in onResume.
        if (hidden) {
            hideKeyboard()
            requireActivity().setTitle("")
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
        if (homeWifiName != null) {
            fillWifiFields()
        }
        // The watcher is added only at the end, so filling the fields above doesn't trigger it;
        // the initial enabled state is set here instead.
        nextButton!!.isEnabled = ssidInput!!.text.isNotEmpty()
        // The saved state is applied before the listener is attached, so restoring it doesn't
        // write the preference back.
        rememberToggle!!.isChecked = AppPreferences.getInstance().isRhw()
        showPasswordToggle!!.setOnCheckedChangeListener(this)
        rememberToggle!!.setOnCheckedChangeListener(this)
        nextButton!!.setOnClickListener(this)
        changeButton!!.setOnClickListener(this)
        textWatcher = SsidTextWatcher()
        ssidInput!!.addTextChangedListener(textWatcher)
    }

    // Enables the next button only while an SSID is entered.
    internal inner class SsidTextWatcher : TextWatcherAdapter() {
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            // Reads the field's current length rather than the callback arguments. The button
            // changes only when its state differs, so typing "a" then "ab" enables it once.
            val length = ssidInput!!.text.length
            if (length > 0) {
                if (!nextButton!!.isEnabled) {
                    nextButton!!.isEnabled = true
                }
            } else if (nextButton!!.isEnabled) {
                nextButton!!.isEnabled = false
            }
        }
    }
}
