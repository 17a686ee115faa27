/*
 * Message type whose behaviour is reached through dynamicMethod, a single dispatcher that takes an
 * operation code. The static initializer registers a shared default instance with BaseMessage.
 * That instance is the template for builders and for the lazily created parser.
 */
package unnamed;

public final class EventMessage extends BaseMessage implements BaseMessageOrBuilder {
    private static final EventMessage DEFAULT_INSTANCE = new EventMessage();
    private static volatile BaseMessageParser PARSER;
    private long timestamp;
    private String type = "";
    private EventExtra extra;
    private EventDetails details;
    private int bitField;
    private String source = "";
    private EventPayload payload;

    static {
        BaseMessage.registerDefaultInstance(EventMessage.class, DEFAULT_INSTANCE);
    }

    public static EventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Maps the operation code through TimeMethodSwitchMap.methodIndex at method - 1, so codes
        // start at 1, and the mapped value picks the case.
        switch (TimeMethodSwitchMap.methodIndex[method - 1]) {
            case 1:
                return new EventMessage();
            case 2:
                return new EventMessageBuilder((TimeMethodSwitchMap) null);
            case 3:
                Object[] objects = new Object[]{"", "", "", "", "", "", ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Uses double-checked locking: the volatile PARSER is read once without the lock.
                // Only when it is null is it read again and created inside a lock on the class, so
                // only one parser is ever stored.
                BaseMessageParser parser = PARSER;
                if (parser == null) {
                    Object created;
                    synchronized (EventMessage.class) {
                        created = PARSER;
                        if (created == null) {
                            created = new BaseMessage.DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = (BaseMessageParser) created;
                        }
                    }
                    return created;
                }
                return parser;
            case 6:
                // Case 6 reports 1 and case 7 returns null; neither uses the arguments.
                return (byte) 1;
            case 7:
                return null;
            default:
                // Any other mapped value goes to ProtoErrors.unsupportedMethod, and null is
                // returned only if that call returns.
                ProtoErrors.unsupportedMethod();
                return null;
        }
    }

    /**
     * Builder seeded with the default instance. The switch-map constructor ignores its argument
     * and lets case 2 create a builder.
     */
    public static final class EventMessageBuilder extends BaseMessage.Builder implements BaseMessageOrBuilder {
        public EventMessageBuilder(TimeMethodSwitchMap switchMap) {
            this();
        }

        public EventMessageBuilder() {
            super(EventMessage.getDefaultInstance());
        }
    }
}
