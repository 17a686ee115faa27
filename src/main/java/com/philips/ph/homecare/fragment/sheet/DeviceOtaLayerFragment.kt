/*
 * Tells the host activity every time the OTA sheet is dismissed, whatever dismissed it.
 */
package com.philips.ph.homecare.fragment.sheet

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet over a device screen during a firmware (OTA) update; the host activity implements
 * OtaCallback and hears when the sheet goes away.
 */
class DeviceOtaLayerFragment : BottomSheetDialogFragment() {

    interface OtaCallback {
        /**
         * Empty by default, so a host may leave it out; a host not implementing OtaCallback is
         * skipped by the safe cast in onDismiss.
         */
        fun onOtaLayerDismissed() {}
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? OtaCallback)?.onOtaLayerDismissed()
    }
}
