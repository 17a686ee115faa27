/*
 * Holds a settings message with scalar fields, nested messages, strings and repeated lists, plus a
 * Builder that edits a copy. Bit flags track whether optional fields are present, and getters fall
 * back to default instances when a nested field is unset. Creating instances, builders, the parser
 * and field metadata all go through dispatch. The default instance is registered with ProtoMessage
 * when the class loads.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class DeviceSettingsProto extends ProtoMessage implements MessageOrBuilder2 {
    /**
     * Created lazily in dispatch; volatile so that the double-checked locking there publishes a
     * fully built parser to other threads.
     */
    private static volatile MessageParser PARSER;
    private static final DeviceSettingsProto DEFAULT_INSTANCE = new DeviceSettingsProto();
    /**
     * Presence flags as read by the has methods: bit 1 timestamp, bit 2 header, bit 128 extra, bit
     * 512 network details.
     */
    private int bitField0_;
    private long timestamp_;
    private int mode_;
    private boolean enabled_;
    private HeaderProto header_;
    private SettingsProto ipSettings_;
    private NetworkDetailsProto networkDetails_;
    private ExtraProto extra_;
    private String sku_ = "";
    /**
     * Repeated fields start as ProtoMessage's empty list and are swapped for a mutable copy before
     * the first write.
     */
    private OffsetSource routes_ = ProtoMessage.emptyList();
    private OffsetSource entries_ = ProtoMessage.emptyList();
    private OffsetSource labels_ = ProtoMessage.emptyList();
    private String entityName_ = "";
    private OffsetSource alerts_ = ProtoMessage.emptyList();
    private OffsetSource notes_ = ProtoMessage.emptyList();
    private String planesSerial_ = "";
    private String description_ = "";

    static {
        ProtoMessage.registerDefaultInstance(DeviceSettingsProto.class, DEFAULT_INSTANCE);
    }

    public static void clearLabelsOf(DeviceSettingsProto proto) {
        proto.clearLabels();
    }

    public static void setEntryOf(DeviceSettingsProto proto, int index, EntryProto entry) {
        proto.setEntry(index, entry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public final EntryProto getEntry(int index) {
        return (EntryProto) this.entries_.get(index);
    }

    /**
     * getClass rejects a null entry with a NullPointerException before anything changes. If the
     * list is not mutable, it is replaced with a mutable copy first, so the write never touches a
     * list other instances may hold; index must already lie within the list.
     */
    public final void setEntry(int index, EntryProto entry) {
        entry.getClass();
        OffsetSource offsetSource = this.entries_;
        if (!offsetSource.isMutable()) {
            this.entries_ = ProtoMessage.mutableCopy(offsetSource);
        }
        this.entries_.set(index, entry);
    }

    public final int getEntryCount() {
        return this.entries_.size();
    }

    public static DeviceSettingsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DeviceSettingsProto getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final long getTimestamp() {
        return this.timestamp_;
    }

    public final boolean hasHeader() {
        return (this.bitField0_ & 2) != 0;
    }

    /**
     * Never returns null: an unset header yields HeaderProto's default instance, so use hasHeader
     * to check presence.
     */
    public final HeaderProto getHeader() {
        HeaderProto header = this.header_;
        return header == null ? HeaderProto.getDefaultInstance() : header;
    }

    public final boolean hasExtra() {
        return (this.bitField0_ & 128) != 0;
    }

    public final boolean hasNetworkDetails() {
        return (this.bitField0_ & 512) != 0;
    }

    public final boolean hasTimestamp() {
        return (this.bitField0_ & 1) != 0;
    }

    public final NetworkDetailsProto getNetworkDetails() {
        NetworkDetailsProto networkDetails = this.networkDetails_;
        return networkDetails == null ? NetworkDetailsProto.getDefaultInstance() : networkDetails;
    }

    public final String getSku() {
        return this.sku_;
    }

    public final String getPlanesSerial() {
        return this.planesSerial_;
    }

    public final List getLabels() {
        return this.labels_;
    }

    public final List getNotes() {
        return this.notes_;
    }

    public final List getAlerts() {
        return this.alerts_;
    }

    public final List getRoutes() {
        return this.routes_;
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    /**
     * Replaces the reference instead of clearing in place, so a list returned earlier by getLabels
     * keeps its contents.
     */
    public final void clearLabels() {
        this.labels_ = ProtoMessage.emptyList();
    }

    public final int getAlertCount() {
        return this.alerts_.size();
    }

    /**
     * The method code is looked up in EnumMappings.ordinalMap at method - 1, so codes start at 1;
     * the mapped value picks what is returned, and values with no case reach the default branch.
     */
    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        switch (EnumMappings.ordinalMap[method - 1]) {
            case 1:
                return new DeviceSettingsProto();
            case 2:
                return new Builder(null);
            case 3:
                Object[] objectInfo = {"", "", "", "", "", RouteProto.class, "", EntryProto.class, "", LabelProto.class,
                        "", "", "", AlertProto.class, "", NoteProto.class, "", "", "", "", "", ""};
                return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objectInfo);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // The unlocked read skips the lock once PARSER is set; the second read inside the
                // lock stops two threads from each creating a parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceSettingsProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoMessage.DefaultParser(DEFAULT_INSTANCE);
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
                ProtoErrors.unsupported();
                return null;
        }
    }

    /**
     * Wraps a DeviceSettingsProto in the inherited instance field, starting from the default
     * instance; readers cast and delegate to it, while each mutator calls copyOnWrite first and
     * then goes through the message's static forwarders.
     */
    public static final class Builder extends ProtoMessage.BaseBuilder implements MessageOrBuilder2 {

        /**
         * The mappings argument is ignored and this only delegates to the no-argument constructor;
         * dispatch passes null here.
         */
        public Builder(EnumMappings mappings) {
            this();
        }

        public final int getEntryCountOf() {
            return ((DeviceSettingsProto) instance).getEntryCount();
        }

        public final EntryProto getEntryAt(int index) {
            return ((DeviceSettingsProto) instance).getEntry(index);
        }

        /**
         * Builds builderForValue into an EntryProto and stores it at index; a null result or an
         * out-of-range index fails inside setEntry.
         */
        public final Builder setEntryAt(int index, EntryProto.Builder builderForValue) {
            copyOnWrite();
            DeviceSettingsProto.setEntryOf((DeviceSettingsProto) instance, index, (EntryProto) builderForValue.build());
            return this;
        }

        public final List getLabelsList() {
            return Collections.unmodifiableList(((DeviceSettingsProto) instance).getLabels());
        }

        public final Builder clearLabelsBuilder() {
            copyOnWrite();
            DeviceSettingsProto.clearLabelsOf((DeviceSettingsProto) instance);
            return this;
        }

        public final String getCodeBuilder() {
            return ((DeviceSettingsProto) instance).getPlanesSerial();
        }

        public final List getNotesBuilder() {
            return Collections.unmodifiableList(((DeviceSettingsProto) instance).getNotes());
        }

        public Builder() {
            super(DeviceSettingsProto.getDefaultInstance());
        }
    }
}
