/*
 * Gives the testing environment's endpoints, each from a system property with a local default. The
 * host is read once when the object is built, while the tenant and MQTT URL are read on every
 * call, so a later property change reaches only those two.
 */
package unnamed;

/**
 * The DA IoT ("PDA") platform of the testing environment (pref DAEnvironment = "Testing"): the
 * discovery URL, the tenant, the fallback REST and MQTT URLs. Each is a setting (system property
 * homecare.pda.testing.*), by default a stand-in on this machine.
 */
public class TestingConfig implements AppConfig {
    private final String host = System.getProperty("homecare.pda.testing.url", "http://localhost:8092");

    @Override
    public String baseUrl() {
        return host + "/discovery";
    }

    @Override
    public String loginModel() {
        return System.getProperty("homecare.pda.testing.tenant", "testing");
    }

    @Override
    public String fallbackPort() {
        return host + "/api";
    }

    @Override
    public String fallbackPath() {
        return System.getProperty("homecare.pda.testing.mqtt", "ws://localhost:8093/mqtt");
    }
}
