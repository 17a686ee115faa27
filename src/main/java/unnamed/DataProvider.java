/*
 * Routes BLE notifications by characteristic UUID. notifyCallback is the LockCommander to hand to
 * the BLE link; each notification it receives is wrapped once and passed to every listener
 * registered for that characteristic.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Hands each notification of the BLE link to the listeners registered for its characteristic.
 * Listeners are kept per characteristic under a tag; adding under a tag already used replaces
 * that listener.
 */
public class DataProvider {
    public final HashMap<UUID, HashMap<String, NotifyListener>> listeners = new HashMap<>();

    public final LockCommander notifyCallback = (service, characteristic, data) -> {
        HashMap<String, NotifyListener> tagged = listeners.get(characteristic);
        // Notifications for a characteristic with no listener map are dropped.
        if (tagged == null) {
            return;
        }
        // One DataWrapper is shared by all listeners of this notification.
        DataWrapper response = new DataWrapper(data);
        // A copy, so a listener may remove itself while being notified.
        for (NotifyListener listener : new ArrayList<>(tagged.values())) {
            listener.onNotify(response);
        }
    };

    public void addNotifyListener(UUID characteristic, String tag, NotifyListener listener) {
        HashMap<String, NotifyListener> tagged = listeners.get(characteristic);
        if (tagged == null) {
            tagged = new HashMap<>();
            listeners.put(characteristic, tagged);
        }
        // Adding under a tag already in use replaces the previous listener, so one tag never
        // receives two callbacks.
        tagged.put(tag, listener);
    }

    /**
     * Removes the listener only if it is the one registered under this tag.
     */
    public void removeNotifyListener(UUID characteristic, String tag, NotifyListener listener) {
        HashMap<String, NotifyListener> tagged = listeners.get(characteristic);
        if (tagged != null) {
            // A tag map that has been emptied stays registered; later notifications for it simply
            // reach no listener.
            tagged.remove(tag, listener);
        }
    }
}
