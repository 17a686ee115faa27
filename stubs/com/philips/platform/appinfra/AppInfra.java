package com.philips.platform.appinfra;

/** Stand-in for the platform's AppInfra (not served): only the service discovery's home country. */
public class AppInfra implements AppInfraInterface {
    public final ServiceDiscovery serviceDiscovery = new ServiceDiscovery();

    public ServiceDiscovery getServiceDiscovery() {
        return serviceDiscovery;
    }

    public static class ServiceDiscovery {
        public String homeCountry;

        public void setHomeCountry(String countryCode) {
            homeCountry = countryCode;
        }
    }
}
