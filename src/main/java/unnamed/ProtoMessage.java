/*
 * Lite protocol buffer message with seven string fields, tied to GeneratedMessageLite through one
 * shared default instance. The static block builds and registers that instance; getDefaultInstance
 * returns it, and every Builder starts from it. dynamicMethod is the single entry point. It maps
 * its method code through EnumSwitchMap.ordinalMap to a case that creates an instance or builder,
 * builds the message info, or returns the default instance or a shared parser.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessageLite implements MessageOrBuilder2 {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class, defaultInstance);
    }

    @SuppressWarnings("unused")
    private int bitField0;
    private String stringField1 = "";
    private String stringField2 = "";
    private String stringField3 = "";
    private String stringField4 = "";
    private String stringField5 = "";
    private String stringField6 = "";
    private String stringField7 = "";

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        switch (EnumSwitchMap.ordinalMap[methodToInvoke - 1]) {
            case 1:
                return new ProtoMessage();
            case 2:
                return new Builder(null);
            case 3: {
                Object[] objects2 = {"", "", "", "", "", "", "", ""};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects2);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // This is double-checked locking. The volatile read skips the lock once PARSER is
                // set, and the second read inside the lock stops two threads from each creating a
                // parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                ProtoErrors.unsupported();
                return null;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageOrBuilder2 {
        public Builder() {
            super(ProtoMessage.getDefaultInstance());
        }

        // Takes an unused marker argument
        public Builder(EnumSwitchMap enumSwitchMap) {
            this();
        }
    }
}
