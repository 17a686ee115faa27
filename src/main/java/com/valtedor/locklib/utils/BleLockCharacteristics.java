/*
 * Gathers as constants the UUIDs a client uses to find the service and its four characteristics
 * after connecting.
 */
package com.valtedor.locklib.utils;

import com.valtedor.locklib.entity.ApiBleCode;

import java.util.UUID;

/**
 * The GATT service of the module's BLE link and its characteristics: notifications and commands
 * for the provisioning exchange, and a write/read pair for the command-line (log) channel.
 * The service is the one the scanner filters on; the characteristics sit on the same base UUID.
 */
public class BleLockCharacteristics {
    /**
     * Taken from ApiBleCode rather than written again, so the two always agree.
     */
    public static final UUID LOCK_SERVICE_UUID = ApiBleCode.LBS_UUID_SERVICE;
    /**
     * UUID.fromString runs when the class loads, so malformed text here would make every use of
     * this class fail.
     */
    public static final UUID NOTIFICATION_UUID = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    public static final UUID COMMAND_UUID = UUID.fromString("00001525-1212-efde-1523-785feabcd123");
    public static final UUID UUID_LOG_WRITE = UUID.fromString("00001526-1212-efde-1523-785feabcd123");
    public static final UUID UUID_LOG_READ = UUID.fromString("00001527-1212-efde-1523-785feabcd123");
}
