/*
 * Abstract base for a device link. Subclasses supply the listener, address, model, connect,
 * disconnect, connection state and command sending. The pairing, update and readiness checks
 * default to false. The link, event, MQTT data and address-update hooks default to doing nothing.
 */
package unnamed;

import io.bravotia.philips.mxchip.MqttHost;
import org.json.JSONObject;

public abstract class DeviceConnection {
   public abstract void setCallback(ConnectionListener listener);

   public abstract String getAddress();

   public abstract String getModel();

   public abstract void connect();

   public void onLinked(DeviceConnection connection) {
   }

   public abstract boolean isConnected();

   public abstract void disconnect();

   public abstract void sendCommand(String command);

   public boolean isPaired() {
      return false;
   }

   public boolean isUpdating() {
      return false;
   }

   public boolean isReady() {
      return false;
   }

   public void onEvent(String eventName, int eventVal) {
   }

   public void onData(MqttHost info) {
   }

   public void updateInfo(String ip, int port) {
   }

   public interface ConnectionListener {
      void onSuccess(JSONObject result);

      void onTimeout();

      void onFailure(JSONObject error);

      void onCancel();
   }
}
