/*
 * Holds a file-private shadow topic prefix, with the dollar sign escaped.
 */
@file:JvmName("ControlCommandKt")

package com.philips.cl.daconnect.device_control.model.remote

private const val BASE_PATH = "\$aws/things/"
