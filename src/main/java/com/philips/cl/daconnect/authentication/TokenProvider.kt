/*
 * Declares synchronous getters that return the access token and ID token as strings.
 */
package com.philips.cl.daconnect.authentication

interface TokenProvider {

    fun getAccessToken_zTE6iSI(): String

    fun getIdToken_upSe8GY(): String
}
