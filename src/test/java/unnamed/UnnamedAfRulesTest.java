/*
 * Checks three classes in plain JUnit. DeviceStatus3 folds successive JSON reports into one view.
 * ErrorNumberResponse turns the response code and the body's error_num into success or failure.
 * DeviceMetaBean reads ids, firmware versions and filters from a single JSON string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

/** Rules the unnamed A-F classes rest on: merged device reports, backend error codes, metadata. */
public class UnnamedAfRulesTest {
    @Test
    public void deviceReportsMergeAndKeepEarlierKeys() throws Exception {
        DeviceStatus3 status = new DeviceStatus3();
        assertTrue(status.isEmpty());
        // Each non-null report is merged and returns true. The second report replaces D03102 but
        // keeps "name" from the first, while null returns false and leaves the merged values as
        // they were.
        assertTrue(status.updateData(new JSONObject("{\"D03102\":1,\"name\":\"Bedroom\"}")));
        assertTrue(status.updateData(new JSONObject("{\"D03102\":0}")));
        assertFalse(status.updateData(null));
        assertEquals(0, status.getInt("D03102"));
        assertEquals("Bedroom", status.getString("name"));
        // A key that no report carried gives null from getString, and the caller's default from
        // getIntOrDefault.
        assertNull(status.getString("D0310C"));
        assertEquals(-1, status.getIntOrDefault("D0310C", -1));
    }

    @Test
    public void backendErrorNumberDecidesSuccess() {
        ErrorNumberResponse ok = new ErrorNumberResponse();
        // Here the response code is 200 and error_num is 0, and that pair counts as success.
        ok.setResponseCode(200);
        ok.onResponse("{\"error_num\":0}".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        assertTrue(ok.isSuccess());

        ErrorNumberResponse refused = new ErrorNumberResponse();
        // No response code is set here, and error_num 12 in the body is enough for failure.
        refused.onResponse("{\"error_num\":12}".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        assertFalse(refused.isSuccess());

        ErrorNumberResponse unreachable = new ErrorNumberResponse();
        // The code set before onFailure, 1001, is what errorCode holds afterwards, and the
        // response is not a success.
        unreachable.setResponseCode(1001);
        unreachable.onFailure();
        assertEquals(1001, unreachable.errorCode);
        assertFalse(unreachable.isSuccess());
    }

    @Test
    public void deviceMetaReadsFirmwareAndFilters() throws Exception {
        // Logging is switched off before the bean parses its JSON.
        Logger.setEnabled(false);
        DeviceMetaBean meta = new DeviceMetaBean("{\"device_id\":\"d1\",\"product_code\":\"AC2889/10\","
                + "\"model_family\":\"Comfort\",\"wifi_firmware\":{\"version\":\"1.2\"},"
                + "\"device_firmware\":{\"version\":\"3.4\"},\"filters\":{\"hepa\":{\"name\":\"HEPA\"}}}");
        assertEquals("d1", meta.deviceId);
        assertEquals("AC2889/10", meta.productCode);
        assertEquals("Comfort", meta.modelFamily);
        // The version under wifi_firmware lands in primaryBrand, and the one under device_firmware
        // lands in secondaryBrand.
        assertEquals("1.2", meta.primaryBrand.version);
        assertEquals("3.4", meta.secondaryBrand.version);
        // The single entry under "filters" becomes the sub-product. Its name comes from the JSON,
        // while its brand is "nano" although the JSON gives none.
        assertEquals("HEPA", meta.getSubProduct().name);
        assertEquals("nano", meta.getSubProduct().brand);
    }
}
