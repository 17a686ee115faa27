/*
 * Looks the appliance up once, by id, in the main device service when built, and answers the
 * settings screen from that lookup or from the app config's brand. Every getter falls back to null
 * or false when the lookup found nothing. The email subject and body are built from those same
 * getters, so they show "null" for missing values. Renaming reports back to the view at once, and
 * dispose drops the view so later calls no longer reach it.
 */
package unnamed;

import android.os.Build;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.BrandBean;

import java.util.ArrayList;

/**
 * Backs the settings screen of one robot vacuum (a DiComm device of the main device service):
 * its name, identity, the brand's support, terms and privacy pages, and the support email text.
 * Values of a device that is not found are null.
 */
public final class RvcSettingPresenter {
    private final Device2 appliance;
    private View view;

    public RvcSettingPresenter(String applianceId, View view) {
        this.view = view;
        // The lookup happens only here, so an appliance added after construction is not seen by
        // this presenter.
        this.appliance = DeviceRegistry.getInstance().getMainService(App.Companion.getInstance()).findDevice(applianceId);
    }

    public String getApplianceName() {
        return appliance == null ? null : appliance.getName();
    }

    public boolean isReadOnly() {
        return appliance != null && appliance.isReadOnly();
    }

    public boolean hasServices() {
        if (appliance == null) {
            return false;
        }
        ArrayList services = appliance.getThirdPartyServices();
        return services != null && !services.isEmpty();
    }

    public String getDeviceModel() {
        return appliance == null ? null : appliance.getModelId();
    }

    public String getSerialNumber() {
        return appliance == null ? null : appliance.getCppId();
    }

    public String getDeviceType() {
        return appliance == null ? null : appliance.getDeviceType();
    }

    public String getSupportUrl() {
        BrandBean brand = AppConfig.Companion.getInstance().getPhilipsBrand();
        return brand == null ? null : brand.supportUrl;
    }

    public String getPolicyUrl() {
        BrandBean brand = AppConfig.Companion.getInstance().getPhilipsBrand();
        return brand == null ? null : brand.privacyUrl;
    }

    public String getTermsUrl() {
        BrandBean brand = AppConfig.Companion.getInstance().getPhilipsBrand();
        return brand == null ? null : brand.termsUrl;
    }

    public String getSupportEmailSubject() {
        // Example: name "Living room" and model "XX1" give "Home Care: Living room (XX1)".
        return "Home Care: " + getApplianceName() + " (" + getDeviceModel() + ")";
    }

    /**
     * The details support asks for: the appliance, its software, the app and the phone.
     */
    public String getSupportEmailBody() {
        App app = App.Companion.getInstance();
        StringBuilder sb = new StringBuilder();
        // Two blank lines come first, leaving room for the user's own text above the details.
        sb.append("\n\n");
        sb.append("Appliance: ").append(getApplianceName()).append('\n');
        sb.append("Model: ").append(getDeviceModel()).append('\n');
        sb.append("Type: ").append(getDeviceType()).append('\n');
        sb.append("Software: ").append(appliance == null ? null : appliance.getSoftwareVersion()).append('\n');
        sb.append("App: ").append(app.getVersionName()).append(" (").append(app.getVersionCode()).append(")\n");
        sb.append("Phone: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        return sb.toString();
    }

    /**
     * The new name goes to the device's port, whose answer renames the appliance and tells its
     * listeners (the stored row, the card); without a device nothing is saved.
     */
    public void rename(String name) {
        if (appliance != null) {
            appliance.devicePort.setDeviceName(name);
        }
        if (view != null) {
            // The view is told ok only when there was an appliance to send the name to; it is told
            // at once, not after the device answers.
            view.onNameSaved(appliance != null);
        }
    }

    public void dispose() {
        // After this, rename still sends the name but no longer calls back.
        view = null;
    }

    public interface View {
        void onNameSaved(boolean ok);
    }
}
