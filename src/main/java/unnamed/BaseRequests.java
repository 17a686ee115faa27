package unnamed;

/**
 * The common type of a device's request links; DiCommRequests adds the DiComm requests.
 */
public interface BaseRequests {
}
