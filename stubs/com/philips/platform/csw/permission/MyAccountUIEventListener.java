package com.philips.platform.csw.permission;

/** Stand-in for the consent SDK's listener (not served): told when the privacy notice is tapped. */
public interface MyAccountUIEventListener {
    void onPrivacyNoticeClicked();
}
