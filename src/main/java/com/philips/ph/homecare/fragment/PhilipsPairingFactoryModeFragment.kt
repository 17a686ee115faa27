/*
 * Runs a factory-reset guide laid out as pages of a ViewFlipper: tapping the appliance item
 * advances a page, and the back control finishes the activity. onCreateView inflates the flipper
 * once and caches its child views, onViewCreated binds the listeners and fills the item's name and
 * image, and onDestroyView unbinds them. showPreviousPage lets the host step back one page and
 * reports whether it moved.
 */
package com.philips.ph.homecare.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.android.material.button.MaterialButton
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker
import unnamed.ImageLoader

class PhilipsPairingFactoryModeFragment : BasicFragment(), View.OnClickListener {

    private var flipper: ViewFlipper? = null
    private var backButton: MaterialButton? = null
    private var itemLayout: View? = null
    private var deviceCover: ImageView? = null
    private var deviceName: TextView? = null
    private var deviceModel: TextView? = null

    override fun getScreenName(): String = logTag

    private val logTag = "PairFactoryMode"

    /**
     * Returns false on the first page (displayedChild 0) without moving; on child 2, for example,
     * it shows child 1 and returns true.
     */
    fun showPreviousPage(): Boolean {
        flipper!!.apply {
            val current = displayedChild
            return if (current > 0) {
                showPrevious()
                true
            } else false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pairing_factory_step_back -> {
                AnalyticsTracker.instance.logFactoryResetExit()
                requireActivity().finish()
            }
            R.id.appliance_item_layout_id -> {
                // Each tap advances one page, and showNext wraps to the first page after the last
                // child.
                flipper!!.showNext()
                AnalyticsTracker.instance.logFactoryResetDeviceSelect("AC0650")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The flipper is reused until onDestroyView sets it to null.
        if (flipper == null) {
            flipper = inflater.inflate(
                R.layout.fragment_pairing_factory_mode, container,
                false
            ) as ViewFlipper

            flipper!!.apply {
                backButton = findViewById(R.id.pairing_factory_step_back)
                itemLayout = findViewById(R.id.appliance_item_layout_id)
                deviceCover = findViewById(R.id.appliance_item_cover)
                deviceName = findViewById(R.id.appliance_item_name)
                deviceModel = findViewById(R.id.appliance_item_model)
            }
        }
        return flipper
    }

    /**
     * The cover, name and model fields are left set; onCreateView reassigns them when it inflates
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backButton!!.setOnClickListener(null)
        itemLayout!!.setOnClickListener(null)
        flipper = null
        backButton = null
        itemLayout = null
    }

    /**
     * Sets the activity title on every resume, replacing any title left by other screens.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Philips_Pairing_ConnectDevice)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton!!.setOnClickListener(this)
        itemLayout!!.setOnClickListener(this)
        val deviceModelValue = "AC0650"
        deviceName!!.text = deviceModelValue
        val coverValue = "https://cdn.example/app/brand/dark_mode/AC0650.png"
        // The cover is fetched from a fixed URL, with the wireframe mipmap passed along as the
        // default image resource.
        ImageLoader.getInstance().loadImage(
            deviceCover,
            coverValue, R.mipmap.device_philips_purifier_wireframe
        )
    }

}
