/*
 * Wraps PairStateData together with a Meta code and message.
 */
package com.valtedor.bean

data class PairStateBean(
        var meta: Meta,
        var data: PairStateData
)
