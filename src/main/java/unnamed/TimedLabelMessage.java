/*
 * A generated-style message with a label string and a long timestamp, each flagged in bitField0
 * when set. The Builder first calls copyOnWrite so that edits go to its own instance, then reaches
 * the private setters through the static apply helpers. dispatchMethod answers the message
 * runtime's requests for a new instance, a builder, schema info, the default instance or the
 * parser.
 */
package unnamed;

public final class TimedLabelMessage extends GeneratedMessage implements MessageOrBuilder2 {
  public static final class Builder extends GeneratedMessage.BaseBuilder implements MessageOrBuilder2 {
    public Builder(EnumSwitchMap switchMap) {
      this();
    }

    public Builder() {
      super(TimedLabelMessage.getDefaultInstance());
    }

    public final TimedLabelMessage.Builder setTimestamp(long timestamp) {
      // copyOnWrite runs before every change so that a builder started from the shared default
      // instance never alters that instance.
      copyOnWrite();
      TimedLabelMessage.applyTimestamp((TimedLabelMessage) this.instance, timestamp);
      return this;
    }

    public final TimedLabelMessage.Builder setLabel(String str) {
      copyOnWrite();
      TimedLabelMessage.applyLabel((TimedLabelMessage) this.instance, str);
      return this;
    }
  }

  private static final TimedLabelMessage DEFAULT_INSTANCE = new TimedLabelMessage();
  private static volatile MessageParser PARSER = null;
  private int bitField0;
  private String label = "";
  private long timestampMillis;

  static {
    GeneratedMessage.registerDefaultInstance(TimedLabelMessage.class, DEFAULT_INSTANCE);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  private final void setTimestamp(long timestamp) {
    // Bit 2 marks the timestamp as set and bit 1 the label; for example, after both setters run,
    // bitField0 is 3.
    this.bitField0 |= 2;
    this.timestampMillis = timestamp;
  }

  private final void setLabel(String str) {
    // A null label throws NullPointerException here, before bitField0 or the field change.
    str.getClass();
    this.bitField0 |= 1;
    this.label = str;
  }

  public static void applyTimestamp(TimedLabelMessage message, long timestamp) {
    message.setTimestamp(timestamp);
  }

  public static void applyLabel(TimedLabelMessage message, String str) {
    message.setLabel(str);
  }

  public static TimedLabelMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dispatchMethod(int method, Object arg0, Object arg1) {
    // method counts from 1, so it is shifted down by one to index ordinalMap, whose entry picks
    // the operation handled below.
    int operation = EnumSwitchMap.ordinalMap[method - 1];
    if (operation == 1) {
      return new TimedLabelMessage();
    }
    if (operation == 2) {
      return new Builder(null);
    }
    if (operation == 3) {
      return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
    }
    if (operation == 4) {
      return DEFAULT_INSTANCE;
    }
    if (operation == 5) {
      // This is double-checked locking on the volatile PARSER, so exactly one DefaultParser is
      // created and every thread sees it fully built.
      MessageParser parser = PARSER;
      if (parser == null) {
        synchronized (TimedLabelMessage.class) {
          parser = PARSER;
          if (parser == null) {
            parser = new GeneratedMessage.DefaultParser(DEFAULT_INSTANCE);
            PARSER = parser;
          }
        }
      }
      return parser;
    } else if (operation == 6) {
      return (byte) 1;
    } else {
      // Operation 7 returns null; any other unmatched value first goes to ProtoErrors.unsupported.
      if (operation != 7) {
        ProtoErrors.unsupported();
      }
      return null;
    }
  }
}
