package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Stand-ins for the hosts that the app reaches (the sign-in service, its backend, the device
 * clouds and the devices themselves), each a small server on this machine with its state in
 * memory. {@link #startAll()} starts each one once and points the app's setting (a system
 * property) at it; nothing here reaches a host off this machine.
 */
public final class StandIns {
    private static boolean started;

    private StandIns() {
    }

    /** Starts every stand-in (once per process) and points the app's settings at them. */
    public static synchronized void startAll() {
        if (started) return;
        started = true;
        // one line per stand-in
        standin.pda.PdaStandIn.start();
        standin.mxchip.MxchipCloudStandIn.start();
        standin.dicomm.DiCommStandIn.start();
        standin.oneid.OneIdStandIn.start();
        standin.backend.BackendStandIn.start();
        standin.mxchip.MxchipLanStandIn.start();
        standin.mxchip.MxchipBrokerStandIn.start();
        standin.softap.SoftApStandIn.start();
        standin.dable.DaBleStandIn.start();
        standin.mxble.MxchipBleStandIn.start();
        standin.keystore.HostKeyStore.install();
    }

    /** A free TCP port on the loopback, for a stand-in to listen on. */
    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app's setting {@code key} at a stand-in's address. */
    public static void point(String key, String address) {
        System.setProperty(key, address);
    }
}
