/*
 * Deferred device lookup. When called, it first runs ensureReady on the owner's helper and then
 * queries that helper's DAO by device id, device type and firmware, returning whatever the query
 * yields.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DeferredCallTask implements Callable {
  public final String deviceId;

  public final String deviceType;

  public final String firmware;
  public final DeviceRepository owner;

  public DeferredCallTask(DeviceRepository owner, String deviceId, String deviceType, String firmware) {
    this.deviceId = deviceId;
    this.deviceType = deviceType;
    this.firmware = firmware;
    this.owner = owner;
  }

  @Override
  public final Object call() {
    DeviceRepository.getHelper(this.owner).ensureReady();
    return DeviceRepository.getHelper(this.owner).getDao().queryDevice(this.deviceId, this.deviceType, this.firmware);
  }
}
