/*
 * Defers delivery of one map entry: running it hands the entry and its holder to
 * EventBus2.notifyListener.
 */
package unnamed;

import java.util.Map;

public final class EntryRunnable implements Runnable {

  public final Map.Entry entry;
  private final EntryHolder holder;
  public EntryRunnable(Map.Entry entry, EntryHolder holder) {
   this.entry = entry;
   this.holder = holder;
  }
  @Override public final void run() {
   EventBus2.notifyListener(entry, holder);
  }



}
