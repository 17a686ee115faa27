package unnamed

/**
 * The purifier control interface under the name the schedule screens and the home presenter use.
 */
typealias AirPurifierApi = DeviceControl
