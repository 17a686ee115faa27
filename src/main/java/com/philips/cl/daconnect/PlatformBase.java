package com.philips.cl.daconnect;

/**
 * Declares no members.
 */
public abstract class PlatformBase {
}
