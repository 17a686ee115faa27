/*
 * Buckets a raw signal strength reading into named levels, using each level's threshold as its
 * lower bound.
 */
package com.philips.cl.daconnect.device_management.softap

enum class RssiSignalStrengthWifi(private val threshold: Int) {
    EXCELLENT(-30),
    GOOD(-67),
    FAIR(-70),
    POOR(-80),
    NO_SIGNAL(-90);

    companion object {
        fun fromRawSignalStrength(rawSignalStrength: Int): RssiSignalStrengthWifi {
            // Each range runs from its threshold up to, but not including, the next higher one:
            // -67 is GOOD, -68 is FAIR and -80 is POOR. Anything below -80, such as -85, falls
            // through to NO_SIGNAL.
            return when(rawSignalStrength) {
                in EXCELLENT.threshold until Int.MAX_VALUE -> EXCELLENT
                in GOOD.threshold until EXCELLENT.threshold -> GOOD
                in FAIR.threshold until GOOD.threshold -> FAIR
                in POOR.threshold until FAIR.threshold -> POOR
                else -> NO_SIGNAL
            }
        }
    }
}
