package espressif;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import unnamed.ProtoErrors;
import unnamed.WiFiScanResultOrBuilder;

/**
 * Stand-in for the Espressif provisioning library's WiFiScanResult (wifi_scan.proto): one access point found by the scan
 * (library not served; the package's other messages are in the tree). Only the members the
 * package calls, and the fields, so that it parses and serialises as protobuf-lite.
 */
public final class WifiScan$WiFiScanResult extends GeneratedMessageLite<WifiScan$WiFiScanResult, WifiScan$WiFiScanResult.WiFiScanResultBuilder> implements WiFiScanResultOrBuilder {
    private static final WifiScan$WiFiScanResult DEFAULT_INSTANCE;
    private static volatile Parser<WifiScan$WiFiScanResult> PARSER;
    private ByteString ssid_ = ByteString.EMPTY;
    private int channel_;
    private int rssi_;
    private ByteString bssid_ = ByteString.EMPTY;
    private int auth_;

    private WifiScan$WiFiScanResult() {
    }

    public ByteString getSsid() {
        return ssid_;
    }

    public int getChannel() {
        return channel_;
    }

    public int getRssi() {
        return rssi_;
    }

    public ByteString getBssid() {
        return bssid_;
    }

    public int getAuthValue() {
        return auth_;
    }

    public static WifiScan$WiFiScanResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WiFiScanResultBuilder newBuilder(WifiScan$WiFiScanResult prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class WiFiScanResultBuilder extends GeneratedMessageLite.Builder<WifiScan$WiFiScanResult, WiFiScanResultBuilder> implements MessageLiteOrBuilder {
        private WiFiScanResultBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiScan$WiFiScanResult();
            case NEW_BUILDER:
                return new WiFiScanResultBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\n\u0002\u000b\u0003\u0004\u0004\n\u0005\u000c", new Object[]{"ssid_", "channel_", "rssi_", "bssid_", "auth_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiScan$WiFiScanResult> parser = PARSER;
                if (parser == null) {
                    synchronized (WifiScan$WiFiScanResult.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WifiScan$WiFiScanResult>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                ProtoErrors.unsupported();
                return null;
        }
    }

    static {
        DEFAULT_INSTANCE = new WifiScan$WiFiScanResult();
        GeneratedMessageLite.registerDefaultInstance(WifiScan$WiFiScanResult.class, DEFAULT_INSTANCE);
    }
}