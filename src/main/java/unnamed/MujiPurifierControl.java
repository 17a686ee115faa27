/*
 * Adapts a Philips air device to a purifier model with fixed mode, fan-speed and filter
 * definitions. Modes, fan speeds and filters are built on first request and cached in public
 * fields, so later calls return the same arrays and list. Filters are refreshed from the filter
 * read port on each getFilters call when that port exists. Updates to the status port trigger a
 * readings refresh. The constructor narrows the readings to a primary and a secondary reading.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;

public abstract class MujiPurifierControl extends AbstractPhilipsAirDevice {

    public final String productName = "MUJI plus";
    public PurifierWorkMode[] controlButtons;
    public PurifierWorkMode[] fanSpeedButtons;

    public ArrayList<PHFilter> filterList;
    public PHFilter primaryFilter;
    public PHFilter secondaryFilter;

    /**
     * Makes the primary reading current, then clears the list from getReadingsCopy and adds the
     * primary reading followed by the secondary one, dropping whatever the superclass placed
     * there.
     */
    public MujiPurifierControl(DeviceHolder deviceHolder, IoTConnect ioTConnect, DeviceInfo3 deviceInfo3) {
        super(deviceHolder, ioTConnect, deviceInfo3);
        setCurrentReading(getPrimaryReadingCopy());
        getReadingsCopy().clear();
        getReadingsCopy().add(getPrimaryReadingCopy());
        getReadingsCopy().add(getSecondaryReadingCopy());
    }

    @Override
    public String getDeviceType() {
        return this.productName;
    }

    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public PurifierWorkMode[] getModes() {
        // Built only while controlButtons is null; later calls return the cached array, and
        // setting the public field to null forces a rebuild.
        if (this.controlButtons == null) {
            PurifierWorkMode[] purifierWorkModeArr = new PurifierWorkMode[4];
            String appliance = "D0310C";
            purifierWorkModeArr[0] = new PurifierWorkMode(appliance, 0, getAutoModeLabelRes(), getAutoModeLabelRes());
            purifierWorkModeArr[1] = new PurifierWorkMode(appliance, 17, R.string.Philips_ModeSleepShort, R.string.Philips_ModeSleepShort);
            // The third slot comes from createMediumShortMode on a default instance, not from the
            // appliance key and explicit value used by the other three.
            purifierWorkModeArr[2] = new PurifierWorkMode().createMediumShortMode();
            purifierWorkModeArr[3] = new PurifierWorkMode(appliance, 18, R.string.PA_Turbo, R.string.PA_Turbo);
            this.controlButtons = purifierWorkModeArr;
        }
        return this.controlButtons;
    }

    public PurifierWorkMode[] getFanSpeeds() {
        if (this.fanSpeedButtons == null) {
            // Four entries, all keyed to D0310D, with values 1, 2, 3 and 18; the last reuses the
            // turbo label that getModes also shows.
            this.fanSpeedButtons = new PurifierWorkMode[]{new PurifierWorkMode("D0310D", 1, R.string.Philips_FanSpeed1Short), new PurifierWorkMode("D0310D", 2, R.string.Philips_FanSpeed2Short), new PurifierWorkMode("D0310D", 3, R.string.Philips_FanSpeed3Short), new PurifierWorkMode("D0310D", 18, R.string.PA_Turbo)};
        }
        return this.fanSpeedButtons;
    }

    @Override
    public ArrayList<PHFilter> getFilters() {
        // Filters are created once, primary then secondary, so filterList positions 0 and 1 always
        // match those two fields.
        if (this.filterList == null) {
            this.primaryFilter = new PHFilter(getApplianceRepository().getString(R.string.Appliance_Filter), 360, 1, "D0520D");
            this.secondaryFilter = new PHFilter(getApplianceRepository().getString(R.string.Appliance_Filter), 2, "D0540E");
            ArrayList<PHFilter> arrayList = new ArrayList<>();
            this.filterList = arrayList;
            arrayList.add(this.primaryFilter);
            this.filterList.add(this.secondaryFilter);
        }
        // Without a filter read port, the cached filters are returned as they are, without being
        // refreshed from the device.
        if (getFilterReadPort() == null) {
            return this.filterList;
        }
        // With a port present, both filters are updated from it on every call. Each is then given
        // accessory or sub-product details when device metadata is available.
        updatePrimaryFilter(this.primaryFilter, getFilterReadPort());
        updateSecondaryFilter(this.secondaryFilter, getFilterReadPort());
        if (getDeviceMeta() != null) {
            this.primaryFilter.applyDetails(getDeviceMeta().getAccessoryProduct());
            this.secondaryFilter.applyDetails(getDeviceMeta().getSubProduct());
        }
        return this.filterList;
    }

    @Override
    public void onPortApplied(Port port) {
        // areEqual is null-safe, so only a port whose name equals the status port name refreshes
        // readings; any other port is ignored.
        if (Intrinsics.areEqual(getStatusPortName(), port.getPortName())) {
            updateReadings();
            AirApplianceUtils.buildPurifierAdvice(getRIC(), getStatusInfoCopy(), getApplianceRepository().getResources2());
        }
    }

    public int getCompactControlLayout() {
        return R.layout.dashboard_purifier_control_compact;
    }

    public int getDetailControlLayout() {
        return R.layout.philips_ap_detail_control_muji;
    }

    public int getAutoControlLayout() {
        return R.layout.dashboard_purifier_control_auto;
    }

    /**
     * Same resource as the auto mode label used in the first slot of getModes.
     */
    public int getDefaultModeLabel() {
        return getAutoModeLabelRes();
    }

    public boolean isFeatureSupported() {
        return false;
    }

}
