/*
 * Plain JUnit checks of static helpers, run without Robolectric. They cover AES-CBC round trips
 * under a fixed key and IV, hex conversion and the random range for message ids, and field
 * extraction from a raw Bluetooth advertisement record and from a model name. They also check the
 * JSON shape a control command is wrapped in and response-code parsing from two JSON layouts. One
 * test runs a LAN send task on a loopback session and passes if it returns without an exception.
 */
package com.valtedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import unnamed.CoapDeviceSession;
import unnamed.SendMessageTask;

/** The rules the module (LAN, BLE, SoftAP) code rests on: ciphers, message ids, advertisements, commands. */
public class ValtedorUtilRulesTest {
    private static final String KEY = "0123456789ABCDEF";
    private static final String IV = "FEDCBA9876543210";

    @Test
    public void aesTextComesBackFromItsHex() {
        String plain = "{\"pwr\":\"1\",\"name\":\"Living room\"}";
        String hex = AESCBCUtil.encrypt(plain, KEY, IV);
        // The hex output is a whole number of 16-byte AES blocks at 32 hex digits each, so its
        // length is a multiple of 32.
        assertEquals(0, hex.length() % 32);
        assertEquals(plain, AESCBCUtil.decrypt(hex, KEY, IV));
        // The newer encrypt and decrypt pair is checked only against itself, not against the older
        // pair's output.
        assertEquals(plain, AESCBCUtil.decryptNew(AESCBCUtil.encryptNew(plain, KEY, IV), KEY, IV));
    }

    @Test
    public void aLanCommandToADeviceWithoutKeyAgreementIsEncryptedAndSent() {
        CoapDeviceSession session = new CoapDeviceSession("D1", "127.0.0.1");
        // No assertion follows, so the test fails only if run() throws.
        new SendMessageTask(session, ControlUtils.getContent("{\"pwr\":\"1\"}"), null).run();
    }

    @Test
    public void messageIdsAreEightHexDigits() {
        // 26 is 0x1A, padded on the left with zeros to eight digits.
        assertEquals("0000001A", DigitalTrans.algorismToHEXString(26, 8));
        // The top of fetchRandom's range survives the trip to eight hex digits and back.
        assertEquals(2000000000, DigitalTrans.hexStringToAlgorism(DigitalTrans.algorismToHEXString(2000000000, 8)));
        int id = DigitalTrans.fetchRandom();
        assertTrue(id >= 1 && id <= 2000000000);
    }

    @Test
    public void advertisementGivesMacOptionAndBindToken() {
        byte[] record = {
                2, 0x01, 0x06,
                13, (byte) 0xFF, 0x34, 0x12, (byte) 0xB0, (byte) 0xF8, (byte) 0x93, (byte) 0x96, (byte) 0xFB, 0x0E, 0x28,
                't', 'o', 'k'};
        assertEquals("B0F89396FB0E", BleInfoUtils.getMacResult(record));
        assertEquals(0x28, BleInfoUtils.getOptionResult(record));
        assertEquals("40", BleInfoUtils.getOptionResult2(record));
        assertEquals("tok", BleInfoUtils.getBindToken(record));
        // A null record yields an empty string instead of an exception.
        assertEquals("", BleInfoUtils.getMacResult(null));
        assertEquals("AC0850", BleInfoUtils.getModelidResult("PHILIPS_MX_AC0850"));
        assertTrue(OptionUtil.isTls(0x28));
    }

    @Test
    public void aCommandAsksForItsValuesAsTheDesiredState() throws Exception {
        JSONObject content = new JSONObject(ControlUtils.getContent("{\"pwr\":\"1\"}"));
        // The command's own fields end up under state.desired in the wrapped content.
        assertEquals("1", content.getJSONObject("state").getJSONObject("desired").getString("pwr"));
        // getCode finds the code either as a top-level field or nested under meta.
        assertEquals(100, BaseUtils.getCode("{\"code\":100,\"data\":\"{}\"}"));
        assertEquals(200, BaseUtils.getCode("{\"meta\":{\"code\":200}}"));
    }
}
