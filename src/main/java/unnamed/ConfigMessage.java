/*
 * Defines a message with four optional fields, an int, two NestedMessage values and a boolean,
 * whose presence is kept in bitField0. The Builder changes its message by calling ensureMutable
 * and then the static helpers, which reach the private assign methods. dispatch answers the
 * generic message machinery by request kind, and a shared default instance, registered in the
 * static block, backs the getters, newBuilder and the lazily built parser.
 */
package unnamed;

import com.google.protobuf.Parser;

public final class ConfigMessage
        extends GeneratedMessage
        implements MessageOrBuilder2 {
    /**
     * Presence bits: 1 value, 2 firstInner, 4 secondInner, 8 flag; each setter ORs its bit in and
     * nothing here clears one.
     */
    private int bitField0;

    private int value;

    private NestedMessage firstInner;
    private NestedMessage secondInner;

    private boolean flag;

    public final boolean hasValue() {
        return (this.bitField0 & 1) != 0;
    }


    /**
     * Gives the shared default NestedMessage while nothing is assigned, so callers never get null.
     */
    public final NestedMessage getFirstInner() {
        NestedMessage depInner = this.firstInner;
        if (depInner == null)
            return NestedMessage.getDefaultInstance();

        return depInner;
    }

    private final void assignFirstInner(NestedMessage depInner) {
        depInner.getClass();
        this.firstInner = depInner;
        this.bitField0 |= 2;
    }

    public final NestedMessage getSecondInner() {
        NestedMessage depInner = this.secondInner;
        if (depInner == null) {
            return NestedMessage.getDefaultInstance();
        }
        return depInner;
    }

    public final boolean hasSecondInner() {
        return (this.bitField0 & 4) != 0;
    }

    private final void assignSecondInner(NestedMessage depInner) {
        depInner.getClass();
        this.secondInner = depInner;
        this.bitField0 |= 4;
    }
    public final boolean hasFlag() {
        return (this.bitField0 & 8) != 0;
    }

    private final void assignFlag(boolean value) {
        this.bitField0 |= 8;
        this.flag = value;
    }

    /**
     * False both when unset and when set to false; hasFlag tells the two apart.
     */
    public final boolean getFlag() {
        return this.flag;
    }

    public final void setValue(int value) {
        this.bitField0 |= 1;
        this.value = value;
    }
    /**
     * Reads 0 until setValue runs; hasValue tells an explicit 0 from an unset one.
     */
    public final int getValue(){
        return value;
    }
    @Override
    public final Object dispatch(int method, Object arg1, Object arg2) {

        // method is 1-based and shifted by one before the ordinalMap lookup; any result other than
        // 1 to 7 reaches ProtoErrors.unsupported.
        switch (EnumSwitchMap.ordinalMap[method - 1]) {
            case 1:
                return new ConfigMessage();
            case 2:
                return new Builder();
            case 3:
                Object objectsToCheckInit[] = new Object[]{"", "", "", "", ""};
                String msgInfo = "";
                return GeneratedMessage.buildMessageInfo(DEFAULT_INSTANCE, msgInfo, objectsToCheckInit);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser parser = PARSER;
                // Double-checked locking: the volatile PARSER is read without a lock, then read
                // again under the class lock, so racing threads store only one DefaultParser.
                if (parser == null) {
                    synchronized (ConfigMessage.class) {
                        parser = PARSER;

                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }

                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
        }

        // If unsupported returns instead of throwing, dispatch yields null.
        ProtoErrors.unsupported();
        return null;
    }

    public static final class Builder extends GeneratedMessage.BaseBuilder implements MessageOrBuilder2 {
        public Builder(EnumSwitchMap defaultConstructorMarker) {
            this();
        }
        public Builder() {
            super(ConfigMessage.getDefaultInstance());
        }

        public final ConfigMessage.Builder setValue(int Value) {
            this.ensureMutable();
            ConfigMessage.setValueInt((ConfigMessage) this.message, Value);
            return this;
        }



        public final ConfigMessage.Builder setFirstInner(NestedMessage.Builder Value) {
            this.ensureMutable();
            // The given builder is built here and only the result is stored.
            ConfigMessage.setFirstInner((ConfigMessage) this.message, (NestedMessage) Value.build());
            return this;
        }
        public final ConfigMessage.Builder setSecondInner(NestedMessage Value) {
            this.ensureMutable();
            ConfigMessage.setSecondInner((ConfigMessage) this.message, Value);
            return this;
        }
        public final ConfigMessage.Builder setFlag(boolean Value){
            this.ensureMutable();
            ConfigMessage.setFlag((ConfigMessage) this.message, Value);
            return this;
        }

    }


    public static void setValueInt(ConfigMessage $this, int value) {

        $this.setValue(value);

    }
    public static void setFlag(ConfigMessage $this, boolean value) {

        $this.assignFlag(value);

    }
    public static void setFirstInner(ConfigMessage $this, NestedMessage value) {

        $this.assignFirstInner(value);

    }
    public static void setSecondInner(ConfigMessage $this, NestedMessage value) {

        $this.assignSecondInner(value);

    }
    private static volatile Parser PARSER;
    private static final ConfigMessage DEFAULT_INSTANCE;
    public static ConfigMessage.Builder newBuilder() {
        return (ConfigMessage.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        // Runs once at class initialisation, before getDefaultInstance, newBuilder or the Builder
        // constructor can read the default instance.
        DEFAULT_INSTANCE = new ConfigMessage();
        GeneratedMessage.registerDefault(ConfigMessage.class, DEFAULT_INSTANCE);
    }
    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
