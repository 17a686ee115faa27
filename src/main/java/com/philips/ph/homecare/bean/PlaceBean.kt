/*
 * Holds one place shown by the app, built from a database cursor, a JSON object or a Parcel. Each
 * source fills a different set of fields. The Parcel form writes and reads the same seven fields
 * in the same order. copy covers those seven fields plus sourceType. The type string drives the
 * station and locality checks, and together with level it decides isLocked.
 */
package com.philips.ph.homecare.bean

import android.database.Cursor
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class PlaceBean : Parcelable {
    var placeId: String? = null
    var placeName: String? = null
    var type: String? = null
    var orderIndex: Int = 0
    var lat: Double = 0.0
    var lon: Double = 0.0
    @JvmField
    var briefText: String? = null
    @JvmField
    var briefColor: Int = 0
    var description: String? = null

    /**
     * Every constructor leaves this at 2; only copy carries another value across.
     */
    var sourceType: Int = 2

    constructor()

    /**
     * Only four columns are read here, so lat and lon stay 0.0 and briefColor stays 0.
     */
    constructor(c: Cursor) {
        placeId = c.getString(c.getColumnIndex("place_id"))
        placeName = c.getString(c.getColumnIndex("place_name"))
        type = c.getString(c.getColumnIndex("type"))
        orderIndex = c.getInt(c.getColumnIndex("order_index"))
    }

    /**
     * With the literal on the left, a null type simply yields false.
     */
    val isSublocality: Boolean
        get() = "sublocality".equals(type)

    val isLocality: Boolean
        get() = "locality".equals(type)

    val isStation: Boolean
        get() = "station".equals(type)

    /**
     * The read order must mirror writeToParcel exactly. orderIndex, description, sourceType and
     * level are not carried and come back as defaults.
     */
    constructor(`in`: Parcel) {
        placeId = `in`.readString()
        placeName = `in`.readString()
        type = `in`.readString()
        lat = `in`.readDouble()
        lon = `in`.readDouble()
        briefText = `in`.readString()
        briefColor = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placeId)
        dest.writeString(placeName)
        dest.writeString(type)
        dest.writeDouble(lat)
        dest.writeDouble(lon)
        dest.writeString(briefText)
        dest.writeInt(briefColor)
    }

    /**
     * A null obj leaves every default. org.json's optDouble gives NaN for a missing lat or lon,
     * and optString gives an empty string.
     */
    constructor(obj: JSONObject?) {
        if (obj != null) {
            placeName = obj.optString("name")
            placeId = obj.optString("place_id")
            type = obj.optString("type")
            description = obj.optString("description")
            lat = obj.optDouble("lat")
            lon = obj.optDouble("lon")
            val brief = obj.optJSONObject("brief")
            if (brief != null) {
                briefText = brief.optString("text")
                val color = brief.optString("color")
                // An empty colour keeps briefColor at 0. A non-empty one such as "#FF0000" parses
                // to 0xFFFF0000, and an unparseable one makes Color.parseColor throw.
                if (color.isNotEmpty()) {
                    briefColor = Color.parseColor(color)
                }
            }
        }
    }

    /**
     * description, orderIndex and level are not copied and keep their defaults in the new object.
     */
    fun copy(): PlaceBean {
        val p = PlaceBean()
        p.placeId = placeId
        p.placeName = placeName
        p.type = type
        p.briefText = briefText
        p.briefColor = briefColor
        p.lat = lat
        p.lon = lon
        p.sourceType = sourceType
        return p
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlaceBean> = object : Parcelable.Creator<PlaceBean> {
            override fun createFromParcel(`in`: Parcel): PlaceBean {
                return PlaceBean(`in`)
            }

            override fun newArray(size: Int): Array<PlaceBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * No constructor sets level, so it stays 0 and isLocked then depends on isStation alone.
     */
    var level: Int = 0

    /**
     * A level-1 place or a station ends the drill-down: it has no child list to open.
     */
    fun isLocked(): Boolean = 1 == level || isStation
}
