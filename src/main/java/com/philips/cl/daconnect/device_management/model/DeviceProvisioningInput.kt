/*
 * Bundles the provisioning template name, a temporary provision claim and the thing name that
 * provisioning needs.
 */
package com.philips.cl.daconnect.device_management.model

import com.philips.cl.daconnect.core.device.ThingName
import com.philips.cl.daconnect.iot.model.ProvisionTemplateName
import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim

data class DeviceProvisioningInput(
    val provisionTemplateName: ProvisionTemplateName,
    val temporaryProvisionClaim: TemporaryProvisionClaim,
    @get:JvmName("getThingName_av5B74U") val thingName: ThingName,
)
