/*
 * Holds an invitation's id, code, device id, optional nickname and expiry time as a Gson-mapped
 * object. Code outside the class can read these properties but cannot set them. Unlike a data
 * class, it writes equals, hashCode and toString by hand over the same five fields. Adding a field
 * therefore means updating all three.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

class DeviceInvitationResponse(id: String, code: String, deviceId: String, nickname: String?, expiresAt: Long) {
    @SerializedName("id")
    var id: String = id
        private set

    @SerializedName("code")
    var code: String = code
        private set

    @SerializedName("deviceId")
    var deviceId: String = deviceId
        private set

    @SerializedName("nickname")
    var nickname: String? = nickname
        private set

    @SerializedName("expiresAt")
    var expiresAt: Long = expiresAt
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInvitationResponse) return false

        if (id != other.id) return false
        if (code != other.code) return false
        if (deviceId != other.deviceId) return false
        if (nickname != other.nickname) return false
        return expiresAt == other.expiresAt
    }

    /**
     * Folds the five field hashes together by multiplying by 31 at each step, and a null nickname
     * adds 0. Objects that equals treats as equal therefore always get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + expiresAt.hashCode()
        return result
    }

    override fun toString(): String = "DeviceInvitationResponse(id=$id, code=$code, deviceId=$deviceId, nickname=$nickname, expiresAt=$expiresAt)"
}
