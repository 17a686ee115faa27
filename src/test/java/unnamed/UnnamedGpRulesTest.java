/*
 * Plain JUnit tests for four helpers. JsBridge sends page calls by function name to its listener
 * until it is destroyed. PurifierWorkMode maps numeric codes to mode ids, with a fallback for
 * unknown codes. MdnsControlPoint runs its start and stop work on its own executor, and a restart
 * made while the close is still queued must close only the old responder. InvertingInterpolator
 * either returns the given interpolator or mirrors it. The mDNS test binds to the loopback
 * address.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import javax.jmdns.JmDNS;
import javax.jmdns.impl.JmDNSImpl;
import org.junit.Test;

/**
 * Rules of the unnamed G-P code: the web page's calls into the app, device mode codes, the
 * mDNS control point's restart, and interpolators.
 */
public class UnnamedGpRulesTest {
    @Test
    public void pageCallsReachTheListenerByNameUntilDestroyed() {
        final StringBuilder calls = new StringBuilder();
        JsBridge bridge = new JsBridge(new JsBridge.Listener() {
            @Override
            public void onOpenUrl(String url) {
                calls.append("open:").append(url).append(';');
            }

            @Override
            public void onWebContentLoaded2(String data) {
                calls.append("loaded:").append(data).append(';');
            }

            @Override
            public void onCloseWebView(String data) {
                calls.append("close;");
            }
        }, null);
        bridge.jsFnCall("openUrlInBrowser", "u");
        bridge.jsFnCall("webContentLoaded", "d");
        // An unknown function name is ignored and adds nothing to the log.
        bridge.jsFnCall("unknown", "x");
        bridge.jsFnCall("closeWebView", "");
        bridge.destroy();
        // After destroy, even a known name reaches no listener.
        bridge.jsFnCall("closeWebView", "");
        assertEquals("open:u;loaded:d;close;", calls.toString());
    }

    @Test
    public void modeCodesNameTheDeviceModes() {
        PurifierWorkMode mode = new PurifierWorkMode();
        mode.setModeFromCode(18);
        assertEquals("turbo", mode.modeId);
        mode.setModeFromCode(17);
        assertEquals("silent", mode.modeId);
        mode.setModeFromCode(255);
        assertEquals("manual", mode.modeId);
        mode.setModeFromCode(42);
        // A code outside the known set maps to undefined rather than keeping the previous mode,
        // manual.
        assertEquals("undefined", mode.modeId);
        assertEquals(1, mode.modeType);
    }

    @Test
    public void restartBeforeTheCloseRunsClosesTheStoppedResponderOnly() throws Exception {
        MdnsControlPoint controlPoint = new MdnsControlPoint(InetAddress::getLoopbackAddress);
        controlPoint.start();
        // Kept so the test can check, after the restart, that this first responder is the one that
        // was closed.
        JmDNS stopped = controlPoint.jmdns;
        // The close task waits behind this one, as it does when start() follows stop() at once.
        CountDownLatch restarted = new CountDownLatch(1);
        // The latch keeps the executor busy, so the close queued by stop() cannot run until
        // start() has already created a new responder.
        controlPoint.executor.execute(() -> {
            try {
                restarted.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        controlPoint.stop();
        controlPoint.start();
        restarted.countDown();
        // Submitting an empty task and waiting on it drains everything queued before it, including
        // the delayed close.
        controlPoint.executor.submit(() -> { }).get();
        assertTrue(((JmDNSImpl) stopped).isCanceled());
        // The new responder stays open, so the close acted on the responder held at stop time, not
        // on the current field.
        assertFalse(((JmDNSImpl) controlPoint.jmdns).isCanceled());
        // Stopping and draining again leaves no responder running after the test.
        controlPoint.stop();
        controlPoint.executor.submit(() -> { }).get();
    }

    @Test
    public void invertedInterpolatorRunsForwardAtTheMirroredRate() {
        TimeInterpolator accelerate = input -> input * input;
        // With false, the same interpolator instance comes back unwrapped.
        assertSame(accelerate, InvertingInterpolator.invertIf(false, accelerate));
        TimeInterpolator inverted = InvertingInterpolator.invertIf(true, accelerate);
        // Still from 0 to 1, but fast first and slow last: halfway, 1 - 0.5 * 0.5.
        assertEquals(0f, inverted.getInterpolation(0f), 0.001f);
        assertEquals(0.75f, inverted.getInterpolation(0.5f), 0.001f);
        assertEquals(1f, inverted.getInterpolation(1f), 0.001f);
    }
}
