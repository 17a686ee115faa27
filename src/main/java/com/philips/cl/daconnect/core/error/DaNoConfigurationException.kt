/*
 * I/O exception whose fixed message says configure() must run before API calls.
 */
package com.philips.cl.daconnect.core.error

import java.io.IOException

class DaNoConfigurationException : IOException(
    "No configuration was set. Make sure it is set before making any API calls by calling .configure()"
)
