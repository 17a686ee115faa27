package com.philips.ph.homecare.fragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet shown by PhilipsPairingBeginFragment when Bluetooth, location or their permissions are
 * not ready for pairing.
 */
class PhilipsPairingPermissionFragment : BottomSheetDialogFragment()
