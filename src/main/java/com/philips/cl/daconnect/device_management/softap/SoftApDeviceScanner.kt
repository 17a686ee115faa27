/*
 * Finds nearby access points whose names match given substrings by running an Android Wi-Fi scan
 * and turning its results into SoftApOnboardingDevice items. scanDevices wraps startWifiScan in an
 * Observable run on the io scheduler. startWifiScan registers a receiver for scan-result
 * broadcasts and then triggers the scan. Each result list, whether it comes from the broadcast or
 * from the cache when the scan can't start, goes through emitMatchingDevices, which emits the
 * matches and completes. The stream therefore ends after the first list or when the duration runs
 * out, and ending it unregisters the receiver.
 */
package com.philips.cl.daconnect.device_management.softap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import com.philips.cl.daconnect.device_management.DeviceScanner
import com.philips.cl.daconnect.device_management.model.SSID
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.time.Duration

import timber.log.Timber

/**
 * [SoftApDeviceScanner] implementation of [DeviceScanner] which returns [SoftApOnboardingDevice]
 */
class SoftApDeviceScanner(private val context: Context) : DeviceScanner<SoftApOnboardingDevice> {
    companion object {
        /**
         * This must be given the same receiver that startWifiScan registered on this scanner's
         * context.
         */
        private fun unregisterWifiReceiver(deviceScanner: SoftApDeviceScanner, receiver: BroadcastReceiver) {
            deviceScanner.context.unregisterReceiver(receiver)
        }

        private fun startWifiScan(
            deviceScanner: SoftApDeviceScanner,
            deviceSearchNameSubstrings: List<String>,
            scanResultEmitter: ObservableEmitter<SoftApOnboardingDevice>
        ) {
            val wifiManager = deviceScanner.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The flag only goes to the log: the list is read and emitted whether or not
                    // the scan refreshed it.
                    val success = intent.getBooleanExtra(
                        WifiManager.EXTRA_RESULTS_UPDATED,
                        false
                    )
                    Timber.v("Received WiFi list with status : $success")
                    val wifiScanList = wifiManager.scanResults
                    emitMatchingDevices(wifiScanList, scanResultEmitter, deviceSearchNameSubstrings)
                }
            }
            deviceScanner.context.registerReceiver(
                receiver,
                IntentFilter().apply {
                    addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                }
            )
            val status = wifiManager.startScan()
            Timber.v("Trigger wifi scan with result : $status")
            if (!status) { // Refresh failed use cached results...
                val wifiScanList = wifiManager.scanResults
                emitMatchingDevices(wifiScanList, scanResultEmitter, deviceSearchNameSubstrings)
            }
            // This runs on completion, error or disposal. If the cached results have already
            // completed the emitter, RxJava runs this cancellable at once, so the receiver is
            // still unregistered.
            scanResultEmitter.setCancellable {
                unregisterWifiReceiver(deviceScanner, receiver)
            }
        }

        private fun emitMatchingDevices(
            wifiScanList: List<ScanResult>,
            scanResultEmitter: ObservableEmitter<SoftApOnboardingDevice>,
            deviceSearchNameSubstrings: List<String>
        ) {
            Timber.v(wifiScanList.toString())
            wifiScanList
                .map {
                    // Ids come from the SSID's hash, so equal SSIDs get equal ids. distinctBy then
                    // keeps only the first entry for each SSID, in list order.
                    SoftApOnboardingDevice(
                        name = it.SSID,
                        ssid = SSID(it.SSID),
                        id = it.SSID.hashCode().toString(),
                        rssi = it.level
                    )
                }
                .distinctBy { it.ssid }
                .forEach { discoveredSoftApDevice ->
                    // Emit devices that are part of the desired deviceSearchNameSubstrings
                    if (deviceSearchNameSubstrings.isEmpty()) {
                        // An empty substring list lets every device through.
                        scanResultEmitter.onNext(discoveredSoftApDevice)
                    } else if (deviceSearchNameSubstrings.any { deviceSearchName ->
                            discoveredSoftApDevice
                                .ssid
                                .value
                                .contains(deviceSearchName, ignoreCase = true)
                        }
                    ) {
                        // Matching checks whether the SSID contains the substring, ignoring case:
                        // "abc" matches an SSID like "MyABC_01".
                        scanResultEmitter.onNext(discoveredSoftApDevice)
                    }
                }
            // Completing after a single list means later broadcasts are never emitted.
            scanResultEmitter.onComplete()
        }
    }

    /**
     * The duration is cut to whole seconds: 1.5 s scans for 1 s, and anything under 1 s gives a
     * zero-second timer that ends the stream almost at once. Ending through takeUntil disposes the
     * create block, which unregisters the receiver.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("scanDevices_HG0u8IE")
    override fun scanDevices(
        searchNameSubstrings: List<String>,
        scanningDuration: Duration
    ): Observable<SoftApOnboardingDevice> = Observable.create<SoftApOnboardingDevice> { scanResultEmitter ->
        startWifiScan(this, searchNameSubstrings, scanResultEmitter)
    }
        .takeUntil(Observable.timer(scanningDuration.inWholeSeconds, TimeUnit.SECONDS))
        .subscribeOn(Schedulers.io())
}
