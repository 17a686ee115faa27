/*
 * Pairs a type string with WifiInfoData; unlike the other wrappers it has no Meta.
 */
package com.valtedor.bean

data class WifiInfoBean(
        var type: String,
        var data: WifiInfoData
)
