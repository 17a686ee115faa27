package standin.dable;

import com.philips.cl.daconnect.device.AWSCredentialsCommand;
import com.philips.cl.daconnect.device.OnboardingConfigCommand;
import com.philips.cl.daconnect.device.Payload;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.softap.HomeWifi;

/**
 * Stands in for DA IoT ("PDA") appliances waiting to be set up over BLE: what the provisioning
 * firmware of each answers through the Espressif library (stubs/com/espressif/provisioning), by its
 * BLE address. Its "da-iot-service" endpoint takes chunked Payload messages (the first chunk
 * {@code FF len-hi len-lo} + data, each further one its index + data) and answers every chunk with
 * one status byte: 0 not provisioned, 7 Wi-Fi only, 8 cloud only, 9 Wi-Fi and cloud. Provisioning
 * joins the home Wi-Fi ({@link HomeWifi}) with the network name and password it is given; the
 * credentials command gives it its cloud identity (thing name).
 */
public final class DaBleStandIn {
    public static final byte NOT_PROVISIONED = 0;
    public static final byte ONLY_WIFI_PROVISIONED = 7;
    public static final byte ONLY_CLOUD_PROVISIONED = 8;
    public static final byte WIFI_AND_CLOUD_PROVISIONED = 9;

    private static DaBleStandIn instance;

    /** The appliances in pairing mode, by BLE address. */
    public final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<>());

    /** One appliance's provisioning firmware. */
    public static final class Device {
        public final String address;
        /** The advertised name: model and a pairing code that the cloud's search prefix matches. */
        public final String name;
        public volatile byte status = NOT_PROVISIONED;
        /** The home network it joined, null before. */
        public volatile String ssid;
        public volatile String thingName;
        public volatile String templateName;
        public volatile String locale;
        public volatile String timezone;
        private ByteArrayOutputStream message;
        private int expected;

        Device(String address, String name) {
            this.address = address;
            this.name = name;
        }

        /** One chunk written to the custom endpoint; the answer is the status byte. */
        public synchronized byte[] onData(byte[] chunk) {
            if (message == null && chunk.length >= 3 && chunk[0] == (byte) 0xFF) {
                expected = ((chunk[1] & 0xff) << 8) | (chunk[2] & 0xff);
                message = new ByteArrayOutputStream();
                message.write(chunk, 3, chunk.length - 3);
            } else if (message != null && chunk.length > 0) {
                message.write(chunk, 1, chunk.length - 1);
            } else {
                return new byte[]{2}; // invalid chunk formatting
            }
            if (message.size() >= expected) {
                byte[] bytes = message.toByteArray();
                message = null;
                try {
                    handle(Payload.parseFrom(bytes));
                } catch (Exception e) {
                    return new byte[]{1}; // unknown error
                }
            }
            return new byte[]{status};
        }

        private void handle(Payload payload) {
            if (payload.hasOnboardingConfigCommand()) {
                OnboardingConfigCommand config = payload.getOnboardingConfigCommand();
                locale = config.getLocale();
                timezone = config.getTimezones().getIana();
            } else if (payload.hasCredentialsCommand()) {
                AWSCredentialsCommand credentials = payload.getCredentialsCommand();
                thingName = credentials.getThingName();
                templateName = credentials.getTemplateName();
                status = ssid == null ? ONLY_CLOUD_PROVISIONED : WIFI_AND_CLOUD_PROVISIONED;
            }
        }

        /** Joins the home network: TRUE joined, FALSE wrong password, null no such network. */
        public synchronized Boolean join(String networkName, String password) {
            Boolean joined = HomeWifi.joins(networkName, password);
            if (Boolean.TRUE.equals(joined)) {
                ssid = networkName;
                status = thingName == null ? ONLY_WIFI_PROVISIONED : WIFI_AND_CLOUD_PROVISIONED;
            }
            return joined;
        }
    }

    private DaBleStandIn() {
        add("D0:5F:B8:00:00:01", "PHILIPS_AC0850_PROV_0001");
        add("D0:5F:B8:00:00:02", "PHILIPS_AC2958_PROV_0002");
    }

    private void add(String address, String name) {
        devices.put(address, new Device(address, name));
    }

    public static synchronized DaBleStandIn start() {
        if (instance == null) {
            instance = new DaBleStandIn();
        }
        return instance;
    }

    /** Whether the appliance given this cloud identity has joined the home Wi-Fi (and so comes online). */
    public boolean online(String thingName) {
        synchronized (devices) {
            return devices.values().stream().anyMatch(d -> thingName != null && thingName.equals(d.thingName) && d.ssid != null);
        }
    }

    /** The appliance at this BLE address, or null when none is in pairing mode there. */
    public Device device(String address) {
        return address == null ? null : devices.get(address);
    }
}
