package com.philips.cdp.digitalcare;

import com.philips.platform.uappframework.launcher.FragmentLauncher;

/**
 * Stand-in for the consumer-care SDK's entry point (not served). The SDK's screens are not here:
 * init keeps its arguments and launch shows nothing.
 */
public class CcInterface {
    public CcDependencies dependencies;
    public CcSettings settings;

    public void init(CcDependencies dependencies, CcSettings settings) {
        this.dependencies = dependencies;
        this.settings = settings;
    }

    public void launch(FragmentLauncher launcher, CcLaunchInput input) {
    }
}
