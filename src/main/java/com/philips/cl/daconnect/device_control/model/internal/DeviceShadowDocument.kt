/*
 * Models a device shadow with desired and reported state, and folds another document into this
 * one. merge(other) takes the timestamp and version from the other document and combines each
 * state section. When both sides have a section, a reflective merge rebuilds it through its
 * primary constructor. That merge recurses into nested data classes, joins maps, and otherwise
 * prefers the other side's non-null values.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor
import unnamed.IllegalStates

data class DeviceShadowDocument(
    @SerializedName("state") val state: State,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("version") val version: Int
) {

    data class State(
        @SerializedName("desired") val desired: Desired?,
        @SerializedName("reported") val reported: Reported?
    ) {

        data class Desired(
            @SerializedName("powerOn") val powerOn: Boolean?
        )

        /**
         * Scalar fields here merge by taking the incoming value unless it is null, while
         * timezones, being a data class, is merged field by field.
         */
        data class Reported(
            @SerializedName("ncpFirmwareVersion") val ncpFirmwareVersion: String,
            @SerializedName("hostFirmwareVersion") val hostFirmwareVersion: String,
            @SerializedName("powerOn") val powerOn: Boolean,
            @SerializedName("productError") val productError: String?,
            @SerializedName("productState") val productState: String,
            @SerializedName("connected") val connected: Boolean,
            @SerializedName("timezones") val timezones: Timezones,
            @SerializedName("locale") val locale: String,
            @SerializedName("sub") val subscriptionLevel: Int?,
            @SerializedName("fcRst") val shouldFactoryReset: Boolean?,
            @SerializedName("ota") val ota: Int?
        ) {

            data class Timezones(
                @SerializedName("posix") val posix: String,
                @SerializedName("iana") val iana: String
            )
        }
    }

    /**
     * Returns a new document and leaves both inputs unchanged; e.g. this desired powerOn true
     * against other's null keeps true, while reported powerOn true against other's false gives
     * false.
     */
    fun merge(other: DeviceShadowDocument): DeviceShadowDocument {
        // When this side has a desired state but the other does not, this side's desired is kept;
        // only when this side has none is the other's used.
        val desired = state.desired?.let { stateDesired ->
            other.state.desired?.let { otherStateDesired -> merge(stateDesired, otherStateDesired) } ?: stateDesired
        } ?: other.state.desired

        // As with desired, a null result from the reflective merge falls back to this side's
        // section, not the other's.
        val reported = state.reported?.let { stateReported ->
            other.state.reported?.let { otherStateReported -> merge(stateReported, otherStateReported) } ?: stateReported
        } ?: other.state.reported

        // Timestamp and version come from other even when its state sections were null, so the
        // result is always stamped as other's.
        return copy(
            state = State(
                desired = desired,
                reported = reported
            ),
            timestamp = other.timestamp,
            version = other.version
        )
    }

    /**
     * Builds a new T by calling its primary constructor with one merged value per parameter,
     * matched to declared properties by name, so every constructor parameter needs a same-named
     * property.
     */
    private fun <T : Any> merge(thisMerge: T, other: T): T? {
        val declaredProperties: Collection<KProperty1<T, *>> = (thisMerge::class.declaredMemberProperties as Collection<KProperty1<T, *>>)
        val propertiesNameMap: Map<String, KProperty1<T, *>> = declaredProperties.associateBy { property -> property.name }

        // The !! throws if the class has no primary constructor.
        val dataClassConstructor = thisMerge::class.primaryConstructor!!
        val propertyParameterMap: Map<KParameter, Any?> = dataClassConstructor.parameters.associateWith { parameter ->
            val property = propertiesNameMap[parameter.name]
            if (property == null) {
                IllegalStates.fail("property for ${parameter.name} was null")
                // associateWith is inline, so this return exits merge itself with null, and
                // callers then use a side's own value instead.
                return null
            }
            // For a nullable type such as Boolean?, the classifier is still Boolean, so
            // nullability does not change which branch is taken.
            val classifier = property.returnType.classifier as KClass<*>
            // Nested data classes and maps are merged, any other value takes the last non-null one
            if (classifier.isData || classifier.isSubclassOf(Map::class)) {
                mergeData(property as KProperty1<T, Any?>, thisMerge, other)
            } else {
                lastNonNull(property as KProperty1<T, Any?>, thisMerge, other)
            }
        }

        // Every parameter is in the map, so constructor defaults are never used.
        return dataClassConstructor.callBy(propertyParameterMap)
    }

    /**
     * A null right keeps left; two maps are joined; two non-null objects merge recursively; any
     * branch that yields null ends with right's value.
     */
    private fun <T : Any> mergeData(property: KProperty1<out T, Any?>, left: T, right: T): Any? {
        val leftData = property.getter.call(left)
        val rightData = property.getter.call(right)

        if (rightData == null) {
            return leftData
        }

        val classifier = property.returnType.classifier as KClass<*>
        return when {
            classifier.isSubclassOf(Map::class) -> {
                val nestedLeft = leftData as? Map<*, *>
                val nestedRight = rightData as Map<*, *>

                // Right's entries win on equal keys, e.g. {a=1, b=2} plus {b=3} gives {a=1, b=3};
                // a non-map left yields null and so right.
                nestedLeft?.run { plus(nestedRight) }
            }
            leftData != null -> {
                // If this recursive merge returns null because a property was missing, the elvis
                // below returns right.
                merge(leftData, rightData)
            }
            else -> {
                null
            }
        } ?: rightData
    }

    /**
     * Right wins when non-null: left true, right false gives false; right null keeps left.
     */
    private fun <T : Any> lastNonNull(property: KProperty1<out T, Any?>, left: T, right: T): Any? =
        property.getter.call(right) ?: property.getter.call(left)

    /**
     * Reads timestamp as whole epoch seconds at UTC, independent of the host zone, so 90 gives
     * 00:01:30.
     */
    val localDateTime: LocalDateTime
        get() =
            LocalDateTime.ofEpochSecond(
                timestamp,
                0,
                ZoneOffset.UTC
            )
}
