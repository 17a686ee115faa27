/*
 * Identifier of a resource, exposed as its string value.
 */
package com.philips.cl.daconnect.core.resource

interface ResourceId {
    val value: String
}
