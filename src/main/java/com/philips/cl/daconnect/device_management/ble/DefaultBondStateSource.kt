/*
 * Turns Android bond-state broadcasts into an Observable of bond-state integers for one Bluetooth
 * device. Each subscription registers its own receiver on the given context, passes on only the
 * changes for the matching device address, and removes the receiver when it is disposed. The
 * stream never completes on its own.
 */
package com.philips.cl.daconnect.device_management.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED
import android.bluetooth.BluetoothDevice.EXTRA_DEVICE
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.rxjava3.core.Observable

@SuppressLint("MissingPermission")
public class DefaultBondStateSource(private val context: Context) : BondStateSource {

    override fun observe(device: BluetoothDevice): Observable<Int> =
        Observable.create { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (ACTION_BOND_STATE_CHANGED == intent.action) {
                        val changedDevice = intent.getParcelableExtra<BluetoothDevice>(EXTRA_DEVICE)
                        // Devices are matched by address rather than by object. A missing device
                        // extra makes the left side null, which never equals the address, so that
                        // intent is skipped.
                        if (changedDevice?.address == device.address) {
                            emitter.onNext(changedDevice.bondState)
                        }
                    }
                }
            }

            // Registration happens inside create, so it runs once for each subscriber, not when
            // the Observable is built.
            context.registerReceiver(receiver, IntentFilter(ACTION_BOND_STATE_CHANGED))

            // Disposing the subscription removes the receiver. Any exception thrown while
            // unregistering is swallowed, so disposal itself never fails.
            emitter.setCancellable {
                try {
                    context.unregisterReceiver(receiver)
                } catch (e: Exception) {
                }
            }
        }
}
