/*
 * Turns a local appliance's type string into its model object. The factory holds one DeviceInfo3
 * and passes it, together with the DeviceContext, to whichever constructor matches. Every call
 * builds a new object.
 */
package unnamed;

/**
 * Builds the model class of a local-network (MXCHIP) appliance from its type ("Apollo",
 * "LavenderLite", ...). A type with no model of its own gets the generic purifier.
 */
public class ApplianceFactory {
    public final DeviceInfo3 deviceInfo;

    public ApplianceFactory(DeviceInfo3 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public BaseAppliance3 create(DeviceContext context) {
        // A null type becomes "" and so falls to the default.
        String type = context.type == null ? "" : context.type;
        // String switch compares with equals, so names must match exactly; for example, "apollo"
        // or any unknown name yields AirPurifierControl3, not ApolloControl.
        switch (type) {
            case "Apollo":
                return new ApolloControl(context, deviceInfo);
            case "Carnation":
                return new CarnationControl(context, deviceInfo);
            case "LavenderLite":
                return new LavenderLiteControl(context, deviceInfo);
            case "LokiROW":
                return new FilteredAppliance(context, deviceInfo);
            case "Nala":
                return new NalaPurifierModel(context, deviceInfo);
            case "Pegasus":
                return new PegasusControl(context, deviceInfo);
            case "Mars":
                return new PhilipsMarsPurifier(context, deviceInfo);
            case "Puma":
                return new PumaModel(context, deviceInfo);
            case "Trident":
                return new TridentControl(context, deviceInfo);
            case "Unicorn":
                return new UnicornPurifierDevice(context, deviceInfo);
            default:
                return new AirPurifierControl3(context, deviceInfo);
        }
    }
}
