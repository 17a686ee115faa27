package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.murata.port.AirPort;

import java.util.ArrayList;

/**
 * A DiComm purifier the app controls: the air port it is commanded through, its layouts, its
 * readings and the users registered on it. Models override what they have; the rest answer
 * nothing and ignore commands.
 */
public abstract class BaseApplianceControl extends BaseAppliance {
    public final AirPort airPort;

    public BaseApplianceControl(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
        super(node, connectionContext, deviceInfo);
        this.airPort = this.properties;
    }

    /**
     * Once the model is fetched, the product info is applied; without one the default sensor
     * names are used.
     */
    @Override
    public void onFetchFinished() {
        super.onFetchFinished();
        this.productInfo = this.deviceModel;
        if (this.productInfo != null) {
            applyProductInfo();
        } else {
            applyDefaultSensorNames();
        }
    }

    public void applyProductInfo() {
    }

    public void applyDefaultSensorNames() {
    }

    // Layouts

    public int getControlLayout() {
        return 0;
    }

    public int getCompactControlLayout() {
        return 0;
    }

    public int getDetailControlLayout() {
        return 0;
    }

    public int getHeadingResId() {
        return 0;
    }

    public Accessory[] getDisplayOptions() {
        return new Accessory[0];
    }

    // Readings

    public ArrayList getReadings() {
        return new ArrayList();
    }

    public ArrayList getCurrentReadings() {
        return new ArrayList();
    }

    public ArrayList getAdviceList() {
        return new ArrayList();
    }

    public PHAirReading getSelectedReading() {
        return null;
    }

    public PHAirReading getIaqlReading() {
        return null;
    }

    public int getIaql() {
        return 0;
    }

    public int getAqiThreshold() {
        return 0;
    }

    public void setAqiThreshold(int level) {
    }

    public void setChildLock(boolean value) {
    }

    // Users

    public void addUserId(String userName) {
    }

    public void removeUserId(String userName) {
    }

    public void refreshUserInfo() {
    }
}
