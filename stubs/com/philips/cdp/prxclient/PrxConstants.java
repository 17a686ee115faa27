package com.philips.cdp.prxclient;

/** Stand-in for the product-data client's constants (not served): the values the app names. */
public class PrxConstants {
    public enum Catalog { CARE }

    public enum Sector { B2C }
}
