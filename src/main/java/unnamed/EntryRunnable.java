package unnamed;

import java.util.Map;

public final class EntryRunnable implements Runnable {

  public final Map.Entry entry;
  public EntryRunnable(Map.Entry entry, EntryHolder holder) {
   this.entry = entry;
  }
  @Override public final void run() {
   EventBus2.notifyListener(entry, null);
  }



}
