/*
 * Configures a vacuum appliance variant with fixed names for device type, model and product, its
 * control layout, and four resource tables that the overridden option getters return. Subscription
 * start does nothing, and map support depends on the reported model name.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.murata.R;

public class TouchPurifierDevice extends RvcAppliance {

    /**
     * Six filter maintenance images, matching filterTexts in length and order; the two general
     * arrays likewise hold three entries each.
     */
    public final int[] filterImages = {R.mipmap.maintenance_filter_img1_polaris, R.mipmap.maintenance_filter_img2_polaris,
            R.mipmap.maintenance_filter_img3_polaris, R.mipmap.maintenance_filter_img4_polaris,
            R.mipmap.maintenance_filter_img5_polaris, R.mipmap.maintenance_filter_img6_polaris};

    public final int[] filterTexts = {R.string.Vacuum_MaintenanceFilter1, R.string.Vacuum_MaintenanceFilter2,
            R.string.Vacuum_MaintenanceFilter3, R.string.Vacuum_MaintenanceFilter4,

            R.string.Vacuum_MaintenanceFilter5, R.string.Vacuum_MaintenanceFilter6};

    public final int[] generalImages = {R.mipmap.maintenance_general_img1_polaris, R.mipmap.maintenance_general_img2_polaris,
            R.mipmap.maintenance_general_img3_polaris};

    public final int[] generalTexts = {R.string.Vacuum_MaintenanceGeneral1, R.string.Vacuum_MaintenanceGeneral2,
            R.string.Vacuum_MaintenanceGeneral3};

    public TouchPurifierDevice(NetworkNode networkNode, ConnectionContext context, DeviceInfo3 deviceModel) {
        super(networkNode, context, deviceModel);
    }

    @Override
    public void onSubscribeStart() {
    }

    @Override
    public String getDeviceType() {
        return "Polaris";
    }

    @Override
    public String getModelType() {
        return "Polaris";
    }

    @Override
    public String getProductName() {
        return "Polaris";
    }

    public int getLayoutResId() {
        return R.layout.philips_vacuum_control_polaris;
    }

    /**
     * Each option getter returns its field array itself rather than a copy, so a caller that
     * writes into it changes what every later call sees.
     */
    @Override
    public int[] getFanSpeedOptions() {
        return filterImages;
    }

    @Override
    public int[] getOperationModeOptions() {
        return filterTexts;
    }

    @Override
    public int[] getCleanModeOptions() {
        return generalImages;
    }

    @Override
    public int[] getTimedCleanOptions() {
        return generalTexts;
    }

    @Override
    public boolean isMapSupported() {
        // A missing model name means no map support.
        String modelName = getModelName();
        if (null == modelName) {
            return false;
        }
        return modelName.startsWith("") || modelName.startsWith("");
    }
}
