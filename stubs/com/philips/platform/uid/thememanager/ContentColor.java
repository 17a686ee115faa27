package com.philips.platform.uid.thememanager;

/** Stand-in for the UI toolkit's theme value ContentColor (not served): the value the app names. */
public enum ContentColor { ULTRA_LIGHT }
