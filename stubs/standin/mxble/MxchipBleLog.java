package standin.mxble;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import standin.mxchip.Purifier;

/**
 * Stands in for the log side of an MXCHIP appliance's BLE module: while its "blelog" runs (a
 * command sets how long), the module advertises at its MAC plus one under a name that starts
 * with "PH" (what the app looks for) and, once the app turns on the log characteristic's notifications, sends
 * its log: the state it reports, one "key=value" line each, in frames of a 0x02 header and 16
 * bytes, the last frame shorter (which ends the log). The BLE radio is the tests' BlePeripherals.
 */
public final class MxchipBleLog {
    public final Purifier device;
    public final String address;
    public final String name;

    public MxchipBleLog(Purifier device) {
        this.device = device;
        String hex = String.format("%012X", Long.parseLong(device.mac, 16) + 1);
        this.address = hex.replaceAll("(..)(?!$)", "$1:");
        this.name = "PH_MX_" + device.modelId.split("/")[0];
    }

    /** Its log now: the state it reports, one line a key. */
    public String text() {
        JSONObject reported = device.reported();
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = reported.keys(); keys.hasNext(); ) {
            String key = keys.next();
            text.append(key).append('=').append(reported.opt(key)).append('\n');
        }
        return text.toString();
    }

    /** Its log as the module sends it. */
    public List<byte[]> frames() {
        byte[] bytes = text().getBytes(StandardCharsets.UTF_8);
        List<byte[]> frames = new ArrayList<>();
        for (int start = 0; ; start += 16) {
            int length = Math.min(16, bytes.length - start);
            byte[] frame = new byte[length + 1];
            frame[0] = 0x02;
            System.arraycopy(bytes, start, frame, 1, length);
            frames.add(frame);
            if (length < 16) return frames;
        }
    }
}
