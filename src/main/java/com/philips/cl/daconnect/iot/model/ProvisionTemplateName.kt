/*
 * Wraps a provisioning template name string so it cannot be mixed up with other strings.
 */
package com.philips.cl.daconnect.iot.model

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class ProvisionTemplateName(val value: String)
