package com.philips.platform.uid.thememanager;

/** Stand-in for the UI toolkit's theme value AccentRange (not served): the value the app names. */
public enum AccentRange { BLUE }
