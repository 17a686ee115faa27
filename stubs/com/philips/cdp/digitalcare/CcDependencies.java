package com.philips.cdp.digitalcare;

import com.philips.platform.appinfra.AppInfraInterface;
import com.philips.platform.uappframework.uappinput.UappDependencies;

/** Stand-in for the consumer-care SDK's launch dependencies (not served): holds the AppInfra. */
public class CcDependencies extends UappDependencies {
    public CcDependencies(AppInfraInterface appInfra) {
        super(appInfra);
    }
}
