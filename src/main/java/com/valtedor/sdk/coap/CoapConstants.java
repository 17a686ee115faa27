/*
 * Collects the CoAP scheme, port, resource paths, reply bodies and option codes used for finding
 * and talking to devices on the LAN. The discovery paths are appended to a host read from a system
 * property, with a local default, that already ends in a slash.
 */
package com.valtedor.sdk.coap;

public class CoapConstants {

    public static final String SCHEME = "coap://";
    public static final String SYNC_HOST = "192.168.199.204";
    /** The discovery target (224.0.1.187:5683 on a phone's LAN); setting homecare.mxchip.discovery. */
    private static final String HOST = System.getProperty("homecare.mxchip.discovery", "127.0.0.1:5683") + "/";


    /**
     * The same port also appears as literal text inside SYNC_URI; changing one does not change the
     * other.
     */
    public static final int DEFAULT_PORT = 5683;
    /**
     * Starts with the port, so it is meant to be appended directly after a bare host.
     */
    public static final String SYNC_URI = ":5683/sys/dev/sync";
    public static final String CONTROL_URI = "/sys/dev/control";
    public static final String STATUS_URI = "/sys/dev/status";
    public static final String SEND_MSG_SUCC = "{\"status\":\"success\"}";
    public static final String SEND_MSG_FAIL = "{\"status\":\"failed\"}";

    /**
     * 停止局域网设备搜索的消息标识
     */
    public static final int CANCEL_SEARCH_DEVICE_FLAG = 1;

    /**
     * 非加密设备的发现地址
     */
    public static final String OLD_DEVICE_FOUND_DEVICE_URI = HOST + "sys/dev/info";
    /**
     * 非加密设备的设备Option
     */
    public static final String OPTION_ENCRYPT_FLAG = "1";

    /**
     * 加密设备的发现地址（返回加密的设备ID与设备TOKEN）
     */
    public static final String ENCRYPTION_DEVICE_FOUND_DEVICE_URI = HOST + "sys/dev/info/encryption";
    /**
     * 加密设备的设备 Option
     */
    public static final String OPTION_DEVICE_ENCRYPTION_FLAG = "3";
    /**
     * 找到的设备密码值
     */
    public static String FOUND_DEVICE_SECRET = "YOUR_DEVICE_SECRET";
    /**
     * 找到的设备密码初始值
     */
    public static final String FOUND_DEVICE_SECRET_DEF = "YOUR_DEVICE_SECRET";
    /**
     * 用户设置发送tls
     */
    public static final String SEND_DEVICE_TLS = "sys/dev/info/tls";

    /**
     * 7 has bits 1, 2 and 4 all set, the same bits FogCoap tests when it picks an engine.
     */
    public static final int OPTION_DEVICE_BIND_BY_DEVICE = 7;
}
