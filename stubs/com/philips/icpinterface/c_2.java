package com.philips.icpinterface;

/**
 * Stand-in for the ICP client SDK's base of its JNI command classes (not served). The command
 * classes call none of its members; they only extend it.
 */
public abstract class c_2 {
}
