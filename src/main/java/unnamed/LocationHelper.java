/*
 * request(callback) must come first; start() then registers updateListener on whichever of the
 * network and GPS providers are enabled and posts a 30-second timeout. The first fix, or the
 * timeout, goes through finish(), which stops everything and takes the callback out. Each request
 * therefore reports once, and later fixes find no callback. One instance per process comes from
 * getInstance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * One location fix from the network and GPS providers. The first fix ends the request through
 * onFinished; with none before the timeout, onTimeout gets the last known location, or null.
 */
public final class LocationHelper {
    private static final long TIMEOUT_MS = 30000;
    private static volatile LocationHelper instance;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private boolean running;

    /**
     * Fixes arrive on the main looper, the same thread the timeout runs on.
     */
    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Callback current = finish();
            if (current != null) {
                current.onFinished(location);
            }
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Callback current = finish();
            if (current != null) {
                current.onTimeout(getLastLocation());
            }
        }
    };

    private LocationHelper(Context context) {
        // The application context keeps the long-lived singleton from holding an activity.
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // The newest of the providers' last known fixes.
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Example: a network fix stamped 100 and a GPS fix stamped 90 give the network
                // fix; providers with no fix are skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Logger.error("LocationHelper", "no location permission", e);
        }
        return best;
    }

    public void request(Callback callback) {
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // A second start while running would register the listener twice and post a second
        // timeout, so it returns early.
        if (running) {
            return;
        }
        running = true;
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, updateListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Logger.error("LocationHelper", "no location permission", e);
        }
        // Posted even when no provider was registered, through missing permission or disabled
        // providers. The caller then still hears back after 30 seconds through onTimeout.
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    public void stop() {
        handler.removeCallbacks(timeoutTask);
        if (locationManager != null) {
            locationManager.removeUpdates(updateListener);
        }
        running = false;
    }

    private Callback finish() {
        // Stopping first removes both the timeout and the listener, so the other path cannot also
        // fire for this request.
        stop();
        Callback current = callback;
        // With the callback cleared, a fix that arrives after finishing reports to no one. A new
        // request is needed before the next start.
        callback = null;
        return current;
    }

    public interface Callback {
        void onTimeout(Location location);

        void onFinished(Location location);
    }
}
