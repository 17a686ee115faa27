/*
 * Mutable record of one appliance's identity, model, firmware and network reach. Its public fields
 * are written directly by whoever fills it, and toString prints a subset of them for logs.
 */
package unnamed;

/**
 * What the app keeps of one appliance: identity, model, firmware and how it is reached (LAN
 * address, cloud). DeviceContext (MXCHIP) and DeviceHolder (PDA) fill it from their sources.
 */
public class ApplianceBase {
    public String type;
    public String deviceId;
    public String name;
    public String modelId;
    public String modelType;
    public String modelName;
    public String product;
    public String swVersion;
    public String macAddress;
    public String ip;
    /**
     * The LAN port that goes with ip; 0 until it is filled in.
     */
    public int port;
    public String ssid;
    public String extraInfo;
    public int pairStatus;
    public boolean forcePair;
    public boolean firstPair;
    public boolean connected;
    public boolean remote;
    public boolean cloudFlag;
    public boolean simulator;

    @Override
    public String toString() {
        // Prints only identity, model, firmware and pair status; address, port, SSID and the
        // connection flags are left out.
        return "ApplianceBase{deviceId='" + deviceId + "', name='" + name + "', modelId='" + modelId
                + "', modelType='" + modelType + "', swVersion='" + swVersion + "', pairStatus=" + pairStatus + "}";
    }
}
