package espressif;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import unnamed.ProtoErrors;

/**
 * Stand-in for the Espressif provisioning library's CmdScanStart (wifi_scan.proto): a request to start a Wi-Fi scan
 * (library not served; the package's other messages are in the tree). Only the members the
 * package calls, and the fields, so that it parses and serialises as protobuf-lite.
 */
public final class WifiScan$CmdScanStart extends GeneratedMessageLite<WifiScan$CmdScanStart, WifiScan$CmdScanStart.CmdScanStartBuilder> implements MessageLiteOrBuilder {
    private static final WifiScan$CmdScanStart DEFAULT_INSTANCE;
    private static volatile Parser<WifiScan$CmdScanStart> PARSER;
    private boolean blocking_;
    private boolean passive_;
    private int groupChannels_;
    private int periodMs_;

    private WifiScan$CmdScanStart() {
    }

    public boolean getBlocking() {
        return blocking_;
    }

    public boolean getPassive() {
        return passive_;
    }

    public int getGroupChannels() {
        return groupChannels_;
    }

    public int getPeriodMs() {
        return periodMs_;
    }

    public static WifiScan$CmdScanStart getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CmdScanStartBuilder newBuilder(WifiScan$CmdScanStart prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class CmdScanStartBuilder extends GeneratedMessageLite.Builder<WifiScan$CmdScanStart, CmdScanStartBuilder> implements MessageLiteOrBuilder {
        private CmdScanStartBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiScan$CmdScanStart();
            case NEW_BUILDER:
                return new CmdScanStartBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0007\u0002\u0007\u0003\u000b\u0004\u000b", new Object[]{"blocking_", "passive_", "groupChannels_", "periodMs_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiScan$CmdScanStart> parser = PARSER;
                if (parser == null) {
                    synchronized (WifiScan$CmdScanStart.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WifiScan$CmdScanStart>(DEFAULT_INSTANCE);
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
        DEFAULT_INSTANCE = new WifiScan$CmdScanStart();
        GeneratedMessageLite.registerDefaultInstance(WifiScan$CmdScanStart.class, DEFAULT_INSTANCE);
    }
}