/*
 * Message holding a name, a list of ItemEntry values, a version, a DeviceInfoMessage config and
 * three flags, with presence tracked in bitField. Reads go straight to the fields. Writes go
 * through ItemListMessageBuilder, which calls copyOnWrite and then the static setItemOf and
 * setNameOf helpers on its instance. dynamicMethod is the single operation dispatcher, and a
 * shared default instance serves as the builder template and the parser source.
 */
package unnamed;

import java.util.List;

public final class ItemListMessage extends GeneratedMessage implements MessageOrBuilder2 {
    private static final ItemListMessage DEFAULT_INSTANCE = new ItemListMessage();
    private static volatile ApplianceApi PARSER;
    /**
     * Presence bits read here: 1 for version, 2 for name, 8 for enabled and 64 for config.
     */
    private int bitField;
    private int version;
    private DeviceInfoMessage config;
    private boolean enabled;
    private String name = "";
    /**
     * Starts as the value from emptyList. setItem swaps it for a mutable copy whenever it is not
     * modifiable.
     */
    private MessageList items = emptyList();
    private boolean thirdFlag;
    private boolean secondFlag;
    private boolean firstFlag;

    static {
        registerDefaultInstance(ItemListMessage.class, DEFAULT_INSTANCE);
    }

    /**
     * Static entry points that the builder uses to reach the instance setters.
     */
    public static void setItemOf(ItemListMessage instance, int index, ItemEntry value) {
        instance.setItem(index, value);
    }

    public static void setNameOf(ItemListMessage instance, String value) {
        instance.setName(value);
    }

    public static ItemListMessageBuilder newBuilder() {
        return (ItemListMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ItemListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ItemEntry getItem(int index) {
        return (ItemEntry) this.items.get(index);
    }

    /**
     * value.getClass() throws NullPointerException for a null entry before anything changes.
     * Copying the list when it is not modifiable means the write never goes into the unmodifiable
     * initial list.
     */
    public final void setItem(int index, ItemEntry value) {
        value.getClass();
        if (!this.items.isModifiable())
            this.items = mutableCopy(this.items);

        this.items.set(index, value);
    }

    /**
     * Rejects null the same way. Bit 2 records that the name was set, even when the new value
     * equals the current one.
     */
    public final void setName(String value) {
        value.getClass();
        this.bitField |= 2;
        this.name = value;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Never returns null: an unset config yields DeviceInfoMessage's default instance, so use
     * hasConfig to detect absence.
     */
    public final DeviceInfoMessage getConfig() {
        DeviceInfoMessage defaultInstance = this.config;
        return defaultInstance == null ? DeviceInfoMessage.getDefaultInstance() : defaultInstance;
    }

    public final String getName() {
        return this.name;
    }

    public final List getItemsList() {
        return this.items;
    }

    public final boolean getSecondFlag() {
        return this.secondFlag;
    }

    public final boolean getThirdFlag() {
        return this.thirdFlag;
    }

    public final boolean getFirstFlag() {
        return this.firstFlag;
    }

    public final boolean hasEnabled() {
        return (this.bitField & 8) != 0;
    }

    public final boolean hasVersion() {
        return (this.bitField & 1) != 0;
    }

    public final boolean hasConfig() {
        return (this.bitField & 64) != 0;
    }

    public final int getItemsCount() {
        return this.items.size();
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The operation code is mapped through ConfigMethodSwitchMap.methodIndex at method - 1.
        // ItemEntry.class is the only non-string entry among the info objects.
        switch (ConfigMethodSwitchMap.methodIndex[method - 1]) {
            case 1:
                return new ItemListMessage();
            case 2:
                return new ItemListMessageBuilder((ConfigMethodSwitchMap) null);
            case 3:
                Object[] objects = new Object[]{"", "", "", "", ItemEntry.class, "", "", "", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // The volatile PARSER is checked once without the lock, then rechecked under the
                // class lock, so concurrent first calls store a single parser.
                ApplianceApi parser = PARSER;
                if (parser == null) {
                    synchronized (ItemListMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                ProtoErrors.unsupportedMethod();
                return null;
        }
    }

    /**
     * Builder whose instance starts as the default instance. Each setter calls copyOnWrite before
     * delegating and returns this for chaining, while the getters read the current instance
     * directly.
     */
    public static final class ItemListMessageBuilder extends GeneratedMessage.Builder implements MessageOrBuilder2 {
        public ItemListMessageBuilder(ConfigMethodSwitchMap switchMap) {
            this();
        }

        public ItemListMessageBuilder() {
            super(ItemListMessage.getDefaultInstance());
        }

        public final int getItemsCount() {
            return ((ItemListMessage) this.instance).getItemsCount();
        }

        public final ItemListMessageBuilder setItem(int index, ItemEntry value) {
            this.copyOnWrite();
            ItemListMessage.setItemOf((ItemListMessage) this.instance, index, value);
            return this;
        }

        public final ItemListMessageBuilder setName(String value) {
            this.copyOnWrite();
            ItemListMessage.setNameOf((ItemListMessage) this.instance, value);
            return this;
        }

        public final ItemEntry getItem(int index) {
            return ((ItemListMessage) this.instance).getItem(index);
        }

        public final String getName() {
            return ((ItemListMessage) this.instance).getName();
        }
    }
}
