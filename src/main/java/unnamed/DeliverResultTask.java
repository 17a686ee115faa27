/*
 * Runnable that hands a result to the dispatcher resolved for its target. When the token field is
 * null, the event name is dispatched with no payload; otherwise source, token and timestamp are
 * first wrapped in an EventResult.
 */
package unnamed;

public final class DeliverResultTask implements Runnable {
  public final String token;
  public final String eventName;
  public final String source;
  public final long timestamp;
  public final EventDispatcher target;

  public DeliverResultTask(
      EventDispatcher target, String event, String source, String token, long timestamp) {
    this.token = event;
    this.eventName = source;
    this.source = token;
    this.timestamp = timestamp;
    this.target = target;
  }

  @Override
  public final void run() {
    if (this.token == null) {
      EventDispatcher.forTarget(this.target).dispatch(this.eventName, null);
    } else {
      EventResult e = new EventResult(this.source, this.token, this.timestamp);
      EventDispatcher.forTarget(this.target).dispatch(this.eventName, e);
    }
  }
}
