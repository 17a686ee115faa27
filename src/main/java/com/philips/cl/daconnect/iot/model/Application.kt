/*
 * Wraps a single appId string, and DeviceMigration pairs one with its devices.
 */
package com.philips.cl.daconnect.iot.model

data class Application(val appId: String)
