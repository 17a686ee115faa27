/*
 * host is read once when the object is built and shared by baseUrl and fallbackPort, while the
 * tenant and MQTT settings are read again on every call.
 */
package unnamed;

/**
 * The DA IoT ("PDA") platform of the production environment (pref DAEnvironment other than
 * "Testing" and "Staging"): the discovery URL, the tenant, the fallback REST and MQTT URLs. Each is
 * a setting (system property homecare.pda.production.*), by default a stand-in on this machine.
 */
public class ProductionConfig implements AppConfig {
    private final String host = System.getProperty("homecare.pda.production.url", "http://localhost:8092");

    @Override
    public String baseUrl() {
        // With host h, baseUrl is h/discovery and fallbackPort is h/api.
        return host + "/discovery";
    }

    @Override
    public String loginModel() {
        return System.getProperty("homecare.pda.production.tenant", "production");
    }

    @Override
    public String fallbackPort() {
        return host + "/api";
    }

    @Override
    public String fallbackPath() {
        return System.getProperty("homecare.pda.production.mqtt", "ws://localhost:8093/mqtt");
    }
}
