package com.philips.platform.pim.model;

/**
 * Stand-in for the sign-in SDK's browser rule (not served): a browser package, and the version
 * range (either bound may be null) in which custom tabs are blocked for it.
 */
public class BrowserRule {

    private final String packageName;
    private final String minVersion;
    private final String maxVersion;

    public BrowserRule(String packageName, String minVersion, String maxVersion) {
        this.packageName = packageName;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }
}
