/*
 * A numeric code and message paired with data in DeviceBleKeyBean, DeviceRandomBean and
 * PairStateBean.
 */
package com.valtedor.bean

data class Meta(
        var code: Int,
        var message: String
)
