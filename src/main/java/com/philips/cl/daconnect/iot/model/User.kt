/*
 * Pairs a user's id with their name, both as wrapped strings.
 */
package com.philips.cl.daconnect.iot.model

data class User(val id: UserId, val name: Username)
