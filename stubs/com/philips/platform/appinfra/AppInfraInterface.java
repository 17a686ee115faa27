package com.philips.platform.appinfra;

/**
 * Stand-in for the platform's AppInfra interface (not served). UappDependencies only holds and
 * returns it, so it has no members.
 */
public interface AppInfraInterface {
}
