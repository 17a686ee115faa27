/*
 * Holds a fixed set of device and application attributes as one immutable value. Callers fill a
 * Builder through chained setters, then call build(), which hands the twelve values to the
 * constructor. Nothing is validated, so any attribute may be null. equals compares against any
 * ClientInfo through its getters, field by field in constructor order. hashCode folds the same
 * twelve fields, so two instances that are equal under equals also hash alike, and toString prints
 * the fields in that same order.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfo {
    /**
     * Every field is assigned once in the constructor and may be null; callers can read them
     * directly or through the getters, which return the same values.
     */
    public final String applicationBuild;
    public final String country;
    public final String device;
    public final String fingerprint;
    public final String hardware;
    public final String locale;
    public final String manufacturer;
    public final String mccMnc;
    public final String model;
    public final String osBuild;
    public final String product;
    public final Integer sdkVersion;

    /**
     * Mutable collector for the attributes. It keeps its state after build(), so a second build()
     * gives another instance with the current values, and any setter left uncalled leaves its
     * value null.
     */
    public static final class Builder extends ClientInfo.Builder {
        public String applicationBuild;
        public String country;
        public String device;
        public String fingerprint;
        public String hardware;
        public String locale;
        public String manufacturer;
        public String mccMnc;
        public String model;
        public String osBuild;
        public String product;
        public Integer sdkVersion;

        @Override
        public final ClientInfo build() {
            // Arguments must follow the constructor's order (sdkVersion, model, hardware, device,
            // product, osBuild, ...), not the field order; eleven of them are Strings, so swapping
            // two still compiles and silently exchanges the values.
            return new AndroidClientInfo(this.sdkVersion, this.model, this.hardware, this.device, this.product, this.osBuild, this.manufacturer, this.fingerprint, this.locale, this.country, this.mccMnc, this.applicationBuild);
        }

        /**
         * Each setter stores its argument as given, null included, and returns this same builder
         * so calls can be chained before build().
         */
        @Override
        public final ClientInfo.Builder setApplicationBuild(String applicationBuild) {
            this.applicationBuild = applicationBuild;
            return this;
        }

        @Override
        public final ClientInfo.Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        @Override
        public final ClientInfo.Builder setDevice(String device) {
            this.device = device;
            return this;
        }

        @Override
        public final ClientInfo.Builder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public final ClientInfo.Builder setHardware(String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public final ClientInfo.Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        @Override
        public final ClientInfo.Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public final ClientInfo.Builder setMccMnc(String mccMnc) {
            this.mccMnc = mccMnc;
            return this;
        }

        @Override
        public final ClientInfo.Builder setModel(String model) {
            this.model = model;
            return this;
        }

        @Override
        public final ClientInfo.Builder setOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public final ClientInfo.Builder setProduct(String product) {
            this.product = product;
            return this;
        }

        @Override
        public final ClientInfo.Builder setSdkVersion(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
    }

    /**
     * Stores every argument as is, with no null check; the parameter order differs from the field
     * declaration order, so callers such as Builder.build() must match it position by position.
     */
    public AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc, String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    /**
     * Getters return the fields unchanged, null included; equals reads the other object only
     * through these methods, so they decide equality for any ClientInfo.
     */
    @Override
    public final String getApplicationBuild() {
        return this.applicationBuild;
    }

    @Override
    public final String getCountry() {
        return this.country;
    }

    @Override
    public final String getDevice() {
        return this.device;
    }

    @Override
    public final String getFingerprint() {
        return this.fingerprint;
    }

    @Override
    public final String getHardware() {
        return this.hardware;
    }

    @Override
    public final String getLocale() {
        return this.locale;
    }

    @Override
    public final String getManufacturer() {
        return this.manufacturer;
    }

    @Override
    public final String getMccMnc() {
        return this.mccMnc;
    }

    @Override
    public final String getModel() {
        return this.model;
    }

    @Override
    public final String getOsBuild() {
        return this.osBuild;
    }

    @Override
    public final String getProduct() {
        return this.product;
    }

    @Override
    public final Integer getSdkVersion() {
        return this.sdkVersion;
    }

    @Override
    public final String toString() {
        // Fields appear in constructor order and nulls print as "null" through string
        // concatenation, e.g. AndroidClientInfo{sdkVersion=null, model=null, ...}.
        return "AndroidClientInfo{sdkVersion=" + this.sdkVersion + ", model=" + this.model + ", hardware=" + this.hardware + ", device=" + this.device + ", product=" + this.product + ", osBuild=" + this.osBuild + ", manufacturer=" + this.manufacturer + ", fingerprint=" + this.fingerprint + ", locale=" + this.locale + ", country=" + this.country + ", mccMnc=" + this.mccMnc + ", applicationBuild=" + this.applicationBuild + "}";
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true without the twelve field comparisons.
        if (obj == this) {
            return true;
        }
        // Any ClientInfo qualifies, not only AndroidClientInfo; the other object is read through
        // its getters, so a different implementation is compared by the values those return.
        if (obj instanceof ClientInfo) {
            ClientInfo clientInfo = (ClientInfo) obj;
            Integer version = this.sdkVersion;
            // Each step treats null as equal only to null and otherwise calls equals; the first
            // mismatch falls out of the nesting to the final return false.
            if (version == null ? clientInfo.getSdkVersion() == null : version.equals(clientInfo.getSdkVersion())) {
                String value = this.model;
                if (value == null ? clientInfo.getModel() == null : value.equals(clientInfo.getModel())) {
                    value = this.hardware;
                    if (value == null ? clientInfo.getHardware() == null : value.equals(clientInfo.getHardware())) {
                        value = this.device;
                        if (value == null ? clientInfo.getDevice() == null : value.equals(clientInfo.getDevice())) {
                            value = this.product;
                            if (value == null ? clientInfo.getProduct() == null : value.equals(clientInfo.getProduct())) {
                                value = this.osBuild;
                                if (value == null ? clientInfo.getOsBuild() == null : value.equals(clientInfo.getOsBuild())) {
                                    value = this.manufacturer;
                                    if (value == null ? clientInfo.getManufacturer() == null : value.equals(clientInfo.getManufacturer())) {
                                        value = this.fingerprint;
                                        if (value == null ? clientInfo.getFingerprint() == null : value.equals(clientInfo.getFingerprint())) {
                                            value = this.locale;
                                            if (value == null ? clientInfo.getLocale() == null : value.equals(clientInfo.getLocale())) {
                                                value = this.country;
                                                if (value == null ? clientInfo.getCountry() == null : value.equals(clientInfo.getCountry())) {
                                                    value = this.mccMnc;
                                                    if (value == null ? clientInfo.getMccMnc() == null : value.equals(clientInfo.getMccMnc())) {
                                                        value = this.applicationBuild;
                                                        // The last field uses explicit branches: both null,
                                                        // or equal values, are the only ways to reach true.
                                                        if (value == null) {
                                                            if (clientInfo.getApplicationBuild() == null) {
                                                                return true;
                                                            }
                                                        } else if (value.equals(clientInfo.getApplicationBuild())) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for null, for objects that are not ClientInfo, and for any field mismatch.
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step XORs in one field's hash (0 for null) and multiplies by 1000003, letting int
        // overflow wrap. With a null sdkVersion, this first step is (0 ^ 1000003) * 1000003 =
        // 1000006000009, which wraps to -721379959.
        int hash = ((this.sdkVersion == null ? 0 : this.sdkVersion.hashCode()) ^ 1000003) * 1000003;
        hash = (hash ^ (this.model == null ? 0 : this.model.hashCode())) * 1000003;
        hash = (hash ^ (this.hardware == null ? 0 : this.hardware.hashCode())) * 1000003;
        hash = (hash ^ (this.device == null ? 0 : this.device.hashCode())) * 1000003;
        hash = (hash ^ (this.product == null ? 0 : this.product.hashCode())) * 1000003;
        hash = (hash ^ (this.osBuild == null ? 0 : this.osBuild.hashCode())) * 1000003;
        hash = (hash ^ (this.manufacturer == null ? 0 : this.manufacturer.hashCode())) * 1000003;
        hash = (hash ^ (this.fingerprint == null ? 0 : this.fingerprint.hashCode())) * 1000003;
        hash = (hash ^ (this.locale == null ? 0 : this.locale.hashCode())) * 1000003;
        hash = (hash ^ (this.country == null ? 0 : this.country.hashCode())) * 1000003;
        hash = (hash ^ (this.mccMnc == null ? 0 : this.mccMnc.hashCode())) * 1000003;
        // The last field is XORed in without a final multiply; hashCode and equals must cover the
        // same fields, or equal objects could hash differently.
        return hash ^ (this.applicationBuild == null ? 0 : this.applicationBuild.hashCode());
    }
}
