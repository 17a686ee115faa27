/*
 * Holds the single random string carried as the data of DeviceRandomBean.
 */
package com.valtedor.bean

data class RandomData(
        var random: String
)
