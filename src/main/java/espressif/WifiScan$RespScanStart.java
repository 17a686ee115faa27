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

public  final class WifiScan$RespScanStart extends
    GeneratedMessageLite<
        WifiScan$RespScanStart, WifiScan$RespScanStart.RespScanStartBuilder> implements
    MessageLiteOrBuilder {
  private WifiScan$RespScanStart() {
  }

  public static WifiScan$RespScanStart parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanStart parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanStart parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanStart parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanStart parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanStart parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanStart parseFrom(InputStream input)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanStart parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WifiScan$RespScanStart parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanStart parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WifiScan$RespScanStart parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanStart parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RespScanStartBuilder newBuilder() {
    return (RespScanStartBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static RespScanStartBuilder newBuilder(WifiScan$RespScanStart prototype) {
    return (RespScanStartBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class RespScanStartBuilder extends
      GeneratedMessageLite.Builder<
        WifiScan$RespScanStart, RespScanStartBuilder> implements
      MessageLiteOrBuilder {
    // Used by dynamicMethod when a new builder is requested
    public RespScanStartBuilder(BuilderAccessor accessor) {
      this();
    }

    public RespScanStartBuilder() {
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
        return new WifiScan$RespScanStart();
      }
      case NEW_BUILDER: {
        return new RespScanStartBuilder(null);
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info =
              "\u0000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<WifiScan$RespScanStart> parser = PARSER;
        if (parser == null) {
          synchronized (WifiScan$RespScanStart.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WifiScan$RespScanStart>(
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


  private static final WifiScan$RespScanStart DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WifiScan$RespScanStart();
    GeneratedMessageLite.registerDefaultInstance(
      WifiScan$RespScanStart.class, DEFAULT_INSTANCE);
  }

  public static WifiScan$RespScanStart getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WifiScan$RespScanStart> PARSER;

  public static Parser<WifiScan$RespScanStart> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
