/*
 * Groups shared constants: an integer check code, a key string, and three string command codes "1"
 * to "3".
 */
package com.valtedor.locklib.entity;

public class Constants {
    public static final int CHECK_APP=1;
    public static final String KEY="YOUR_16_BYTE_KEY";
    public static final String CHECK_CONNECT_ORDER="1";
    public static final String SEND_OPEN_ORDER="2";
    public static final String CLI_RECEIVE="3";
}
