/*
 * Read-only accessors for one environment's base address, sign-in model and fallback port and
 * path; each implementation answers for a single environment.
 */
package unnamed;

/**
 * One DA IoT ("PDA") environment: where the platform is discovered, the tenant to sign in to, the
 * REST and MQTT addresses to use when discovery fails, and the key that signs device commands.
 */
public interface AppConfig {
    String baseUrl();

    String loginModel();

    String fallbackPort();

    String fallbackPath();
}
