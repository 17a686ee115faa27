package espressif;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import unnamed.BuilderMarker;
import unnamed.FailReason;
import unnamed.ProtoErrors;
import unnamed.ScanStatusCode;
import unnamed.StaState;

public  final class WifiConfig$RespGetStatus extends
        GeneratedMessageLite<WifiConfig$RespGetStatus, WifiConfig$RespGetStatus.RespGetStatusBuilder>
        implements MessageLiteOrBuilder {
    public static final int STATUS_FIELD_NUMBER = 1;
    public static final int STA_STATE_FIELD_NUMBER = 2;
    public static final int FAIL_REASON_FIELD_NUMBER = 10;
    public static final int CONNECTED_FIELD_NUMBER = 11;
    private static final WifiConfig$RespGetStatus DEFAULT_INSTANCE = new WifiConfig$RespGetStatus();
    private static volatile Parser<WifiConfig$RespGetStatus> PARSER;
    private int stateCase_ = 0;
    private Object state_;
    private int status_;
    private int staState_;

    private WifiConfig$RespGetStatus() {
    }

    public WifiConfig$RespGetStatus.StateCase getStateCase() {
        return StateCase.forNumber(this.stateCase_);
    }

    private void clearState() {
        this.stateCase_ = 0;
        this.state_ = null;
    }

    public int getStatusValue() {
        return this.status_;
    }

    public ScanStatusCode getStatus() {
        ScanStatusCode result = ScanStatusCode.forNumber(this.status_);
        return result == null ? ScanStatusCode.UNRECOGNIZED : result;
    }

    private void setStatusValue(int value) {
        this.status_ = value;
    }

    private void setStatus(ScanStatusCode value) {
        Objects.requireNonNull(value);
        this.status_ = value.getNumber();
    }

    private void clearStatus() {
        this.status_ = 0;
    }

    public int getStaStateValue() {
        return this.staState_;
    }

    public StaState getStaState() {
        StaState result = StaState.forNumber(this.staState_);
        return result == null ? StaState.UNRECOGNIZED : result;
    }

    private void setStaStateValue(int value) {
        this.staState_ = value;
    }

    private void setStaState(StaState value) {
        Objects.requireNonNull(value);
        this.staState_ = value.getNumber();
    }

    private void clearStaState() {
        this.staState_ = 0;
    }

    public int getFailReasonValue() {
        return this.stateCase_ == 10 ? (Integer)this.state_ : 0;
    }

    public FailReason getFailReason() {
        if (this.stateCase_ == 10) {
            FailReason result = FailReason.forNumber((Integer)this.state_);
            return result == null ? FailReason.UNRECOGNIZED : result;
        }
        return FailReason.AuthError;
    }

    private void setFailReasonValue(int value) {
        this.stateCase_ = 10;
        this.state_ = value;
    }

    private void setFailReason(FailReason value) {
        Objects.requireNonNull(value);
        this.stateCase_ = 10;
        this.state_ = value.getNumber();
    }

    private void clearFailReason() {
        if (this.stateCase_ == 10) {
            this.stateCase_ = 0;
            this.state_ = null;
        }
    }

    public boolean hasConnected() {
        return this.stateCase_ == 11;
    }

    public WifiConstants$WifiConnectedState getConnected() {
        return this.stateCase_ == 11
                ? (WifiConstants$WifiConnectedState)this.state_
                : WifiConstants$WifiConnectedState.getDefaultInstance();
    }

    private void setConnected(WifiConstants$WifiConnectedState value) {
        Objects.requireNonNull(value);
        this.state_ = value;
        this.stateCase_ = 11;
    }

    private void setConnected(
            WifiConstants$WifiConnectedState.WifiConnectedStateBuilder builderForValue) {
        this.state_ = builderForValue.build();
        this.stateCase_ = 11;
    }

    private void mergeConnected(WifiConstants$WifiConnectedState value) {
        Objects.requireNonNull(value);
        if (this.stateCase_ == 11
                && this.state_ != WifiConstants$WifiConnectedState.getDefaultInstance()) {
            this.state_ = WifiConstants$WifiConnectedState.newBuilder(
                            (WifiConstants$WifiConnectedState)this.state_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.state_ = value;
        }

        this.stateCase_ = 11;
    }

    private void clearConnected() {
        if (this.stateCase_ == 11) {
            this.stateCase_ = 0;
            this.state_ = null;
        }
    }

    public static WifiConfig$RespGetStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RespGetStatusBuilder newBuilder() {
        return (RespGetStatusBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RespGetStatusBuilder newBuilder(WifiConfig$RespGetStatus prototype) {
        return (RespGetStatusBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$RespGetStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$RespGetStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$RespGetStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$RespGetStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$RespGetStatus parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespGetStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$RespGetStatus parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespGetStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$RespGetStatus parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespGetStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$RespGetStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$RespGetStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$RespGetStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$RespGetStatus();
            case NEW_BUILDER:
                return new RespGetStatusBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$RespGetStatus> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$RespGetStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"state_", "stateCase_", "status_", "staState_", WifiConstants$WifiConnectedState.class};
                String info = "\u0000\u0004\u0001\u0000\u0001\u000b\u0004\u0000\u0000\u0000\u0001\f\u0002\f\n?\u0000\u000b<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte)1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                ProtoErrors.unsupported();
                return null;
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$RespGetStatus.class, DEFAULT_INSTANCE);
    }

    public static final class RespGetStatusBuilder extends Builder<
            WifiConfig$RespGetStatus, RespGetStatusBuilder> implements MessageLiteOrBuilder {
        public RespGetStatusBuilder(BuilderMarker marker) {
            this();
        }

        public RespGetStatusBuilder() {
            super(WifiConfig$RespGetStatus.DEFAULT_INSTANCE);
        }
    }

    public enum StateCase implements Internal.EnumLite {
        FAIL_REASON(10),
        CONNECTED(11),
        STATE_NOT_SET(0);

        private final int value;

        @Deprecated
        public static WifiConfig$RespGetStatus.StateCase valueOf(int value) {
            return forNumber(value);
        }

        public static WifiConfig$RespGetStatus.StateCase forNumber(int value) {
            switch(value) {
                case 0:
                    return STATE_NOT_SET;
                case 10:
                    return FAIL_REASON;
                case 11:
                    return CONNECTED;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }

        private StateCase(int value) {
            this.value = value;
        }
    }
}
