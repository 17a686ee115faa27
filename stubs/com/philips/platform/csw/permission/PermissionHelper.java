package com.philips.platform.csw.permission;

/** Stand-in for the consent SDK's permission helper (not served): holds the UI event listener. */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    public MyAccountUIEventListener listener;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void setMyAccountUIEventListener(MyAccountUIEventListener listener) {
        this.listener = listener;
    }
}
