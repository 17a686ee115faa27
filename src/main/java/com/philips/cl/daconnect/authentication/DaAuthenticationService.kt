/*
 * Implements both authentication interfaces by delegating to two credential providers, passing
 * whichever token provider the shared AtomicReference holds, and drops cached credentials on
 * logout.
 */
package com.philips.cl.daconnect.authentication

import com.philips.cl.daconnect.authentication.models.MqttConnectionInfo
import com.philips.cl.daconnect.core.broadcast.EventManager
import com.philips.cl.daconnect.core.broadcast.LocalEvent
import com.philips.cl.daconnect.core.broadcast.UserLogoutEvent
import com.philips.cl.daconnect.core.credentials_provider.CredentialsProvider
import com.philips.cl.daconnect.core.member.UserId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicReference

internal class DaAuthenticationService(
    private val mqttSignatureProvider: CredentialsProvider<MqttConnectionInfo>,
    private val userProvider: CredentialsProvider<UserId>,
    private val tokenProviderRef: AtomicReference<ClientAuthenticationProvider>,
    private val localEventManager: EventManager<LocalEvent>
) : DaIoTAuthenticationService, DaIoTCredentialsProvider
{
    override fun getUserId(): Single<UserId> = userProvider.fetch(tokenProviderRef.get())
    // Same fetch as getUserId; the token provider is read when this method is called, not when the
    // Single is subscribed.
    override fun federatedUserId(): Single<UserId> = userProvider.fetch(tokenProviderRef.get())
    override fun invalidateMqttConnectionInfo() = mqttSignatureProvider.invalidate()
    // Single.defer reads the token provider and starts the fetch on each subscription, so a
    // provider set later is still used.
    override fun getMqttConnectionInfo(): Single<MqttConnectionInfo> = Single.defer { mqttSignatureProvider.fetch(tokenProviderRef.get()) }
    // Runs only when subscribed; both invalidations finish before UserLogoutEvent is published.
    override fun clearUserData(): Completable = Completable.fromAction {
        mqttSignatureProvider.invalidate()
        userProvider.invalidate()
        localEventManager.publishEvent(UserLogoutEvent)
    }
}
