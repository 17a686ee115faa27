/*
 * Checks in plain JUnit that JsBridge hands page calls to its listener by function name, and that
 * PurifierWorkMode turns numeric mode codes into mode ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules of the unnamed G-P code: the web page's calls into the app, and device mode codes. */
public class UnnamedGpRulesTest {
    @Test
    public void pageCallsReachTheListenerByNameUntilDestroyed() {
        final StringBuilder calls = new StringBuilder();
        // The listener writes each call it gets into one string, so the final assertion shows both
        // which calls arrived and their order; the second constructor argument is null here.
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
        // An unknown name reaches no listener method, and after destroy() even a known name is
        // dropped, so the record ends with a single "close;".
        bridge.jsFnCall("unknown", "x");
        bridge.jsFnCall("closeWebView", "");
        bridge.destroy();
        bridge.jsFnCall("closeWebView", "");
        assertEquals("open:u;loaded:d;close;", calls.toString());
    }

    @Test
    public void modeCodesNameTheDeviceModes() {
        PurifierWorkMode mode = new PurifierWorkMode();
        // Codes 18, 17 and 255 give turbo, silent and manual. Any other code, such as 42, gives
        // "undefined" with modeType 1.
        mode.setModeFromCode(18);
        assertEquals("turbo", mode.modeId);
        mode.setModeFromCode(17);
        assertEquals("silent", mode.modeId);
        mode.setModeFromCode(255);
        assertEquals("manual", mode.modeId);
        mode.setModeFromCode(42);
        assertEquals("undefined", mode.modeId);
        assertEquals(1, mode.modeType);
    }
}
