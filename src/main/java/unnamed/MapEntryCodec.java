/*
 * Abstract contract for handling map entries: computing an entry's size, writing it, making or
 * converting entry builders, checking initialization and clearing.
 */
package unnamed;

import java.util.Map;

public abstract class MapEntryCodec {
    public abstract int computeEntrySize(Map.Entry entry);

    public abstract EntryBuilder newEntryBuilder(Object map);

    public abstract void writeEntry(EntryWriter entryWriter, Map.Entry entry);

    public abstract boolean isEntryInitialized(MessageLite message);

    public abstract EntryBuilder toEntryBuilder(Object map);

    public abstract void clearEntry(Object map);
}
