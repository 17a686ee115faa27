package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import unnamed.DeviceControl
import unnamed.DeviceRegistry

/**
 * The air quality of one device: each reading it shows, with its value and level text. Opened
 * from the readings of the control screen.
 */
class AirQualityActivity : TrackActivity() {

    object LAUNCHER {
        fun launch(context: Context, bean: DeviceBean) {
            val intent = Intent(context.applicationContext, AirQualityActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("object", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val device: DeviceBean = intent.getParcelableExtra("object")!!
        title = device.displayName

        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)

        // One line per reading: its name, then its value with unit and its level text.
        val appliance = DeviceRegistry.getInstance()?.findItem(device.deviceId) as? DeviceControl
        appliance?.getMainItems()?.forEach { reading ->
            val line = TextView(this)
            line.text = String.format("%s: %s %s  %s", reading.label, reading.summary ?: "", reading.unit ?: "", reading.extraText ?: "")
            line.setPadding(0, padding / 2, 0, padding / 2)
            content.addView(line)
        }

        val scrollView = ScrollView(this)
        scrollView.addView(content)
        setContentView(scrollView)
    }
}
