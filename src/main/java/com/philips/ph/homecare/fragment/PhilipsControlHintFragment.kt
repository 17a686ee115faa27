/*
 * Shows a hint screen for one appliance, with its display name, model id, a Wi-Fi connection hint,
 * a cover image and a support button that opens the brand's support page in a custom tab. The
 * device comes from the secondary constructor on first creation and is read back from the
 * saved-state key "object" after recreation. onCreateView inflates the layout, binds the views and
 * builds the themed icons, and onViewCreated then fills them from the device. The click listener
 * is attached at the end of onViewCreated and removed in onDestroyView.
 */
package com.philips.ph.homecare.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.BasicActivity
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.bean.DeviceBean
import io.bravotia.widget.FITextView
import unnamed.ImageLoader
import unnamed.Utils

class PhilipsControlHintFragment() : Fragment(),
    View.OnClickListener {

    var rootView: View? = null

    var coverImage: ImageView? = null
    var nameText: FITextView? = null
    var supportButton: TextView? = null
    var connectText: TextView? = null

    var arrowIcon: VectorDrawableCompat? = null
    var manualIcon: VectorDrawableCompat? = null

    var device: DeviceBean? = null

    constructor(device: DeviceBean) : this() {
        this.device = device
    }

    private fun loadIcons() {
        // The cast requires the host to be a BasicActivity, so any other host throws
        // ClassCastException when the view is created.
        val activity = requireActivity() as BasicActivity
        val theme = activity.theme

        arrowIcon = VectorDrawableCompat.create(resources, R.drawable.arrow_right_theme, theme)
        manualIcon = VectorDrawableCompat.create(resources, R.drawable.philips_manual, theme)

        // Only the manual icon gets the theme's primary tint; the arrow keeps the colors of its
        // own drawable.
        val colorPrimary = activity.resolveThemeColor(R.attr.tintColorPrimary)
        manualIcon!!.setTint(colorPrimary)
    }

    /**
     * Returns null when the model id is missing, so the image loader receives no URL.
     */
    fun buildCoverUrl(): String? {
        val modelId = device!!.modelId ?: return null
        // Slashes would add path segments, so a model id such as "AC2889/10" becomes the file name
        // "AC2889_10".
        val name = modelId.replace("/", "_")
        return "https://assets.example/app/vendor/$name.jpg"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_detail_support_btn_id -> {
                val brand = AppConfig.getInstance().getPhilipsBrand()
                Utils.INSTANCE.openCustomTab(requireActivity(), brand!!.supportUrl, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // After recreation the framework builds the fragment through the no-arg constructor, so
        // the device has to come back from the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("object")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing the menu removes every item added before this point, so the screen shows no
        // options.
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_philips_control_hint, container, false)

        coverImage = rootView!!.findViewById(R.id.philips_detail_appliance_cover)
        nameText = rootView!!.findViewById(R.id.philips_detail_name_id)
        supportButton = rootView!!.findViewById(R.id.philips_detail_support_btn_id)
        connectText = rootView!!.findViewById(R.id.philips_detail_connect_id)

        loadIcons()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unhooks the listener that onViewCreated set on the support button.
        supportButton!!.setOnClickListener(null)
        rootView = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("object", device)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nameText!!.setTopText(device!!.displayName)
        nameText!!.text = device!!.modelId

        supportButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            manualIcon, null, arrowIcon, null
        )

        val d = device

        // A missing or empty home SSID shows the exception title; otherwise the SSID is put into
        // the hint string.
        if (d == null || TextUtils.isEmpty(d.homeSsid)) {
            connectText!!.setText(R.string.Philips_Connect_Exception_Title)
        } else {
            connectText!!.text = getString(R.string.connection_wifi_hint, d.homeSsid)
        }

        ImageLoader.getInstance().load(coverImage, buildCoverUrl())
        supportButton!!.setOnClickListener(this)
    }
}
