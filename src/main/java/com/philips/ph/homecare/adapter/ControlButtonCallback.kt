/*
 * Lamp choice listener that stores the chosen mode in the button's tag, disables the button, then
 * sends mode and sub-mode to setFanSpeedPair.
 */
package com.philips.ph.homecare.adapter

import com.philips.ph.homecare.widget.ControlButton
import unnamed.DeviceControl
import unnamed.LampControlSheet

class ControlButtonCallback(private val button: ControlButton, private val callback: DeviceControl) :
    LampControlSheet.OnLampSelectedListener {

    override fun onLampSelected(mode: Int, subMode: Int) {
        button.tag = mode
        button.isEnabled = false
        callback.setFanSpeedPair(mode, subMode)
    }

}
