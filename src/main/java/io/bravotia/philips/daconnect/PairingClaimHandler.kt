package io.bravotia.philips.daconnect

import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.iot.model.PairingClaim
import com.philips.cl.daconnect.iot.model.ProvisionTemplateName
import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim

import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles the success of a pairing claim creation
 */
internal class PairingClaimHandler(
    private val logConsumer: Consumer<Any?>,
    private val templateName: String,
    private val claim: TemporaryProvisionClaim,
    private val successConsumer: Consumer<Any>,
): Consumer<PairingClaim> {
    @Throws(Exception::class)
    private fun onPairingClaimCreated(pairingClaim: PairingClaim) {
        logConsumer.accept("PairingClaim Done")
        // Builds the input from the template name, the temporary claim and the thing name. The pairing claim id travels alongside it for the later state
        // subscription.
        successConsumer.accept(
            PDAProvisioning.ProvisioningInput(
                DeviceProvisioningInput(
                    ProvisionTemplateName(templateName), claim, pairingClaim.thingName
                ), pairingClaim.id
            )
        )
    }

    @Throws(Exception::class)
    override fun accept(t: PairingClaim) {
        onPairingClaimCreated(t)
    }
}
