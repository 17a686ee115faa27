package unnamed

/**
 * A device function (purify, fan, heat, humidify ...) under the name the control and schedule
 * screens use.
 */
typealias FunctionMode = GearMode
