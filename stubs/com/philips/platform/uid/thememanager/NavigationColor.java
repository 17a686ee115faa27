package com.philips.platform.uid.thememanager;

/** Stand-in for the UI toolkit's theme value NavigationColor (not served): the value the app names. */
public enum NavigationColor { ULTRA_LIGHT }
