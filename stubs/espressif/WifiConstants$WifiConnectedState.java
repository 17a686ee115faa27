package espressif;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import unnamed.ProtoErrors;

/**
 * Stand-in for the Espressif provisioning library's WifiConnectedState (wifi_constants.proto): the station's link once connected
 * (library not served; the package's other messages are in the tree). Only the members the
 * package calls, and the fields, so that it parses and serialises as protobuf-lite.
 */
public final class WifiConstants$WifiConnectedState extends GeneratedMessageLite<WifiConstants$WifiConnectedState, WifiConstants$WifiConnectedState.WifiConnectedStateBuilder> implements MessageLiteOrBuilder {
    private static final WifiConstants$WifiConnectedState DEFAULT_INSTANCE;
    private static volatile Parser<WifiConstants$WifiConnectedState> PARSER;
    private String ip4Addr_ = "";
    private int authMode_;
    private ByteString ssid_ = ByteString.EMPTY;
    private ByteString bssid_ = ByteString.EMPTY;
    private int channel_;

    private WifiConstants$WifiConnectedState() {
    }

    public String getIp4Addr() {
        return ip4Addr_;
    }

    public int getAuthModeValue() {
        return authMode_;
    }

    public ByteString getSsid() {
        return ssid_;
    }

    public ByteString getBssid() {
        return bssid_;
    }

    public int getChannel() {
        return channel_;
    }

    public static WifiConstants$WifiConnectedState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WifiConnectedStateBuilder newBuilder(WifiConstants$WifiConnectedState prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class WifiConnectedStateBuilder extends GeneratedMessageLite.Builder<WifiConstants$WifiConnectedState, WifiConnectedStateBuilder> implements MessageLiteOrBuilder {
        private WifiConnectedStateBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConstants$WifiConnectedState();
            case NEW_BUILDER:
                return new WifiConnectedStateBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u000c\u0003\n\u0004\n\u0005\u0004", new Object[]{"ip4Addr_", "authMode_", "ssid_", "bssid_", "channel_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConstants$WifiConnectedState> parser = PARSER;
                if (parser == null) {
                    synchronized (WifiConstants$WifiConnectedState.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WifiConstants$WifiConnectedState>(DEFAULT_INSTANCE);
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
        DEFAULT_INSTANCE = new WifiConstants$WifiConnectedState();
        GeneratedMessageLite.registerDefaultInstance(WifiConstants$WifiConnectedState.class, DEFAULT_INSTANCE);
    }
}