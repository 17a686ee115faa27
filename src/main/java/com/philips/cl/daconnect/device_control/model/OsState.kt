/*
 * Enumerates the download and validation stages of an over-the-air update, each paired with an
 * integer code.
 */
package com.philips.cl.daconnect.device_control.model

enum class OsState(val value: Int) {
    NO_DOWNLOAD(0),
    NCP_DOWNLOAD_IN_PROGRESS(1),
    HOST_DOWNLOAD_IN_PROGRESS(2),
    HOST_DOWNLOAD_PAUSED(3),
    OTA_STATE_NCP_VALIDATING(4),
    OTA_STATE_HOST_VALIDATING(5);

    companion object
}
