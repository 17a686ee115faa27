package com.philips.platform.uappframework.uappinput;

import com.philips.platform.appinfra.AppInfraInterface;

import java.io.Serializable;

/**
 * The UappDependencies class holds the AppInfra interface passed to a microapp.
 */
public class UappDependencies implements Serializable {

    private static final long serialVersionUID = -4372956863316605918L;

    /**
     * Serialised with this object, so the value held must itself be serialisable.
     */
    public AppInfraInterface mAppInfraInterface;

    /**
     * Instantiates a new Uapp dependencies.
     *
     * @param appInfraInterface the appinfra interface
     */
    public UappDependencies(final AppInfraInterface appInfraInterface) {
        mAppInfraInterface = appInfraInterface;
    }

    /**
     * Gets the application infrastructure.
     *
     * @return the application infrastructure
     */
    public AppInfraInterface getAppInfra() {
        return mAppInfraInterface;
    }
}
