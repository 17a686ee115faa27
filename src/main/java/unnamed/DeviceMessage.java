/*
 * Protobuf-lite style message holding a network info, a device info, an enabled flag and a name,
 * with bitField0_ recording which fields are present. Getters return the stored value or the
 * nested type's default instance, so callers never get null. The Builder changes its instance only
 * through the static applyName bridge after copyOnWrite. dynamicMethod serves the runtime's
 * requests for new instances, builders, schema info, the default instance and a lazily created
 * shared parser.
 */
package unnamed;

import com.google.protobuf.Parser;

public final class DeviceMessage extends LiteMessage implements LiteMessageOrBuilder {
    private static volatile Parser PARSER;
    private static final DeviceMessage DEFAULT_INSTANCE = new DeviceMessage();
    /**
     * Presence bits: 1 enabled, 2 network info, 4 device info, 8 name.
     */
    private int bitField0_;
    private NetworkInfoMessage networkInfo_;
    private DeviceInfoMessage deviceInfo_;
    private boolean enabled_;
    /**
     * name_ starts as a non-null string, so getName never returns null even while hasName is
     * false.
     */
    private String name_ = "";

    static {
        LiteMessage.registerDefaultInstance(DeviceMessage.class, DEFAULT_INSTANCE);
    }

    public static DeviceMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private final void setName(String name) {
        // getClass throws NullPointerException for a null name before the presence bit or the
        // field changes.
        name.getClass();
        this.bitField0_ |= 8;
        this.name_ = name;
    }

    /**
     * Static bridge that lets the Builder reach the private setter.
     */
    public static void applyName(DeviceMessage message, String name) {
        message.setName(name);
    }

    /**
     * Returns the same instance as getDefaultInstance.
     */
    public static DeviceMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final DeviceInfoMessage getDeviceInfo() {
        DeviceInfoMessage deviceInfoMessage = this.deviceInfo_;
        return deviceInfoMessage == null ? DeviceInfoMessage.getDefaultInstance() : deviceInfoMessage;
    }

    public final NetworkInfoMessage getNetworkInfo() {
        NetworkInfoMessage networkInfoMessage = this.networkInfo_;
        return networkInfoMessage == null ? NetworkInfoMessage.getDefaultInstance() : networkInfoMessage;
    }

    public final String getName() {
        return this.name_;
    }

    public final boolean getEnabled() {
        return this.enabled_;
    }

    public final boolean hasDeviceInfo() {
        return (this.bitField0_ & 4) != 0;
    }

    public final boolean hasNetworkInfo() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean hasName() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasEnabled() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The table is indexed by method - 1, so method numbers are 1-based; a slot that maps
        // outside cases 1–7 calls Unreachable.fail and then returns null.
        switch (DeviceMessageMethodTable.TABLE[method - 1]) {
            case 1:
                return new DeviceMessage();
            case 2:
                return new DeviceMessage.Builder();
            case 3:
                {
                    Object[] objects = {"", "", "", "", ""};
                    return LiteMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                }
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                {
                    Parser parser = PARSER;
                    // The volatile field is read once, then rechecked under the class lock, so
                    // concurrent first calls create and publish a single parser.
                    if (parser == null) {
                        synchronized (DeviceMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new LiteMessage.DefaultParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            case 6:
                // Case 6 always answers 1; case 7 stores nothing and returns null.
                return (byte) 1;
            case 7:
                break;
            default:
                Unreachable.fail();
                break;
        }
        return null;
    }

    public static final class Builder extends LiteMessage.Builder implements LiteMessageOrBuilder {
        public Builder() {
            super(DeviceMessage.getDefaultInstance());
        }

        public final DeviceMessage.Builder setName(String name) {
            copyOnWrite();
            DeviceMessage.applyName((DeviceMessage) this.instance, name);
            return this;
        }
    }
}
