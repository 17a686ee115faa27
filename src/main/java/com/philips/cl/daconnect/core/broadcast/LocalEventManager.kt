/*
 * Broadcasts local events in process through one hot RxJava subject. As a lifecycle observer, it
 * also turns the owner's start and stop into foreground and background events. Subscribers receive
 * only events published after they subscribe, and nothing is replayed.
 */
package com.philips.cl.daconnect.core.broadcast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

internal class LocalEventManager : EventManager<LocalEvent>, DefaultLifecycleObserver {
    private val localBroadcastSubject = PublishSubject.create<LocalEvent>()

    override fun observeEvents(): Observable<LocalEvent> {
        return localBroadcastSubject
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        publishEvent(InForegroundEvent)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        publishEvent(InBackgroundEvent)
    }

    override fun publishEvent(event: LocalEvent) {
        // The subject delivers to subscribers on the caller's thread before the log line runs.
        localBroadcastSubject.onNext(event)
        Timber.i("LocalEvent published -> ${event::class.java.simpleName}")
    }
}
