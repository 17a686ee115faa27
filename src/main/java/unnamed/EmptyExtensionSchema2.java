/*
 * MapEntryCodec whose operations check their argument for null and then throw, except
 * isEntryInitialized, which always returns false. clearEntry goes through newEntryBuilder and so
 * ends the same way.
 */
package unnamed;

import java.util.Map;

public final class EmptyExtensionSchema2 extends MapEntryCodec {

  @Override
  public final int computeEntrySize(Map.Entry entry) {
    Preconditions3.checkNotNull(entry.getKey());
    throw null;
  }

  @Override
  public final EntryBuilder newEntryBuilder(Object mapEntryMessageDefaultInstance) {
    Preconditions3.checkNotNull(mapEntryMessageDefaultInstance);
    throw null;
  }

  @Override
  public final boolean isEntryInitialized(EntryMessage defaultEntryForType) {
    return false;
  }

  @Override
  public final void writeEntry(EntryWriter writer, Map.Entry entry) {
    Preconditions3.checkNotNull(entry.getKey());
    throw null;
  }

  @Override
  public final EntryBuilder toEntryBuilder(Object object) {
    Preconditions3.checkNotNull(object);
    throw null;
  }

  @Override
  public final void clearEntry(Object list) {
    newEntryBuilder(list).clear();
  }
}
