package espressif;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import unnamed.BuilderAccessor;
import unnamed.ProtoErrors;

public  final class WifiScan$RespScanStatus extends
    GeneratedMessageLite<
        WifiScan$RespScanStatus, WifiScan$RespScanStatus.RespScanStatusBuilder> implements
    MessageLiteOrBuilder {
  private WifiScan$RespScanStatus() {
  }
  public static final int SCAN_FINISHED_FIELD_NUMBER = 1;
  private boolean scanFinished_;

  public boolean getScanFinished() {
    return scanFinished_;
  }

  private void clearScanFinished() {

    scanFinished_ = false;
  }

  private void setScanFinished(boolean value) {

    scanFinished_ = value;
  }

  public static final int RESULT_COUNT_FIELD_NUMBER = 2;
  private int resultCount_;

  public int getResultCount() {
    return resultCount_;
  }

  private void clearResultCount() {

    resultCount_ = 0;
  }

  private void setResultCount(int value) {
    
    resultCount_ = value;
  }

  public static void access$1500(WifiScan$RespScanStatus message, boolean value) {
    message.setScanFinished(value);
  }

  public static void access$1600(WifiScan$RespScanStatus message) {
    message.clearScanFinished();
  }

  public static void access$1700(WifiScan$RespScanStatus message, int value) {
    message.setResultCount(value);
  }

  public static void access$1800(WifiScan$RespScanStatus message) {
    message.clearResultCount();
  }


  public static WifiScan$RespScanStatus parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanStatus parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanStatus parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanStatus parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanStatus parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanStatus parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanStatus parseFrom(InputStream input)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanStatus parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WifiScan$RespScanStatus parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanStatus parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WifiScan$RespScanStatus parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanStatus parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RespScanStatusBuilder newBuilder() {
    return (RespScanStatusBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static RespScanStatusBuilder newBuilder(WifiScan$RespScanStatus prototype) {
    return (RespScanStatusBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class RespScanStatusBuilder extends
      GeneratedMessageLite.Builder<
        WifiScan$RespScanStatus, RespScanStatusBuilder> implements
      MessageLiteOrBuilder {
    // Used by dynamicMethod when a new builder is requested
    public RespScanStatusBuilder(BuilderAccessor accessor) {
      this();
    }

    public RespScanStatusBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @java.lang.SuppressWarnings({"unchecked"})
  @java.lang.Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WifiScan$RespScanStatus();
      }
      case NEW_BUILDER: {
        return new RespScanStatusBuilder(null);
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "scanFinished_",
            "resultCount_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0007\u0002\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<WifiScan$RespScanStatus> parser = PARSER;
        if (parser == null) {
          synchronized (WifiScan$RespScanStatus.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WifiScan$RespScanStatus>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      break;
    }
    default: {
      ProtoErrors.unsupported();
      break;
    }
    }
    return null;
  }


  private static final WifiScan$RespScanStatus DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WifiScan$RespScanStatus();
    GeneratedMessageLite.registerDefaultInstance(
      WifiScan$RespScanStatus.class, DEFAULT_INSTANCE);
  }

  public static WifiScan$RespScanStatus getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WifiScan$RespScanStatus> PARSER;

  public static Parser<WifiScan$RespScanStatus> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
