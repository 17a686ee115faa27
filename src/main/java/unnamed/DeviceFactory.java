/*
 * Chooses and builds the appliance class for a discovered NetworkNode. isSupported checks the
 * node's device type against the product types read from the config at construction. createDevice
 * wires a request object and ConnectionContext for the node, then picks the class from the model
 * id, ending in GenericDevice.
 */
package unnamed;

import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import java.util.ArrayList;

public class DeviceFactory {
    public ArrayList supportedTypes;
    public ConnectionFactory connectionFactory;
    public DeviceInfo3 deviceConfig;

    public DeviceFactory(ConnectionFactory factory, DeviceInfo3 deviceConfig) {
        this.connectionFactory = factory;
        this.deviceConfig = deviceConfig;
        this.supportedTypes = deviceConfig.getProductTypes();
    }

    public boolean isSupported(NetworkNode node) {
        String type = node.getDeviceType();
        return this.supportedTypes.contains(type);
    }

    public Device2 createDevice(NetworkNode node) {
        // Switched to legacy HTTP before the request object is created from the node.
        node.useLegacyHttp();
        DiCommRequests requests = connectionFactory.createRequests(node);
        ConnectionContext connectionContext = new ConnectionContext(requests);
        String modelId = node.getModelId();
        // Checked first, so an empty model id never reaches the series tests below and yields
        // DirectWifiDevice.
        if(AirApplianceUtils.isAC4373Series(modelId) || TextUtils.isEmpty(modelId)) {
            return new DirectWifiDevice(node, connectionContext, this.deviceConfig);
        }

        if(AirApplianceUtils.isAC28Series(modelId)) {
            return new AirPurifierDevice2(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC12Series(modelId)) {
            return new HumidifierDevice(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAS3501Model(modelId)) {
            return new NetworkNodeRequest(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAS3502Model(modelId)) {
            return new NetworkNodeRequest2(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC3259Series(modelId)) {
            return new SmallPurifierDevice(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC3829Series(modelId)) {
            return new MarioPurifierControl(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC56Series(modelId)) {
            return new MicroCubeDevice(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC6675Model(modelId)) {
            return new Ac6675ControlModel(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC66Series(modelId)) {
            return new BasicPurifierDevice(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC86Series(modelId)) {
            return new ComfortPurifierDevice(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isAC27Series(modelId)) {
            return new SensorPurifierDevice(node, connectionContext, this.deviceConfig);
        } else if(AirApplianceUtils.isFC88Series(modelId)) {
            return new TouchPurifierDevice(node, connectionContext, this.deviceConfig);
        } else {
            // A model id that matches no test above yields GenericDevice.
            return (AirApplianceUtils.isFC87Series(modelId)
                    ? new LegacyPurifierDevice(node, connectionContext, this.deviceConfig)
                    : new GenericDevice(node, connectionContext, this.deviceConfig)
            );
        }
    }
}
