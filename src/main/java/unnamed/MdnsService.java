/*
 * Adapts one JmDNS service record to DiscoveredService. With no record every getter returns null,
 * and the identifiers come from the cppid, modelid and type TXT keys.
 */
package unnamed;

import java.net.Inet4Address;

import javax.jmdns.ServiceInfo;

/**
 * A DiscoveredService read from a JmDNS ServiceInfo: the host address with the SRV port
 * ("host:port") and the TXT record values.
 */
public class MdnsService implements DiscoveredService {
    public final ServiceInfo info;

    public MdnsService(ServiceInfo info) {
        this.info = info;
    }

    @Override
    public String getName() {
        return info == null ? null : info.getName();
    }

    @Override
    public String getIpAddress() {
        if (info == null) {
            return null;
        }
        Inet4Address[] addresses = info.getInet4Addresses();
        // Only the first IPv4 address is used, joined to the SRV port with a colon. A host that
        // announced no IPv4 address gives null even if it has IPv6 ones.
        return addresses.length == 0 ? null : addresses[0].getHostAddress() + ":" + info.getPort();
    }

    @Override
    public String getCppId() {
        return info == null ? null : info.getPropertyString("cppid");
    }

    @Override
    public String getModelId() {
        return info == null ? null : info.getPropertyString("modelid");
    }

    @Override
    public String getDeviceType() {
        return info == null ? null : info.getPropertyString("type");
    }
}
