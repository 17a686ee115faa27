/*
 * Merges a stream of device states and a stream of state errors into one stream of Pairs, each
 * carrying either a new state with a null error or a new error with a null state. Each input is
 * wrapped in a snapshot that scan numbers, so a value equal to the one before still counts as a
 * change. combineLatest joins the two numbered histories. StateChangeObserver compares each joined
 * pair with the previous one and forwards only the sides whose number moved.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.DeviceStateError;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import kotlin.Pair;

public final class DeviceStateObservable extends Observable<Pair> {
    /**
     * Seed of the state history with count 0 and no state; each StateChangeObserver also starts
     * from it, so the first joined pair forwards nothing.
     */
    public final StateSnapshot initialDeviceState = new StateSnapshot(null);
    public final ErrorSnapshot initialErrorState = new ErrorSnapshot(null);
    /**
     * Each subscriber subscribes to this anew, so its scan counts start at 0.
     */
    public final Observable<Pair> stateObservable;

    // Each new error gets a count one higher than the previous one, so it is seen as a change
    public static final ErrorSnapshot accumulateError(DeviceStateObservable deviceStateObservable, ErrorSnapshot previous, ErrorSnapshot next) {
        // Example: previous count 2 and a new error E give a snapshot with count 3 holding E;
        // next.count is always 0 from map and is ignored.
        return deviceStateObservable.new ErrorSnapshot(previous.count + 1, next.error);
    }

    public DeviceStateObservable(Observable<DeviceState> deviceStates, Observable<DeviceStateError> errorStates) {
        Observable stateHistory = deviceStates.map(new Function() {
            @Override
            public final Object apply(Object obj) {
                DeviceState it = (DeviceState) obj;
                return new StateSnapshot(it);
            }
        }).startWithItem(this.initialDeviceState).scan((previous, next) -> accumulateState(this, (StateSnapshot) previous, (StateSnapshot) next));
        Observable errorHistory = errorStates.map(new Function() {
            @Override
            public final Object apply(Object obj) {
                DeviceStateError it = (DeviceStateError) obj;
                return new ErrorSnapshot(it);
            }
        }).startWithItem(this.initialErrorState).scan((previous, next) -> accumulateError(this, (ErrorSnapshot) previous, (ErrorSnapshot) next));
        // Emits whenever either history moves, pairing the new snapshot with the latest from the
        // other side; the seeds make the first pair come out at once.
        Observable combineLatest = Observable.combineLatest(stateHistory, errorHistory, StateCombiner.INSTANCE);
        this.stateObservable = combineLatest;
    }

    // Each new state gets a count one higher than the previous one, so it is seen as a change
    public static final StateSnapshot accumulateState(DeviceStateObservable deviceStateObservable, StateSnapshot previous, StateSnapshot next) {
        return deviceStateObservable.new StateSnapshot(previous.count + 1, next.state);
    }

    @Override
    public final void subscribeActual(Observer<? super Pair> observer) {
        this.stateObservable.subscribe(new StateChangeObserver(observer));
    }

    // Forwards only the part (state or error) that changed since the previous combined value
    public final class StateChangeObserver implements Observer {
        public final Observer<? super Pair> downstream;
        /**
         * Previous joined pair; getAndSet replaces it and returns the old one in one step.
         */
        public final AtomicReference<Pair> lastState;

        public StateChangeObserver(Observer<? super Pair> downstream) {
            this.downstream = downstream;
            this.lastState = new AtomicReference<>(new Pair(DeviceStateObservable.this.initialDeviceState, DeviceStateObservable.this.initialErrorState));
        }

        @Override
        public final void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public final void onError(Throwable throwable) {
            this.downstream.onError(throwable);
        }

        @Override
        public final void onNext(Object obj) {
            Pair value = (Pair) obj;
            Pair previous = this.lastState.getAndSet(value);
            // Counts differ only after a new state, so the same DeviceState sent twice is still
            // forwarded twice.
            if (Intrinsics.areEqual(previous.getFirst(), value.getFirst())) {
                Timber.Forest.i("Ignore this state change, same as previous", new Object[0]);
            } else {
                // RxJava never emits null items, so a forwarded state is never null and the null
                // second side marks a state update.
                this.downstream.onNext(new Pair(((StateSnapshot) value.getFirst()).state, null));
            }
            if (Intrinsics.areEqual(previous.getSecond(), value.getSecond())) {
                Timber.Forest.i("Ignore this error change, same as previous", new Object[0]);
                return;
            }
            // Likewise Pair(null, error) marks an error update. As one upstream item moves only
            // one count, each joined pair forwards at most one Pair.
            this.downstream.onNext(new Pair(null, ((ErrorSnapshot) value.getSecond()).error));
        }

        @Override
        public final void onSubscribe(Disposable disposable) {
            this.downstream.onSubscribe(disposable);
        }
    }

    /**
     * Places an error in the error history; only the count takes part in equals and hashCode, so
     * two snapshots of the same error differ.
     */
    public final class ErrorSnapshot {
        public final int count;
        public final DeviceStateError error;

        public ErrorSnapshot(int i, DeviceStateError deviceStateError) {
            this.count = i;
            this.error = deviceStateError;
        }

        /**
         * Count 0 before scan numbers it; only the seed keeps this count downstream.
         */
        public ErrorSnapshot(DeviceStateError deviceStateError) {
            this.count = 0;
            this.error = deviceStateError;
        }

        // Snapshots are compared by their count only
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!Intrinsics.areEqual(ErrorSnapshot.class, obj == null ? null : obj.getClass())) {
                return false;
            }
            ErrorSnapshot other = (ErrorSnapshot) obj;
            return this.count == other.count;
        }

        @Override
        public final int hashCode() {
            return this.count;
        }
    }

    /**
     * Same scheme as ErrorSnapshot, for device states.
     */
    public final class StateSnapshot {
        public final int count;
        public final DeviceState state;

        public StateSnapshot(int i, DeviceState deviceState) {
            this.count = i;
            this.state = deviceState;
        }

        public StateSnapshot(DeviceState deviceState) {
            this.count = 0;
            this.state = deviceState;
        }

        // Snapshots are compared by their count only
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!Intrinsics.areEqual(StateSnapshot.class, obj == null ? null : obj.getClass())) {
                return false;
            }
            StateSnapshot other = (StateSnapshot) obj;
            return this.count == other.count;
        }

        @Override
        public final int hashCode() {
            return this.count;
        }
    }
}
