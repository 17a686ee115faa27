package com.philips.platform.csw;

import com.philips.platform.uappframework.launcher.FragmentLauncher;
import com.philips.platform.uappframework.uappinput.UappSettings;

/**
 * Stand-in for the consent SDK's entry point (not served). The SDK's screens are not here: init
 * keeps its arguments and launch shows nothing.
 */
public class CswInterface {
    public CswDependencies dependencies;
    public UappSettings settings;

    public void init(CswDependencies dependencies, UappSettings settings) {
        this.dependencies = dependencies;
        this.settings = settings;
    }

    public void launch(FragmentLauncher launcher, CswLaunchInput input) {
    }
}
