package espressif;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import unnamed.ProtoErrors;

/**
 * Stand-in for the Espressif provisioning library's CmdScanResult (wifi_scan.proto): a request for a page of scan results
 * (library not served; the package's other messages are in the tree). Only the members the
 * package calls, and the fields, so that it parses and serialises as protobuf-lite.
 */
public final class WifiScan$CmdScanResult extends GeneratedMessageLite<WifiScan$CmdScanResult, WifiScan$CmdScanResult.CmdScanResultBuilder> implements MessageLiteOrBuilder {
    private static final WifiScan$CmdScanResult DEFAULT_INSTANCE;
    private static volatile Parser<WifiScan$CmdScanResult> PARSER;
    private int startIndex_;
    private int count_;

    private WifiScan$CmdScanResult() {
    }

    public int getStartIndex() {
        return startIndex_;
    }

    public int getCount() {
        return count_;
    }

    public static WifiScan$CmdScanResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CmdScanResultBuilder newBuilder(WifiScan$CmdScanResult prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class CmdScanResultBuilder extends GeneratedMessageLite.Builder<WifiScan$CmdScanResult, CmdScanResultBuilder> implements MessageLiteOrBuilder {
        private CmdScanResultBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiScan$CmdScanResult();
            case NEW_BUILDER:
                return new CmdScanResultBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002\u000b", new Object[]{"startIndex_", "count_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiScan$CmdScanResult> parser = PARSER;
                if (parser == null) {
                    synchronized (WifiScan$CmdScanResult.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WifiScan$CmdScanResult>(DEFAULT_INSTANCE);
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
        DEFAULT_INSTANCE = new WifiScan$CmdScanResult();
        GeneratedMessageLite.registerDefaultInstance(WifiScan$CmdScanResult.class, DEFAULT_INSTANCE);
    }
}