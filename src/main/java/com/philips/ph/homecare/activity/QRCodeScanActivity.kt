/*
 * Scans QR codes with the camera and returns the first decoded text to the calling fragment.
 * onCreate builds a detector limited to QR codes and a camera source that feeds it, then registers
 * for the preview surface's lifecycle. The camera starts only when a surface exists and the camera
 * permission is granted; surfaceCreated and the permission result both lead to startCamera.
 * Detections arrive through receiveDetections, which posts the result and finish() to the UI
 * thread. The camera source is stopped when the surface goes and released in onDestroy.
 */
package com.philips.ph.homecare.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.philips.ph.homecare.R

/**
 * Scans a QR code with the camera and returns its text to the caller under "text"; the help link
 * opens the page given by the caller.
 */
class QRCodeScanActivity : TrackActivity(), SurfaceHolder.Callback, Detector.Processor<Barcode> {
    /**
     * Built in onCreate, started by startCamera, stopped in surfaceDestroyed and released in
     * onDestroy.
     */
    private var cameraSource: CameraSource? = null
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. If permission is granted while no
     * surface exists, startCamera leaves the camera off and the next surfaceCreated starts it.
     */
    private var holder: SurfaceHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scanner)
        setSupportActionBar(findViewById(R.id.qrcode_scan_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val detector = BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build()
        // Each processed frame's results go to receiveDetections below.
        detector.setProcessor(this)
        cameraSource = CameraSource.Builder(this, detector).setAutoFocusEnabled(true).build()
        findViewById<SurfaceView>(R.id.qrcode_scan_preview).holder.addCallback(this)
        findViewById<View>(R.id.qrcode_scan_help).setOnClickListener {
            // With no help URL from the caller, the tap does nothing.
            intent.getStringExtra(HELP_URL)?.let { WebActivity.open(this, it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
    }

    @SuppressLint("MissingPermission")
    private fun startCamera() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            holder?.let { cameraSource?.start(it) }
        } else {
            // The answer comes back through onRequestPermissionsResult, which calls this method
            // again.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull covers an empty grantResults, as when the request is cancelled; a denial or
        // a cancel leaves the camera off.
        if (requestCode == CAMERA_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        startCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.holder = null
        // Stopped rather than released, so the same source can restart when a new surface is
        // created.
        cameraSource?.stop()
    }

    /**
     * Detections are delivered on the detector's thread, so setting the result and finishing are
     * posted to the UI thread.
     */
    override fun receiveDetections(detections: Detector.Detections<Barcode>) {
        val items = detections.detectedItems
        if (items.size() == 0) return
        // If several QR codes are in the frame, only the item at index 0 is returned.
        val text = items.valueAt(0).rawValue
        runOnUiThread {
            // Later frames can post again before finish takes effect; isFinishing ensures the
            // result is set and finish is called only once.
            if (!isFinishing) {
                setResult(RESULT_OK, Intent().putExtra("text", text))
                finish()
            }
        }
    }

    /**
     * Nothing is held here; the camera source is released in onDestroy.
     */
    override fun release() {}

    companion object {
        private const val HELP_URL = "help_url"
        private const val CAMERA_REQUEST = 1

        /**
         * The fragment receives onActivityResult with its requestCode, RESULT_OK and the scanned
         * text under the "text" extra.
         */
        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int, helpUrl: String) {
            val intent = Intent(fragment.context, QRCodeScanActivity::class.java)
            intent.putExtra(HELP_URL, helpUrl)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
