/*
 * Holds one fixed service UUID that scan filtering compares against the UUIDs a device advertises.
 */
package com.valtedor.locklib.entity;

import java.util.UUID;

public class ApiBleCode {
    public static final UUID LBS_UUID_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");

}
