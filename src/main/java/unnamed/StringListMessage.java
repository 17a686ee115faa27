/*
 * Message with a text field and a repeated items field, extending cc4. Its l method is the single
 * dispatch point: depending on the requested operation it returns a new instance, a Builder, the
 * result of cc4.n on the default instance, the shared default instance, or a lazily made parser.
 */
package unnamed;

import java.util.List;

public final class StringListMessage extends cc4 implements xf4 {
    /**
     * One shared instance created in the static block; the Builder and cases 3 to 5 of l all start
     * from it.
     */
    private static final StringListMessage DEFAULT_INSTANCE;
    private static volatile ih4 PARSER;
    private int bitField0_;
    private String text_ = "";
    private sc4 items_ = cc4.B();

    public static final class Builder extends cc4.a implements xf4 {
        public Builder(DynamicMethodIndex unused) {
            this();
        }

        public Builder() {
            super(StringListMessage.getDefaultInstance());
        }
    }

    static {
        StringListMessage defaultInstance = new StringListMessage();
        DEFAULT_INSTANCE = defaultInstance;
        cc4.s(StringListMessage.class, defaultInstance);
    }

    public static StringListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getText() {
        return this.text_;
    }

    /**
     * Returns the stored items_ object itself, not a copy.
     */
    public final List getItemsList() {
        return this.items_;
    }

    @Override
    public final Object l(int i, Object obj, Object obj2) {
        ih4 parser;
        // The 1-based operation number i is looked up at i - 1 in DynamicMethodIndex.ordinals to
        // pick a case.
        switch (DynamicMethodIndex.ordinals[i - 1]) {
            case 1:
                return new StringListMessage();
            case 2:
                return new Builder(null);
            case 3:
                return cc4.n(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ItemMessage.class});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile PARSER is read once without a lock, and
                // only when it is null is it rechecked and created under the class lock, so at
                // most one parser is stored.
                ih4 cachedParser = PARSER;
                if (cachedParser != null) {
                    return cachedParser;
                }
                synchronized (StringListMessage.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new cc4.b(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                // Any other operation ends in Unsupported.raise; the return after it is reached
                // only if raise returns normally.
                Unsupported.raise();
                return null;
        }
    }
}
