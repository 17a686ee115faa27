/*
 * A single method, so a lambda or method reference can supply the address.
 */
package unnamed;

import java.net.InetAddress;

/**
 * Gives MdnsControlPoint the local address its mDNS responder binds to.
 */
public interface NetworkAddressProvider {
    InetAddress getAddress();
}
