/*
 * Rx filter that keeps only devices whose myMemberRole equals ResourceMemberRole.OWNER and rejects
 * every other role.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.core.device.Device
import com.philips.cl.daconnect.core.resource.ResourceMemberRole
import io.reactivex.rxjava3.functions.Predicate

object OwnerDevicePredicate : Predicate<Device> {
    override fun test(dev: Device): Boolean {
        return dev.myMemberRole == ResourceMemberRole.OWNER
    }
}
