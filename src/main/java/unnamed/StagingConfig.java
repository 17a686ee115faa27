/*
 * Each value comes from a system property with a default, so the property must be set before use
 * to change it. The host is read once per instance, when the object is built, while the tenant and
 * MQTT values are read again on every call. The discovery and fallback REST URLs are the host with
 * /discovery and /api appended.
 */
package unnamed;

/**
 * The DA IoT ("PDA") platform of the staging environment (pref DAEnvironment = "Staging"): the
 * discovery URL, the tenant, the fallback REST and MQTT URLs. Each is a setting (system property
 * homecare.pda.staging.*), by default a stand-in on this machine.
 */
public class StagingConfig implements AppConfig {
    private final String host = System.getProperty("homecare.pda.staging.url", "http://localhost:8092");

    @Override
    public String baseUrl() {
        return host + "/discovery";
    }

    @Override
    public String loginModel() {
        return System.getProperty("homecare.pda.staging.tenant", "staging");
    }

    @Override
    public String fallbackPort() {
        return host + "/api";
    }

    @Override
    public String fallbackPath() {
        return System.getProperty("homecare.pda.staging.mqtt", "ws://localhost:8093/mqtt");
    }
}
