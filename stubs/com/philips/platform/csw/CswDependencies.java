package com.philips.platform.csw;

import com.philips.platform.appinfra.AppInfraInterface;
import com.philips.platform.uappframework.uappinput.UappDependencies;

/** Stand-in for the consent SDK's launch dependencies (not served): holds the AppInfra. */
public class CswDependencies extends UappDependencies {
    public CswDependencies(AppInfraInterface appInfra) {
        super(appInfra);
    }
}
