package espressif;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import unnamed.ProtoErrors;

/**
 * Stand-in for the Espressif provisioning library's CmdScanStatus (wifi_scan.proto): a request for the scan's progress; no fields
 * (library not served; the package's other messages are in the tree). Only the members the
 * package calls, and the fields, so that it parses and serialises as protobuf-lite.
 */
public final class WifiScan$CmdScanStatus extends GeneratedMessageLite<WifiScan$CmdScanStatus, WifiScan$CmdScanStatus.CmdScanStatusBuilder> implements MessageLiteOrBuilder {
    private static final WifiScan$CmdScanStatus DEFAULT_INSTANCE;
    private static volatile Parser<WifiScan$CmdScanStatus> PARSER;

    private WifiScan$CmdScanStatus() {
    }

    public static WifiScan$CmdScanStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CmdScanStatusBuilder newBuilder(WifiScan$CmdScanStatus prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class CmdScanStatusBuilder extends GeneratedMessageLite.Builder<WifiScan$CmdScanStatus, CmdScanStatusBuilder> implements MessageLiteOrBuilder {
        private CmdScanStatusBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiScan$CmdScanStatus();
            case NEW_BUILDER:
                return new CmdScanStatusBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", new Object[]{});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiScan$CmdScanStatus> parser = PARSER;
                if (parser == null) {
                    synchronized (WifiScan$CmdScanStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WifiScan$CmdScanStatus>(DEFAULT_INSTANCE);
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
        DEFAULT_INSTANCE = new WifiScan$CmdScanStatus();
        GeneratedMessageLite.registerDefaultInstance(WifiScan$CmdScanStatus.class, DEFAULT_INSTANCE);
    }
}