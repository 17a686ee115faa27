/*
 * Shows a dialog whose title and message are string resource ids read from the arguments, and
 * whose OK button requests both location permissions through the fragment. When the permission
 * answer arrives, the host activity is called if it implements LocationShareListener.
 */
package com.philips.ph.homecare.fragment.sheet

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to share the location (title and description passed in); once the permission is
 * granted the host's LocationShareListener is told.
 */
class LocationShareFragment : DialogFragment() {

    interface LocationShareListener {
        fun onPermissionGranted()
    }

    private val requestCodeLocation = 1

    /**
     * requireArguments throws IllegalStateException if the fragment was made without newInstance,
     * and getInt gives 0 for a missing key. The request goes through the fragment, so the answer
     * comes back to this fragment's onRequestPermissionsResult.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getInt("title"))
            .setMessage(requireArguments().getInt("description"))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION), requestCodeLocation)
            }
            .create()

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (activity as? LocationShareListener)?.onPermissionGranted()
    }

    companion object {
        /**
         * Keeps the ids in the arguments Bundle, which the framework restores on recreation,
         * instead of in fields that would be lost then.
         */
        fun newInstance(title: Int, description: Int) = LocationShareFragment().apply {
            arguments = Bundle().apply {
                putInt("title", title)
                putInt("description", description)
            }
        }
    }
}
