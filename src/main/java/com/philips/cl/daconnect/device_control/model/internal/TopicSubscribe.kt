/*
 * Builds the MQTT topic filters for one thing, each paired with its numeric QoS level.
 */
package com.philips.cl.daconnect.device_control.model.internal

internal enum class TopicSubscribe(
    val ending: String,
    private val qoS: QoS = QoS.AT_MOST_ONCE,
) {
    GET_ACCEPTED("/shadow/get/accepted"),
    UPDATE_ACCEPTED("/shadow/update/accepted"),
    GET_REJECTED("/shadow/get/rejected"),
    UPDATE_REJECTED("/shadow/update/rejected"),
    FROM_NCP("/from_ncp");

    internal companion object {
        /**
         * The dollar sign is escaped so Kotlin does not read it as a string template.
         */
        private const val DEVICE_SHADOW_BASE_PATH = "\$aws/things/"
        private const val ARCH_DEVICE_CTRL_PATH_PART = "_ctrl/"

        /**
         * Example: userId "u1", thingName "t1" gives "$aws/things/t1/shadow/get/accepted" and
         * "u1_ctrl/t1/from_ncp", each with QoS 0 from AT_MOST_ONCE. Every ending differs, so the
         * map always has five keys.
         */
        internal fun buildSubscriptions(userId: String, thingName: String): Map<String, Int> {
            return mapOf(
                (DEVICE_SHADOW_BASE_PATH + thingName + GET_ACCEPTED.ending) to
                        GET_ACCEPTED.qoS.ordinal,
                (DEVICE_SHADOW_BASE_PATH + thingName + UPDATE_ACCEPTED.ending) to
                        UPDATE_ACCEPTED.qoS.ordinal,
                (DEVICE_SHADOW_BASE_PATH + thingName + GET_REJECTED.ending) to
                        GET_REJECTED.qoS.ordinal,
                (DEVICE_SHADOW_BASE_PATH + thingName + UPDATE_REJECTED.ending) to
                        UPDATE_REJECTED.qoS.ordinal,
                (userId + ARCH_DEVICE_CTRL_PATH_PART + thingName + FROM_NCP.ending) to
                        FROM_NCP.qoS.ordinal,
            )
        }
    }
}
