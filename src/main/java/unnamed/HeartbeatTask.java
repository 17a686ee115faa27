/*
 * While the owner's session is active, each heartbeat check asks the gateway's scheduler to
 * schedule again with 2000.
 */
package unnamed;

public final class HeartbeatTask extends BaseTask {

  public final GatewayHost owner;

  public HeartbeatTask(GatewayHost owner, TaskCallback callback) {
    super(callback);
    this.owner = owner;
  }

  @Override  public final void checkHeartbeat() {
    if (owner.session.isActive()) GatewayHost.getScheduler(owner).schedule(2000L);
  }



}
