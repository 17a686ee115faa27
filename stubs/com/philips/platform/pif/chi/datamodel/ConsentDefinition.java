package com.philips.platform.pif.chi.datamodel;

/** Stand-in for the consent interface's consent definition (not served); the app only passes it on. */
public class ConsentDefinition {
}
