/*
 * Presents an air device's live state and history charts to a DeviceViewCallback. The constructor
 * finds the appliance through DeviceRegistry and registers a DeviceEventListener, whose callbacks
 * repost to a main-looper Handler before touching the view. For charts, the update methods compute
 * a time window and call loadHistory, which cancels running fetches and asks for an access token.
 * HistoryLoadCallback then starts one HistoryFetchTask per reading and stores it in tasks until it
 * finishes. clear unregisters the listener, cancels the tasks and drops the shared references.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceHistoryController extends BaseDevicePresenter {

    /**
     * Inner listener that reads the outer callback, airDevice and mainHandler; every callback
     * reposts to mainHandler instead of calling the view directly.
     */
    public final class DeviceEventListener implements PdaAppliance.StateListener {

        public final ReadingRefresher refresher = new ReadingRefresher();

        /**
         * Reposted for every port change. The same instance is reused, so each post runs one full
         * refresh against the current airDevice.
         */
        public final class ReadingRefresher implements Runnable {

            /**
             * Acts only on appliances carrying the status key. An offline appliance, or a status
             * code of 0 or below, is reported at once as onDeviceChanged(appliance, true).
             * Otherwise the code is stored with the current time in the per-device session and
             * reported as onDeviceChanged(appliance, false) only the first time it is seen, so
             * code 7 arriving twice notifies once.
             */
            public final void processDevice(PdaAppliance appliance) {
                if (appliance != null && appliance.hasStatusKey("D03136")) {

                    int filterValue = appliance.getStatusCode();
                    boolean isSyncing = appliance.isOffline();
                    if (isSyncing || filterValue <= 0) {
                        DeviceViewCallback callback = getCallback();
                        if (callback != null) {
                            callback.onDeviceChanged(appliance, true);
                        }
                        return;
                    }

                    String deviceId = appliance.getDeviceId();
                    DeviceSession session = App.Companion.getInstance().getDeviceSession(deviceId);
                    if (!session.hasValue(filterValue)) {
                        session.putValue(filterValue, System.currentTimeMillis());
                        DeviceViewCallback callback = getCallback();
                        if (callback != null) {
                            callback.onDeviceChanged(appliance, false);
                        }
                    }
                }
            }

            @Override
            public void run() {
                DeviceViewCallback callback = getCallback();
                if (callback != null) {
                    callback.showConnection(false);
                }
                // airDevice may be null after clear(); processDevice ignores null.
                processDevice(airDevice);
            }

        }

        private void clearBusy() {
            DeviceViewCallback callback = getCallback();
            if (callback != null) {
                callback.showConnection(false);
            }
        }

        private void notifyMessage(final String message) {
            DeviceViewCallback callback = getCallback();
            if (callback != null) {
                callback.showError(message);
            }
        }

        @Override
        public void onStateChanged(PdaAppliance appliance, DeviceState deviceState) {
            mainHandler.post(() -> clearBusy());
        }

        @Override
        public void onNameChanged(PdaAppliance appliance, String deviceName) {
            // The new name is shown through the view's error display.
            mainHandler.post(() -> notifyMessage(deviceName));
        }

        @Override
        public void onPortChanged(PdaAppliance appliance, Port port) {
            mainHandler.post(refresher);
        }

        @Override
        public void onDisconnected(PdaAppliance appliance) {
            // unused
        }
    }

    /**
     * Fetches one reading's history off the main thread. Its params arrive as token, start time,
     * end time and period, the order HistoryLoadCallback builds them in.
     */
    public final class HistoryFetchTask extends AsyncTask<String, Void, ArrayList<ChartPoint>> {

        public final PHAirReading reading;

        public HistoryFetchTask(PHAirReading reading) {
            this.reading = reading;
        }

        @Override
        protected ArrayList<ChartPoint> doInBackground(String... params) {

            // The history key depends only on whether the sensor type is iaql; every other type
            // uses the second key.
            String uiid = "iaql".equals(reading.sensorType) ? "D03120" : "D03221";
            PdaClient client = DeviceRegistry.Companion.getInstance().getAuthProvider();
            String command = client.sendCommand(
                    params[0],
                    airDevice.getDeviceId(),
                    params[1],
                    params[2],
                    params[3],
                    uiid);
            // A null or empty reply means no data, and the view then receives a null list.
            if (TextUtils.isEmpty(command)) {
                return null;
            }

            ArrayList<ChartPoint> readings = new ArrayList<>();
            try {
                JSONArray records = new JSONArray(command);
                for (int i = 0, size = records.length(); i < size; i++) {

                    JSONObject record = records.optJSONObject(i);
                    String timestamp = record.optString("timestamp");
                    // Timestamps use format code 5, the same code HistoryLoadCallback uses for the
                    // request window.
                    Date time = Utils.INSTANCE.parseDate(timestamp, 5);
                    // A missing value falls back to 65535, the same figure buildSample gives a
                    // zero tvoc reading.
                    float value = Utils.INSTANCE.optFloatOr(record, "value", 65535.0F);
                    ChartPoint data = buildSample(reading.sensorType, value, time, getDataLevels(reading.sensorName));
                    readings.add(data);
                }
            } catch (JSONException e) {
                // a parse failure yields a null list, like an empty reply
                return null;
            }

            return readings;
        }

        @Override
        protected void onPostExecute(ArrayList<ChartPoint> data) {

            // AsyncTask calls onCancelled instead of this method after a cancel, so cancelled
            // tasks leave the list through the clear in cancelTasks rather than the removal below.
            if (!isCancelled()) {
                DeviceViewCallback callback = getCallback();
                if (callback != null) {
                    callback.onChartUpdate(0, reading, getLevelValues(reading.sensorName), data);
                }
            }
            tasks.remove(this);
        }

        /**
         * Rethrows any Throwable unchecked: the cast to T is erased, so a checked exception
         * escapes without a throws clause.
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Null when the lookup fails or finds nothing, and again after clear.
     */
    public AbstractPhilipsAirDevice airDevice;
    public PdaClient api;
    public Handler mainHandler;
    public final DeviceEventListener listener;
    /**
     * Fetches in flight. HistoryLoadCallback adds them, onPostExecute removes finished ones and
     * cancelTasks empties the list.
     */
    public final ArrayList<AsyncTask<String, Void, ArrayList<ChartPoint>>> tasks;

    /**
     * Lookup failures are only logged. airDevice and the listener registration may then be absent,
     * and getDevice returns null.
     */
    public DeviceHistoryController(final DeviceBean deviceBean) {
        super(deviceBean);
        tasks = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());

        listener = new DeviceEventListener();
        try {
            DeviceRegistry accounts = DeviceRegistry.Companion.getInstance();
            api = accounts.getAuthProvider();
            PdaAppliance appliance = api.findAppliance(deviceBean.deviceId);
            // An appliance of another type throws ClassCastException here and lands in the catch
            // below, leaving airDevice null.
            airDevice = ((AbstractPhilipsAirDevice) appliance);
            if (airDevice != null) {
                airDevice.addListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling first means only the newest window's results reach the view. The fetches start
     * later, from HistoryLoadCallback once a token arrives, and a token failure goes to
     * ignoreError and starts nothing.
     */
    public final void loadHistory(ArrayList<PHAirReading> list, long start, long end, String period) {
        cancelTasks();

        HistoryLoadCallback callback = new HistoryLoadCallback(list, start, end, this, period);
        this.api.fetchAccessToken(callback, DeviceHistoryController::ignoreError);
    }

    public final void cancelTasks() {
        for (AsyncTask task : tasks) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
        tasks.clear();
    }

    @Override
    public int getStatusAnimationRes() {
        // Local and non-controllable devices get an animation chosen by their current mode; all
        // other devices use the base resource.
        DeviceControl control = getDevice();
        if (control instanceof LocalDevice
                || control instanceof NonControllableAppliance) {
            return getModeRawId(control);
        }
        return super.getStatusAnimationRes();
    }

    @Override
    public DeviceControl getDevice() {
        return airDevice;
    }

    /**
     * A mode value of 18 selects the turbo animation and 17 the silent one. Any other value,
     * including null, selects the auto one.
     */
    public final int getModeRawId(DeviceControl control) {
        Object modeId = control.getCurrentMode2().value;
        if (Intrinsics.areEqual(modeId, 18)) {
            return R.raw.muji_turbo;
        }
        if (Intrinsics.areEqual(modeId, 17)) {
            return R.raw.muji_silent;
        }
        return R.raw.muji_auto;
    }

    @Override
    public void onListChanged(ArrayList<PHAirReading> list) {
        // Twelve monthly buckets ending now. Subtracting 11 from MONTH relies on
        // GregorianCalendar's lenient rollover, so March (2) minus 11 gives -9, which becomes
        // April of the previous year.
        long end = System.currentTimeMillis();
        Calendar from = new GregorianCalendar();
        from.set(Calendar.MONTH, from.get(Calendar.MONTH) - 11);
        long start = from.getTimeInMillis();

        loadHistory(list, start, end, "M");
    }

    @Override
    public void updateWeeklyChart(ArrayList<PHAirReading> list, long ts) {
        // Seven daily points: ts and the six days before it, keeping the time of day of ts.
        Calendar from = new GregorianCalendar();
        from.setTimeInMillis(ts);
        from.set(Calendar.DAY_OF_YEAR, from.get(Calendar.DAY_OF_YEAR) - 6);
        long start = from.getTimeInMillis();

        loadHistory(list, start, ts, "D");
    }

    @Override
    public void updateDailyChart(ArrayList<PHAirReading> list, long ts) {
        // Thirty daily points: ts and the 29 days before it.
        Calendar from = new GregorianCalendar();
        from.setTimeInMillis(ts);
        from.set(Calendar.DAY_OF_YEAR, from.get(Calendar.DAY_OF_YEAR) - 29);
        long start = from.getTimeInMillis();

        loadHistory(list, start, ts, "D");
    }

    @Override
    public void updateHistory(ArrayList<PHAirReading> list, long ts) {
        // Twenty-four hourly points; for ts at 12:00 the window starts at 13:00 the day before.
        long start = ts - 23 * DateUtils.HOUR_IN_MILLIS;
        loadHistory(list, start, ts, "H");
    }

    @Override
    public void attachView(DeviceViewCallback callback) {
        setCallback(callback);
    }

    @Override
    public void onReadingUpdated(PHAirReading reading) {

    }

    /**
     * Removes the listener before airDevice is nulled, because afterwards it could no longer be
     * removed. Pending tasks are cancelled too.
     */
    @Override
    public void clear() {
        super.clear();
        if (airDevice != null) {
            airDevice.removeListener(listener);
        }
        cancelTasks();
        airDevice = null;
        api = null;
        mainHandler = null;
    }

    /**
     * Math.rint rounds halves to even before the int cast, so 12.5 becomes 12 and 13.5 becomes 14.
     * A zero tvoc value becomes 65535, formaldehyde keeps the float, and unknown types get a point
     * holding only the time.
     */
    public ChartPoint buildSample(String sensorType, float value, Date time, ArrayList<String> levels) {
        final ChartPoint sample;
        if (Intrinsics.areEqual("pm25", sensorType)) {
            sample = ChartPoint.ofPm25((int) (float) Math.rint(value), time, levels);
        } else if (Intrinsics.areEqual("iaql", sensorType)) {
            sample = ChartPoint.ofAirQuality((int) (float) Math.rint(value), time);
        } else if (Intrinsics.areEqual("tvoc", sensorType)) {
            int tvoc = value == 0.0F ? 65535 : (int) (float) Math.rint(value);
            sample = ChartPoint.ofTvoc(tvoc, time);
        } else if (Intrinsics.areEqual("formaldehyde", sensorType)) {
            sample = ChartPoint.ofFormaldehyde(value, time, levels);
        } else {
            sample = ChartPoint.ofEmpty(time);
        }
        return sample;
    }

    /**
     * Token errors are dropped, so a failed token fetch leaves the charts without an update.
     */
    public static void ignoreError(final Throwable throwable) {
    }
}
