/*
 * Three string identifiers (device_id, enduser_id, product_type), carried as the data of
 * PairStateBean.
 */
package com.valtedor.bean

data class PairStateData(
        var device_id: String,
        var enduser_id: String,
        var product_type: String
)
