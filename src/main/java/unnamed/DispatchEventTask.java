/*
 * Runnable that first flushes the dispatcher resolved for its owner and then dispatches the stored
 * event with its app id, resolving the dispatcher through forTarget each time.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzbf;

public final class DispatchEventTask implements Runnable {
  public final zzbf event;
  public final String appId;
  public final EventDispatcher  owner;

  public DispatchEventTask(
      EventDispatcher  owner, zzbf event, String appId) {
    this.event = event;
    this.appId = appId;
    this.owner = owner;
  }

  @Override
  public final void run() {
    EventDispatcher.forTarget(owner).flush();
    EventDispatcher.forTarget(owner).dispatchEvent(this.event, this.appId);
  }
}
