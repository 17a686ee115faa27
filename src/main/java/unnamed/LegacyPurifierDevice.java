/*
 * Configures one robot vacuum model on top of RvcAppliance: its control screen layout, its
 * maintenance pictures and texts, and no map support. The six filter pictures and texts are paired
 * by index, as are the three general pictures and texts. An entry added to one array needs its
 * partner at the same index in the other. The four option getters return these arrays themselves,
 * so a caller that writes into one changes it for this device.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.murata.R;

/**
 * The FC87 robot vacuum (Libra): the maintenance pictures are the Libra set, and it has no map.
 */
public class LegacyPurifierDevice extends RvcAppliance {

    public final int[] filterImages = {R.mipmap.maintenance_filter_img1_libra, R.mipmap.maintenance_filter_img2_libra,
            R.mipmap.maintenance_filter_img3_libra, R.mipmap.maintenance_filter_img4_libra,
            R.mipmap.maintenance_filter_img5_libra, R.mipmap.maintenance_filter_img6_libra};

    public final int[] filterTexts = {R.string.Vacuum_MaintenanceFilter1, R.string.Vacuum_MaintenanceFilter2,
            R.string.Vacuum_MaintenanceFilter3, R.string.Vacuum_MaintenanceFilter4,
            R.string.Vacuum_MaintenanceFilter5, R.string.Vacuum_MaintenanceFilter6};

    public final int[] generalImages = {R.mipmap.maintenance_general_img1_libra, R.mipmap.maintenance_general_img2_libra,
            R.mipmap.maintenance_general_img3_libra};

    public final int[] generalTexts = {R.string.Vacuum_MaintenanceGeneral1, R.string.Vacuum_MaintenanceGeneral2,
            R.string.Vacuum_MaintenanceGeneral3};

    public LegacyPurifierDevice(NetworkNode networkNode, ConnectionContext context, DeviceInfo3 deviceModel) {
        super(networkNode, context, deviceModel);
    }

    @Override
    public void onSubscribeStart() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.philips_vacuum_control_polaris;
    }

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
        return false;
    }
}
