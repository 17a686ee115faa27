package espressif;

import com.google.protobuf.AbstractMessageLite;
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
import java.util.List;

import unnamed.BuilderAccessor;
import unnamed.ProtoErrors;
import unnamed.WiFiScanResultOrBuilder;

public  final class WifiScan$RespScanResult extends
    GeneratedMessageLite<
        WifiScan$RespScanResult, WifiScan$RespScanResult.RespScanResultBuilder> implements
    MessageLiteOrBuilder {
  private WifiScan$RespScanResult() {
    entries_ = emptyProtobufList();
  }
  public static final int ENTRIES_FIELD_NUMBER = 1;
  private Internal.ProtobufList<WifiScan$WiFiScanResult> entries_;

  public List<WifiScan$WiFiScanResult> getEntriesList() {
    return entries_;
  }

  public List<? extends WiFiScanResultOrBuilder> 
      getEntriesOrBuilderList() {
    return entries_;
  }

  public int getEntriesCount() {
    return entries_.size();
  }

  public WifiScan$WiFiScanResult getEntries(int index) {
    return entries_.get(index);
  }

  public WiFiScanResultOrBuilder getEntriesOrBuilder(
      int index) {
    return entries_.get(index);
  }
  private void ensureEntriesIsMutable() {
    if (!entries_.isModifiable()) {
      entries_ =
          GeneratedMessageLite.mutableCopy(entries_);
     }
  }

  private void setEntries(
      int index, WifiScan$WiFiScanResult value) {
    value.getClass();
  ensureEntriesIsMutable();
    entries_.set(index, value);
  }

  private void setEntries(
      int index, WifiScan$WiFiScanResult.WiFiScanResultBuilder builderForValue) {
    ensureEntriesIsMutable();
    entries_.set(index, builderForValue.build());
  }

  private void addEntries(WifiScan$WiFiScanResult value) {
    value.getClass();
  ensureEntriesIsMutable();
    entries_.add(value);
  }

  private void addEntries(
      int index, WifiScan$WiFiScanResult value) {
    value.getClass();
  ensureEntriesIsMutable();
    entries_.add(index, value);
  }

  private void addEntries(
      WifiScan$WiFiScanResult.WiFiScanResultBuilder builderForValue) {
    ensureEntriesIsMutable();
    entries_.add(builderForValue.build());
  }

  private void addEntries(
      int index, WifiScan$WiFiScanResult.WiFiScanResultBuilder builderForValue) {
    ensureEntriesIsMutable();
    entries_.add(index, builderForValue.build());
  }

  private void addAllEntries(
      Iterable<? extends WifiScan$WiFiScanResult> values) {
    ensureEntriesIsMutable();
    AbstractMessageLite.addAll(
        values, entries_);
  }

  private void clearEntries() {
    entries_ = emptyProtobufList();
  }

  private void removeEntries(int index) {
    ensureEntriesIsMutable();
    entries_.remove(index);
  }

  public static void access$4000(WifiScan$RespScanResult message, int index, WifiScan$WiFiScanResult value) {
    message.setEntries(index, value);
  }

  public static void access$4100(WifiScan$RespScanResult message, int index,
      WifiScan$WiFiScanResult.WiFiScanResultBuilder builderForValue) {
    message.setEntries(index, builderForValue);
  }

  public static void access$4200(WifiScan$RespScanResult message, WifiScan$WiFiScanResult value) {
    message.addEntries(value);
  }

  public static void access$4300(WifiScan$RespScanResult message, int index, WifiScan$WiFiScanResult value) {
    message.addEntries(index, value);
  }

  public static void access$4400(WifiScan$RespScanResult message,
      WifiScan$WiFiScanResult.WiFiScanResultBuilder builderForValue) {
    message.addEntries(builderForValue);
  }

  public static void access$4500(WifiScan$RespScanResult message, int index,
      WifiScan$WiFiScanResult.WiFiScanResultBuilder builderForValue) {
    message.addEntries(index, builderForValue);
  }

  public static void access$4600(WifiScan$RespScanResult message, Iterable values) {
    message.addAllEntries(values);
  }

  public static void access$4700(WifiScan$RespScanResult message) {
    message.clearEntries();
  }

  public static void access$4800(WifiScan$RespScanResult message, int index) {
    message.removeEntries(index);
  }

  public static WifiScan$RespScanResult parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanResult parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanResult parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanResult parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanResult parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WifiScan$RespScanResult parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return  parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WifiScan$RespScanResult parseFrom(InputStream input)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanResult parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WifiScan$RespScanResult parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanResult parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WifiScan$RespScanResult parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WifiScan$RespScanResult parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RespScanResultBuilder newBuilder() {
    return (RespScanResultBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static RespScanResultBuilder newBuilder(WifiScan$RespScanResult prototype) {
    return (RespScanResultBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class RespScanResultBuilder extends
      GeneratedMessageLite.Builder<
        WifiScan$RespScanResult, RespScanResultBuilder> implements
      MessageLiteOrBuilder {
    // Used by dynamicMethod when a new builder is requested
    public RespScanResultBuilder(BuilderAccessor accessor) {
      this();
    }

    public RespScanResultBuilder() {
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
        return new WifiScan$RespScanResult();
      }
      case NEW_BUILDER: {
        return new RespScanResultBuilder(null);
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "entries_",
            WifiScan$WiFiScanResult.class,
          };
          String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<WifiScan$RespScanResult> parser = PARSER;
        if (parser == null) {
          synchronized (WifiScan$RespScanResult.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WifiScan$RespScanResult>(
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


  private static final WifiScan$RespScanResult DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WifiScan$RespScanResult();
    GeneratedMessageLite.registerDefaultInstance(
      WifiScan$RespScanResult.class, DEFAULT_INSTANCE);
  }

  public static WifiScan$RespScanResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WifiScan$RespScanResult> PARSER;

  public static Parser<WifiScan$RespScanResult> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
