/*
 * Parses hand-built protobuf bytes into the SoftAP scan messages, checking the scan-status fields
 * and a scan-result payload that nests one access-point entry.
 */
package espressif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MessageType2;

/** The SoftAP Wi-Fi scan messages as the device sends them (protobuf wire format). */
public class WifiScanPayloadTest {

    @Test
    public void parsesScanStatus() throws Exception {
        // Tag 0x08 is field 1 as a varint (finished = 1), and 0x10 is field 2 (count = 5).
        WifiScan$RespScanStatus status = WifiScan$RespScanStatus.parseFrom(new byte[] {0x08, 0x01, 0x10, 0x05});
        assertTrue(status.getScanFinished());
        assertEquals(5, status.getResultCount());
    }

    @Test
    public void parsesScanResultEntries() throws Exception {
        // Field 1, length-delimited, holds the four-byte SSID. 0x10 gives channel 6, and 0x28
        // (field 5) gives auth 3. Every length stays below 128, so each fits in a single varint
        // byte.
        byte[] entry = {0x0a, 0x04, 'h', 'o', 'm', 'e', 0x10, 0x06, 0x28, 0x03};
        byte[] result = new byte[entry.length + 2];
        result[0] = 0x0a;
        result[1] = (byte) entry.length;
        System.arraycopy(entry, 0, result, 2, entry.length);
        byte[] payload = new byte[result.length + 4];
        payload[0] = 0x08;
        payload[1] = 0x05;
        // 0x08 0x05 sets the message type to 5. 0x7a is field 15 with the length-delimited wire
        // type (15 << 3 | 2), and it carries the 12-byte result.
        payload[2] = 0x7a;
        payload[3] = (byte) result.length;
        System.arraycopy(result, 0, payload, 4, result.length);

        WifiScan$WiFiScanPayload message = WifiScan$WiFiScanPayload.parseFrom(payload);

        assertEquals(MessageType2.TypeRespScanResult, message.getMsg());
        WifiScan$WiFiScanResult ap = message.getRespScanResult().getEntries(0);
        assertEquals("home", ap.getSsid().toStringUtf8());
        assertEquals(6, ap.getChannel());
        assertEquals(3, ap.getAuthValue());
    }
}
