/*
 * Protobuf-lite style message with start and end time fields, registered with CompactMessage as
 * the default instance when the class loads. dynamicMethod answers the runtime by translating the
 * method number through IntervalMessageMethodTable into cases 1–7. The Builder only wraps the
 * default instance and has no setters.
 */
package unnamed;

public final class IntervalMessage extends CompactMessage implements CompactMessageOrBuilder {
    private static volatile CompactMessageParser PARSER;
    private static final IntervalMessage DEFAULT_INSTANCE = new IntervalMessage();
    private int bitField0_;
    private long startTime;
    private long endTime;

    static {
        CompactMessage.registerDefaultInstance(IntervalMessage.class, DEFAULT_INSTANCE);
    }

    public static IntervalMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends CompactMessage.Builder implements CompactMessageOrBuilder {
        public Builder() {
            super(IntervalMessage.getDefaultInstance());
        }
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Indexed by method - 1, so method numbers are 1-based; a slot mapping outside cases 1–7
        // calls Unreachable.fail and then returns null.
        switch (IntervalMessageMethodTable.TABLE[method - 1]) {
            case 1:
                return new IntervalMessage();
            case 2:
                return new IntervalMessage.Builder();
            case 3:
                {
                    Object[] objects = {"", "", ""};
                    return CompactMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                }
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                {
                    // Reads the volatile field once and rechecks it under the class lock, so
                    // concurrent first calls create and publish only one parser.
                    CompactMessageParser parser = PARSER;
                    if (parser == null) {
                        synchronized (IntervalMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new CompactMessage.DefaultParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            case 6:
                // Case 6 always answers 1; case 7 stores nothing.
                return (byte) 1;
            case 7:
                break;
            default:
                Unreachable.fail();
                break;
        }
        return null;
    }
}
