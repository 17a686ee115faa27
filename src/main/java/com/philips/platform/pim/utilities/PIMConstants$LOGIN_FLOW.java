/*
 * Enumerates three login flow values: DEFAULT, MIGRATION and WeChat.
 */
package com.philips.platform.pim.utilities;

public enum PIMConstants$LOGIN_FLOW {
    DEFAULT,
    MIGRATION,
    WeChat
}
