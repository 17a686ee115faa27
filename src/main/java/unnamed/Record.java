/*
 * A list item with a label, a size and an index, tagged with view type 22. The companion instance
 * is created once, when the class is loaded.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Record extends BaseItem {

    public static final Record.Companion companion = new Record.Companion((DefaultConstructorMarker) null);
    public  String label;
    /**
     * No method shown here assigns index, so it stays 0 unless the public field is set.
     */
    public  int index;
    public  int size;

    public Record(String label, int size) {
        super(0, 1, null);
        this.label = label;
        this.size = size;
        // Set after the base constructor, so view type 22 replaces any view type that call
        // assigned.
        setViewType(22);
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getSize() {
        return this.size;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
