/*
 * Handles the temporary provision claim from createProvisionClaim by requesting a pairing claim
 * for its certificate id, retrying with the default policy. The resulting pairing claim goes to
 * PairingClaimHandler along with the template name and the temporary claim, and any final failure
 * goes to errorConsumer.
 */
package io.bravotia.philips.daconnect

import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Create a pair claim
 */
internal class PairingClaimCreator(
    private val logConsumer: Consumer<Any?>,
    private val provisioning: PDAProvisioning,
    private val errorConsumer: Consumer<Throwable>,
    private val templateName: String,
    private val successConsumer: Consumer<Any>
) : Consumer<TemporaryProvisionClaim> {
    @Throws(Exception::class)
    private fun onClaimCreated(temporaryProvisionClaim: TemporaryProvisionClaim) {
        logConsumer.accept("Creating PairingClaim")
        // The with block brings the retry extension, a member of PDAProvisioning, into scope.
        with(provisioning) {
            provisioning.serviceClient.createPairingClaim(temporaryProvisionClaim.certificateId)
                .observeOn(AndroidSchedulers.mainThread())
                .retrySingleWithPolicy()
                .subscribe(
                    PairingClaimHandler(logConsumer, templateName, temporaryProvisionClaim, successConsumer), errorConsumer
                )
        }
    }

    @Throws(Exception::class)
    override fun accept(t: TemporaryProvisionClaim) {
        onClaimCreated(t)
    }
}
