/*
 * Rx function that returns the logical inverse of each Boolean it receives.
 */
package com.philips.cl.daconnect.iot

import io.reactivex.rxjava3.functions.Function

object BooleanNegator : Function<Boolean, Boolean> {
    override fun apply(bool: Boolean): Boolean = !bool
}
