/*
 * Stores a received FusionConfiguration into DaIotConnect and triggers its notification, used as
 * an RxJava mapping step.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.core.configuration.FusionConfiguration;

import io.reactivex.rxjava3.functions.Function;

import timber.log.Timber;

import kotlin.Unit;

public final class SdkConfigurationSetter<T, R> implements Function {
    public final DaIotConnect iotConnect;

    public SdkConfigurationSetter(DaIotConnect iotConnect) {
        this.iotConnect = iotConnect;
    }

    public final void setConfiguration(FusionConfiguration config) {
        Timber.Forest.i("Sdk configuration set " + config);
        // The configuration is logged at info level before it is stored, so a failure while
        // storing still leaves a record of the value.
        iotConnect.setFusionConfigAndNotify$daconnect_release(config);
    }

    @Override
    public final Object apply(Object o) {
        setConfiguration((FusionConfiguration) o);
        // Unit is returned so the side effect can sit in a map step that needs a result.
        return Unit.INSTANCE;
    }
}
