package io.fogcloud.sdk.easylink.helper;

/**
 * Stand-in for MXCHIP's EasyLink SDK (not served): what one EasyLink run sends to a device being
 * set up (the home Wi-Fi's name and password plus extra data) and how long it runs.
 */
public class EasyLinkParams {
    public String ssid;
    public String password;
    public String extraData;
    /** How long the run lasts, in milliseconds. */
    public int runSecond;
    /** Pause between two sends, in milliseconds. */
    public int sleeptime;
}
