package com.philips.icpinterface.data;

/**
 * Stand-in for the ICP client SDK's NVMDeviceProperty data holder (not served). The JNI command classes only
 * hold it as a field type, so it has no members.
 */
public class NVMDeviceProperty {
}
