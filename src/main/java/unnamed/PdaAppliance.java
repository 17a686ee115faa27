/*
 * Wraps one remote appliance reached through an IoT remote-control client. It follows the
 * connection and device-state streams, subscribes to the device's readable ports, and keeps the
 * latest ports and their merged properties so the Appliance getters can answer from them.
 * connect() starts the state observers, and the first device state starts port observation. Each
 * arriving port goes through applyPort, which stores it, checks readiness and notifies listeners.
 * Once a device state and all four named read ports are present, the appliance counts as
 * connected, loads its metadata in an AsyncTask and reports itself to the repository. Failed
 * streams are retried in Rx with fixed delays, several are then restarted through a main-looper
 * Handler, and writes go as key-value maps to the Control port.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.core.TimeZoneFormat;
import com.philips.cl.daconnect.core.device.Device;
import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.core.resource.ResourceAction;
import com.philips.cl.daconnect.device_control.model.ConnectionState;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.remote.ControlCommand;
import com.philips.cl.daconnect.device_control.model.remote.port.Direction;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import com.philips.cl.daconnect.device_control.model.remote.port.PortInfo;
import com.philips.cl.daconnect.device_control.remote.DaIoTRemoteControlClient;
import com.philips.cl.daconnect.device_control.remote.extensions.DaIoTRemoteControlClientExtensionKt;
import com.philips.cl.daconnect.iot.model.DeviceUpdateParams;

import io.bravotia.philips.model.DeviceInfo;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import org.json.JSONObject;

import org.reactivestreams.Publisher;

import timber.log.Timber;

public abstract class PdaAppliance implements Appliance {
    /**
     * Guards the listeners list; add, remove, clear and the notification snapshots all synchronize
     * on it.
     */
    public final Object lock;
    /**
     * Holds the per-port subscriptions made by observeAllReadablePorts; each successful load
     * clears it, disposing the earlier set, before adding the new ones, and disconnect clears it
     * as well.
     */
    public final CompositeDisposable postDisposables;
    /**
     * Union of the properties of every applied port, keyed by property name; a later port carrying
     * the same key overwrites the earlier value. getFeature and getDebugInfo read from it.
     */
    public final ArrayMap<String, Object> features;
    public final DeviceInfo3 applianceRepository;
    public final ArrayList<StateListener> listeners;
    /**
     * Milliseconds before the Handler restarts a failed stream, so 5000 means five seconds.
     */
    public final long retryDelay;
    public final String logTag;
    public final String separator;
    /**
     * Each of these holds the current subscription of one stream; disconnect disposes any of them
     * that is still live.
     */
    public Disposable connectionDisposable;
    public Disposable deviceStateDisposable;
    public Disposable allPortsDisposable;
    public PortInfo controlPortInfo;
    public Disposable portsDisposable;
    public Disposable awaitDisposable;
    public Disposable singleStateDisposable;
    /**
     * Latest values pushed by the observers; a null deviceState means none has arrived yet, which
     * keeps isReady false and makes getOnlineStatus return Unknown.
     */
    public ConnectionState connectionState;
    public DeviceState deviceState;
    public DeviceHolder deviceHolder;

    public final IoTConnect ioTConnect;
    public DaIoTRemoteControlClient remoteClient;
    public Device device;
    /**
     * Latest port received under each of the four read names; applyPort fills them and isReady
     * needs all four non-null.
     */
    public Port statusPort;
    public Port configPort;
    public Port filterReadPort;
    public Port devReadPort;
    public PortInfo filterReadPortInfo;
    public PortInfo filterWritePortInfo;
    /**
     * Subscriptions from observePortsIndividually keyed by port name; a new subscription under the
     * same name replaces the entry, and disconnect disposes the values but keeps the keys.
     */
    public ArrayMap<String, Disposable> portSubscriptions;

    public final String configPortName;
    public final String statusPortName;
    public final String filterReadPortName;
    public final String filterWritePortName;
    public final String devReadPortName;
    public final String controlPortName;

    /**
     * Null means no override; isOffline consults it only in test mode.
     */
    public Boolean forcedConnected;
    public String name;
    public DeviceInfo deviceMeta;
    /**
     * Becomes true after the first metadata load finishes, whatever it returned, and from then on
     * stops startMetaTask from starting another load.
     */
    public boolean loadDone;
    public MetaLoadTask metaTask;

    public final int STATE_CONNECTING = 1;
    public final int STATE_CONNECTED = 2;
    /**
     * Goes from STATE_DISCONNECTED to STATE_CONNECTING in connect, to STATE_CONNECTED once isReady
     * holds, and back to STATE_DISCONNECTED in disconnect.
     */
    public int connection;

    /**
     * Never assigned, so it stays 0; the constructor gives this value to connection and connect()
     * proceeds only while connection equals it.
     */
    public int STATE_DISCONNECTED;
    // Handler message ids used to retry failed subscriptions
    public int STATE_MSG_OBSERVE;
    public final int MSG_DEVICE_STATE = 1;
    public final int MSG_CONNECTION_STATE = 2;
    public final int MSG_ALL_PORTS = 3;
    public final int MSG_AWAIT_DEVICE = 4;

    public Gson gson;

    /**
     * Set on the first device state after connect, which starts port observation; disconnect
     * resets it so the next connect observes the ports again.
     */
    public boolean stateReady;
    /**
     * A PdaHandler bound to the main looper, so every retry queued through it runs on the main
     * thread.
     */
    public Handler handler;

    public PdaAppliance(DeviceHolder deviceHolder,
                        IoTConnect ioTConnect,
                        DeviceInfo3 applianceRepository) {
        this.lock = new Object();
        this.logTag = "MQTT-PDAAppliance";
        this.postDisposables = new CompositeDisposable();
        this.features = new ArrayMap<>();
        this.listeners = new ArrayList<>();
        this.retryDelay = 5000L;
        // STATE_DISCONNECTED still holds 0 here, so a new appliance starts disconnected and the
        // first connect() proceeds.
        this.connection = STATE_DISCONNECTED;
        this.gson = new Gson();
        this.deviceHolder = deviceHolder;
        this.ioTConnect = ioTConnect;
        this.remoteClient = ioTConnect.getRemoteClient();
        this.configPortName = "Config";
        this.statusPortName = "Status";
        this.filterReadPortName = "filtRd";
        this.filterWritePortName = "filtWr";
        this.devReadPortName = "devRd";
        this.controlPortName = "Control";
        this.filterReadPortInfo = new PortInfo(this.filterReadPortName, Direction.READ);
        this.filterWritePortInfo = new PortInfo(this.filterWritePortName, Direction.WRITE);
        this.controlPortInfo = new PortInfo(this.controlPortName, Direction.WRITE);
        this.portSubscriptions = new ArrayMap<>();

        // device has to be set before the metadata lookup below, because getId reads its id.
        this.device = this.deviceHolder.getDevice();
        this.name = this.deviceHolder.name;
        this.applianceRepository = applianceRepository;
        this.handler = new PdaHandler();
        // Initial metadata from the repository; MetaLoadTask replaces it later only when its load
        // returns a non-null result.
        this.deviceMeta = this.applianceRepository.getDevice(getId());
        this.separator = "<br><br><br>\n\n\n";
    }

    /**
     * Called on the main thread when the metadata load finishes, even when it returned null.
     */
    public abstract void onMetaLoaded();

    /**
     * Called by applyPort for each port after the port is stored and readiness is checked, and
     * before the listeners hear of it.
     */
    public abstract void onPortApplied(Port port);

    /**
     * Lists all ports once, keeps the READ ones and hands them to observePortsIndividually, which
     * subscribes to them one at a time. A failure, including a list that takes over a minute,
     * posts MSG_ALL_PORTS after retryDelay, and the handler then calls this method again.
     */
    public final void fetchAllPorts() {
        allPortsDisposable = remoteClient
                .allPorts(device)
                .timeout(1, TimeUnit.MINUTES)
                .subscribe(portInfos -> {
                    // A fresh ArrayList is passed because observePortsIndividually removes from
                    // and adds to the list, and Collectors.toList does not promise a list that
                    // allows that.
                    observePortsIndividually(new ArrayList<>(portInfos.stream().filter(portInfo -> portInfo.getDirection() == Direction.READ).collect(Collectors.toList())));
                }, throwable -> {
                    logError("Execute allPorts() failed", throwable);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_ALL_PORTS, retryDelay);
                    }
                });
    }

    /**
     * Fetches the readable ports with up to 10 retries 5 s apart, then subscribes to every port
     * stream at once, each under its own retry of the same shape. If the list still fails after
     * its retries, the whole method runs again after retryDelay.
     */
    public final void observeAllReadablePorts() {
        logMessage(this, "Start Observe All Readable Ports", null, 2, null);
        portsDisposable = ((Single<List<Port>>) retrySingle(DaIoTRemoteControlClientExtensionKt.allReadablePorts(remoteClient, device), 10, 5, TimeUnit.SECONDS))
                .subscribe(portInfos -> {
                    logMessage(this, "Loaded All Readable Ports", null, 2, null);
                    // One stream per port; each gets its own subscription, so one port's error or
                    // completion leaves the others running.
                    Iterable<Observable<Port>> portObservables = DaIoTRemoteControlClientExtensionKt.observePorts(remoteClient, device, portInfos);
                    List<Disposable> subscriptions = new ArrayList<>();
                    for (Observable<Port> portObservable : portObservables) {
                        subscriptions.add(((Observable<Port>) retryObservable(portObservable, 10, 5, TimeUnit.SECONDS)).subscribe(port -> {
                                    // A filter read port whose mode check fails is not applied;
                                    // the filter port is requested again instead.
                                    if (isPortAllowed(port)) {
                                        applyPort(port);
                                    } else {
                                        refetchFilterPort();
                                    }
                                    logMessage(this, "Subscribe Port, " + describePort(port), null, 2, null);
                                }, throwable -> logError("Subscribe Port failed", throwable),
                                () -> onSubscribePortComplete(this)));
                    }
                    Disposable[] disposables = subscriptions.toArray(new Disposable[0]);
                    logMessage(this, "loadAllReadablePorts\uff0cpostsCompositeDisposable = " + postDisposables.isDisposed() + ", size = " + postDisposables.size(), null, 2, null);
                    // clear disposes the subscriptions from any earlier successful load before the
                    // new ones are added, so this method never keeps two live sets.
                    postDisposables.clear();
                    postDisposables.addAll(disposables);
                }, throwable -> {
                    logMessage(this, "Could not load all ports and its respective data " + throwable, null, 2, null);
                    if (portsDisposable != null && !portsDisposable.isDisposed()) {
                        portsDisposable.dispose();
                    }
                    handler.postDelayed(() -> observeAllReadablePorts(),
                            retryDelay);
                });
    }

    /**
     * One-shot read of every readable port, applying each in list order. On failure it falls back
     * to observeAllReadablePorts, the streaming path, rather than repeating this read.
     */
    public final void loadSingleReadablePorts() {
        logMessage(this, "DS--- Start get single All Readable Ports", null, 2, null);
        portsDisposable = ((Single<List<Port>>) retrySingle(loadAllPortInfos(), 10, 5, TimeUnit.SECONDS)).subscribe(listPort -> {
            listPort.forEach(port -> {
                logMessage(this, "DS--- Loaded Readable Port, " + port, null, 2, null);
                applyPort(port);
            });
        }, throwable -> {
            logMessage(this, "DS--- Could not load all ports and its respective data " + throwable, null, 2, null);
            handler.postDelayed(() -> observeAllReadablePorts(), retryDelay);
        });
    }

    public final Single<List<Port>> loadAllPortInfos() {
        return remoteClient
                .allPorts(device)
                .flatMap((Function<List<PortInfo>, Single<List<Port>>>) listPortInfo -> {
                    logMessage(this, "DS--- Single All Ports, " + listPortInfo, null, 2, null);
                    // Each READ port is also fetched here on its own, and applied as soon as it
                    // arrives, independent of the list below.
                    listPortInfo.forEach(portInfo -> {
                        if (portInfo.getDirection() == Direction.READ) {
                            remoteClient.getPort(device, portInfo).subscribe(port -> {
                                logMessage(this, "DS--- Loaded Readable Port, " + port, null, 2, null);
                                applyPort(port);
                            }, throwable -> {
                                logMessage(this, "DS--- Could not load port and its respective data " + throwable, null, 2, null);
                            });
                        }
                    });
                    // The same READ ports are requested again; concat runs the requests one after
                    // another and toList gathers them in list order, so the caller gets every port
                    // or the first error.
                    List<Single<Port>> subscriptions = listPortInfo
                            .stream()
                            .filter(portInfo -> portInfo.getDirection() == Direction.READ)
                            .map(portInfo -> remoteClient.getPort(device, portInfo))
                            .collect(Collectors.toList());
                    return Single.concat(subscriptions)
                            .toObservable()
                            .toList();
                });
    }

    /**
     * Requests the filtRd port with up to 10 retries 5 s apart. A port that passes isPortAllowed
     * is stored and applied. One that fails is requested again at once by a new call with a new
     * retry counter, repeating until an allowed value arrives. Errors left after the retries are
     * only logged.
     */
    public final void refetchFilterPort() {
        ((Single<Port>) retrySingle(remoteClient.getPort(device, filterReadPortInfo), 10, 5, TimeUnit.SECONDS))
                .subscribe(port -> {
                    logMessage(this, "GET Filter Port, " + describePort(port), null, 2, null);
                    if (isPortAllowed(port)) {
                        setFilterReadPort(port);
                        applyPort(port);
                    } else {
                        refetchFilterPort();
                    }
                }, throwable -> {
                    logMessage(this, "Get Port failed " + throwable, null, 2, null);
                });
    }

    /**
     * Only the filtRd port is checked: it passes when its "D05207" property is a Number whose int
     * value is above zero, so 1 passes while 0, 0.5, a missing key or a string fail. Every other
     * port passes.
     */
    public final boolean isPortAllowed(Port port) {
        if (Objects.equals(filterReadPortName, port.getPortName())) {
            Object mode = port.getProperties().get("D05207");
            return mode instanceof Number && ((Number) mode).intValue() > 0;
        }
        return true;
    }

    // Retries with a fixed delay up to maxRetries times, then passes the error on and resets the counter
    public final Observable retryObservable(Observable observable, int maxRetries, long delay, TimeUnit timeUnit) {
        // The counter is created once per call, so all subscriptions to the returned Observable
        // share it and values arriving in between do not reset it. With maxRetries 10, errors one
        // to ten (counter 0 to 9) each wait delay and resubscribe; the eleventh finds 10, resets
        // it to 0 and passes the error on.
        IntValue2 counter = new IntValue2();
        Observable retriesObservable = observable.retryWhen((Function<Observable<Throwable>, ObservableSource<Long>>) errors -> {
            Timber.Forest.tag(logTag).i("retryWhen onApply - Observable - Function , counter = " + counter.element);
            return errors.flatMap((Function<Throwable, ObservableSource<Long>>) throwable -> {
                Timber.Forest.tag(logTag).i("retryWhen onApply - Observable - FlatMap , counter = " + counter.element);

                if (counter.element++ < maxRetries) {
                    return Observable.timer(delay, timeUnit);
                } else {
                    counter.element = 0;
                    return Observable.error(throwable);
                }
            });
        });
        return retriesObservable;
    }

    /**
     * Same counting rule as retryObservable, for a Single; the error stream is a Flowable because
     * Single.retryWhen works on one. With 10 retries 5 s apart a source gets 11 attempts and at
     * least 50 s of waiting before the error reaches the subscriber.
     */
    public final Single retrySingle(Single single, int maxRetries, long delay, TimeUnit timeUnit) {
        IntValue2 counter = new IntValue2();
        Single retriesSingle = single.retryWhen((Function<Flowable<Throwable>, Publisher<Long>>) flowable -> {
            Timber.Forest.tag(logTag).i("retryWhen onApply - Single - Function , counter = " + counter.element);
            return flowable.flatMap((Function<Throwable, Publisher<Long>>) throwable -> {
                Timber.Forest.tag(logTag).i("retryWhen onApply - Single - FlatMap , counter = " + counter.element);
                if (counter.element++ < maxRetries) {
                    return Flowable.timer(delay, timeUnit);
                } else {
                    counter.element = 0;
                    return Flowable.error(throwable);
                }
            });
        });
        return retriesSingle;
    }

    /**
     * getId, equals and hashCode all depend on this id.
     */
    public final String getDeviceId() {
        return device.getId_jb0jp_0();
    }

    public final Device getDevice() {
        return device;
    }

    public final DeviceInfo getMeta() {
        return deviceMeta;
    }

    /**
     * Starts only from STATE_DISCONNECTED, so a call while connecting or connected does nothing.
     * It sets STATE_CONNECTING before starting the two observers; STATE_CONNECTED comes later,
     * from notifyListenersState or applyPort once isReady holds.
     */
    public void connect() {
        logMessage(this, "connect, connection = " + connection, null, 2, null);
        if (connection == STATE_DISCONNECTED) {
            connection = STATE_CONNECTING;
            observeConnectionState();
            observeDeviceState2();
        }
    }

    /**
     * Resets stateReady first so that the next connect observes ports again, then removes queued
     * retries for the combined-state, device-state, connection-state and port-list ids and
     * disposes every live subscription. Ports, states and metadata already received are kept.
     */
    public void disconnect() {
        stateReady = false;
        connection = STATE_DISCONNECTED;
        if (handler != null) {
            handler.removeMessages(STATE_MSG_OBSERVE);
            handler.removeMessages(MSG_DEVICE_STATE);
            handler.removeMessages(MSG_CONNECTION_STATE);
            handler.removeMessages(MSG_ALL_PORTS);
        }
        if (deviceStateDisposable != null && !deviceStateDisposable.isDisposed()) {
            deviceStateDisposable.dispose();
        }
        if (connectionDisposable != null && !connectionDisposable.isDisposed()) {
            connectionDisposable.dispose();
        }
        if (allPortsDisposable != null && !allPortsDisposable.isDisposed()) {
            allPortsDisposable.dispose();
        }
        if (portsDisposable != null && !portsDisposable.isDisposed()) {
            portsDisposable.dispose();
        }
        if (awaitDisposable != null && !awaitDisposable.isDisposed()) {
            awaitDisposable.dispose();
        }
        if (singleStateDisposable != null && !singleStateDisposable.isDisposed()) {
            singleStateDisposable.dispose();
        }
        logMessage(this, "disconnect, postsCompositeDisposable = " + postDisposables.isDisposed(), null, 2, null);
        // clear disposes the per-port subscriptions but leaves the container usable by the next
        // connect, which dispose would not.
        postDisposables.clear();
        Set<Map.Entry<String, Disposable>> entrySet = portSubscriptions.entrySet();
        // Disposing leaves the map entries in place; a later subscription under the same port name
        // replaces them.
        for (Map.Entry<String, Disposable> portDisposable : entrySet) {
            Disposable disposable = portDisposable.getValue();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * The completion callbacks only log; a stream that completes is not restarted.
     */
    public static void onSubscribePortComplete(PdaAppliance appliance) {
        logMessage(appliance, "Subscribe Port - onComplete", null, 2, null);
    }

    public static void onConnectionStateComplete(PdaAppliance appliance) {
        logMessage(appliance, "observeConnectionState - onComplete", null, 2, null);
    }

    /**
     * Stores each connection state without notifying listeners. The one-minute timeout errors when
     * no state arrives within a minute of the previous one, and any error restarts this observer
     * through MSG_CONNECTION_STATE after retryDelay.
     */
    public final void observeConnectionState() {
        logMessage(this, "Observe Connection State", null, 2, null);
        connectionDisposable = remoteClient
                .observeConnectionState()
                .timeout(1, TimeUnit.MINUTES)
                .subscribe(connectionState -> {
                    setConnectionState(connectionState);
                    logMessage(this, "ConnectionState = " + connectionState, null, 2, null);
                }, throwable -> {
                    logError("observeConnectionState failed", throwable);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_CONNECTION_STATE, retryDelay);
                    }
                }, () -> onConnectionStateComplete(this));
    }

    public static void onObserveStateComplete(PdaAppliance appliance) {
        logMessage(appliance, "Execute observeState() - onComplete", null, 2, null);
    }

    /**
     * The two-minute timeout sits inside the retry, so a silent stream is retried too: two retries
     * 3 s apart, then MSG_DEVICE_STATE restarts the whole observer after retryDelay.
     */
    public final void observeDeviceState2() {
        logMessage(this, "Observe Device State", null, 2, null);
        deviceStateDisposable = ((Observable<DeviceState>) retryObservable(remoteClient.observeDeviceState(device).timeout(2, TimeUnit.MINUTES), 2, 3, TimeUnit.SECONDS)).subscribe(deviceState -> {
            setDeviceState(deviceState);
            // Only the first state after connect starts port observation; later states just update
            // the field and notify.
            if (!stateReady) {
                stateReady = true;
                observeAllReadablePorts();
            }
            notifyListenersState();
            logMessage(this, describeDeviceState(deviceState), null, 2, null);
        }, throwable -> {
            logError("Execute observeDeviceState() failed", throwable);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_DEVICE_STATE, retryDelay);
            }
        }, () -> onDeviceStateComplete(this));
    }

    public static void onDeviceStateComplete(PdaAppliance appliance) {
        logMessage(appliance, "Execute observeDeviceState() - onComplete", null, 2, null);
    }

    /**
     * combineLatest emits nothing until both sources have emitted, then emits on each new value
     * from either, paired with the latest of the other. Either source going 60 s without a value
     * ends the stream, and STATE_MSG_OBSERVE restarts it after retryDelay. It stores into
     * deviceStateDisposable, the same field observeDeviceState2 uses.
     */
    public final void observeCombinedState() {
        deviceStateDisposable = Observable
                .combineLatest(remoteClient.observeConnectionState().timeout(60, TimeUnit.SECONDS), remoteClient.observeDeviceState(device).timeout(60, TimeUnit.SECONDS), (connectionState, deviceState) -> {
                    return new UiDeviceState(deviceState, connectionState);
                })
                .subscribe(uiDeviceState -> {
                    setDeviceState(uiDeviceState.getDeviceState());
                    setConnectionState(uiDeviceState.getConnectionState());
                    notifyListenersState();
                    logMessage(this, "ConnectionState = " + getConnectionState() + ".\n" + describeDeviceState(getDeviceState()), null, 2, null);
                }, throwable -> {
                    logError("Execute observeState() failed", throwable);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(STATE_MSG_OBSERVE, retryDelay);
                    }
                }, () -> onObserveStateComplete(this));
    }

    /**
     * One-shot state read with a 60 s timeout. Success disposes any pending awaitDeviceOnline, as
     * the state is then known. Failure sends MSG_AWAIT_DEVICE, so the handler moves on to
     * awaitDeviceOnline rather than repeating this read.
     */
    public final void fetchSingleDeviceState() {
        singleStateDisposable = remoteClient
                .getDeviceState(device)
                .timeout(60, TimeUnit.SECONDS)
                .subscribe(deviceState -> {
                    setDeviceState(deviceState);
                    logMessage(this, "DS--- singleDeviceState. " + describeDeviceState(deviceState), null, 2, null);
                    notifyListenersState();
                    if (awaitDisposable != null && !awaitDisposable.isDisposed()) {
                        awaitDisposable.dispose();
                    }
                }, throwable -> {
                    logError("DS--- Execute singleDeviceState() failed", throwable);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_AWAIT_DEVICE, retryDelay);
                    }
                });
    }

    /**
     * Reads the desired and reported parts without null checks, so the state must carry both; the
     * result only goes into log text.
     */
    public final String describeDeviceState(DeviceState state) {
        return "DeviceState{Time=" + state.getTime() + ", \n"
                + "Desired.PowerOn=" + state.getDesired().getPowerOn() + ",\n"
                + "Reported.powerOn=" + state.getReported().getPowerOn() + "\n"
                + "Reported.connected=" + state.getReported().isConnected() + "\n"
                + "Reported.productState=" + state.getReported().getProductState() + "\n"
                + "Reported.productError" + state.getReported().getProductError() + "}";
    }

    /**
     * Runs after the service accepted a rename and tells each listener the new name; this loop
     * reads the listeners list directly rather than a copy.
     */
    public static void onNameModified(PdaAppliance appliance, String newName) {
        logMessage(appliance, "Modify name='" + newName + "' successful", null, 2, null);
        for (StateListener listener : appliance.listeners) {
            listener.onNameChanged(appliance, newName);
        }
    }

    public static void onSendSucceeded(PdaAppliance appliance, HashMap values) {
        logMessage(appliance, "Send '" + values + "' succeeded", null, 2, null);
    }

    /**
     * Copies every property of the port into target; a null port adds nothing and a key already
     * present is overwritten. JSONObject.put can throw the checked JSONException, which
     * sneakyThrow passes on unwrapped.
     */
    public static final void putPortProperties(JSONObject target, Port from) {
        try {
            if (from != null) {
                for (Map.Entry<String, Object> entry : from.getProperties().entrySet()) {
                    target.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final String describePort(Port port) {
        return "Port{PortName=" + port.getPortName() + ", \n"
                + "PortAttributesSize=" + port.getProperties().size() + "\n"
                + "PortAttributes=" + port.getProperties() + "}";
    }

    public final String describePortInfo(PortInfo portInfo) {
        return "PortInfo{PortName=" + portInfo.getPortName() + ", \n"
                + "direction=" + portInfo.getDirection() + "}";
    }

    @Override
    public JSONObject getPropertiesJson() {
        // Ports are merged in the order Status, Config, filtRd, devRd, so on a shared key the
        // devRd value ends up in the result.
        JSONObject info = new JSONObject();
        putPortProperties(info, statusPort);
        putPortProperties(info, configPort);
        putPortProperties(info, filterReadPort);
        putPortProperties(info, devReadPort);
        return info;
    }

    public static void logMessage(PdaAppliance appliance, String message, Throwable throwable, int defaultsMask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: log");
        } else {
            // Bit 2 of the mask discards the passed throwable. Every caller passes 2 with a null
            // throwable, so these messages always go out through Logger.info.
            if ((defaultsMask & 2) != 0) {
                throwable = null;
            }
            appliance.logError(message, throwable);
        }
    }

    /**
     * With a throwable it logs at error level, without one at info level, which is where every
     * logMessage call ends up. The tag joins logTag, the MAC address and the id with slashes.
     */
    public final void logError(String message, Throwable throwable) {
        String tag = logTag;
        if (throwable == null) {
            Logger.info(tag + "/" + getMacAddress() + "/" + getId(), message);
            return;
        }
        Logger.error(tag + "/" + getMacAddress() + "/" + getId(), message, throwable);
    }

    @Override
    public boolean hasStatusKey(String key) {
        // True once a status port has arrived and carries the key, whatever value it holds.
        return statusPort != null && statusPort.getProperties() != null &&
                statusPort.getProperties().containsKey(key);
    }

    @Override
    public boolean isDemoDevice() {
        return false;
    }

    @Override
    public boolean isBluetoothDevice() {
        return false;
    }

    @Override
    public boolean isLegacyDevice() {
        return false;
    }

    @Override
    public boolean isSubDevice() {
        return false;
    }

    @Override
    public boolean isGroupDevice() {
        return false;
    }

    @Override
    public void setForcedConnected(boolean connected) {
        // Stores the override and, once a device state exists, repeats that state to every
        // listener; before the first state it only stores the value.
        forcedConnected = connected;
        if (deviceState != null) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(this, deviceState);
            }
        }
    }

    /**
     * Each attempt waits up to one minute for a device state; 20 retries 5 s apart give 21
     * attempts before MSG_AWAIT_DEVICE restarts the whole wait after retryDelay.
     */
    public final void awaitDeviceOnline() {
        awaitDisposable = ((Single<DeviceState>) retrySingle(DaIoTRemoteControlClientExtensionKt.awaitDeviceState_SxA4cEA(remoteClient, device, DurationKt.toDuration(1, DurationUnit.MINUTES)), 20, 5, TimeUnit.SECONDS))
                .subscribe(deviceState -> {
                    setDeviceState(deviceState);
                    logMessage(this, "awaitDeviceOnline. " + describeDeviceState(deviceState), null, 2, null);
                    // Listeners are told the new device state that arrived here.
                    // The subscription has already completed, so the dispose call below only marks
                    // it finished.
                    notifyListenersState();
                    if (awaitDisposable != null && !awaitDisposable.isDisposed()) {
                        awaitDisposable.dispose();
                    }
                }, throwable -> {
                    logError("Execute awaitDeviceState() failed", throwable);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_AWAIT_DEVICE, retryDelay);
                    }
                });
    }

    public final void notifyListenersState() {
        // Readiness is checked on every notification, so startMetaTask and reportDeviceOnce are
        // reached each time; startMetaTask itself does nothing once loaded or while a load runs.
        if (isReady()) {
            connection = STATE_CONNECTED;
            startMetaTask();
            applianceRepository.reportDeviceOnce(this);
        }

        // Listeners are copied under the lock, and they are notified from the calling
        // thread on that copy.
        List<StateListener> snapshot;
        synchronized (lock) {
            snapshot = new ArrayList<>(listeners);
        }
        for (StateListener listener : snapshot) {
            listener.onStateChanged(this, this.deviceState);
        }
    }

    @Override
    public DeviceInfo getDeviceMeta() {
        return deviceMeta;

    }

    public final boolean isShareAllowed() {
        // Asks the device's own permission data whether the current user may share it.
        return device.isAllowedByMe(ResourceAction.SHARE);
    }

    public final String getOnlineStatus() {
        // Unknown while there is no state or no reported part; otherwise Online or Offline from
        // the reported connected flag.
        return deviceState != null && deviceState.getReported() != null ?
                deviceState.getReported().isConnected() ? "Online" : "Offline" : "Unknown";
    }

    public final String getTimezoneIdentifier() {
        if (deviceState == null || deviceState.getReported() == null) {
            return null;
        } else {
            return deviceState.getReported().getTimezoneIdentifier();
        }
    }

    /**
     * Converts an IANA zone id such as Europe/Paris to POSIX form through the service client, with
     * up to 3 retries, then publishes one UpdateTimeZone command carrying both forms, again with
     * up to 3 retries. A failure at either step is only logged.
     */
    public final void updateTimeZone(String timeZone) {
        ioTConnect.getServiceClient()
                .convertTimeZone(TimeZoneFormat.IANA, TimeZoneFormat.POSIX, timeZone)
                .retry(3L)
                .subscribe(posixTimeZone -> {
                    logMessage(this, "ConvertTimeZone succeeded, " + posixTimeZone, null, 2, null);
                    ControlCommand.UpdateTimeZone command = new ControlCommand.UpdateTimeZone(device.getRemoteControlInfo(), posixTimeZone, timeZone, gson);
                    Completable completable = remoteClient.publishDeviceCommand(command).retry(3L);
                    completable.subscribe(() -> logMessage(this, "Timezone succeeded, " + command, null, 2, null),
                            throwable -> logError("Timezone Failed, " + command, throwable));
                }, throwable -> logError("ConvertTimeZone Failed", throwable));
    }

    public final void applyPort(Port port) {
        // Properties are merged before the name check, so a port with any other name still feeds
        // getFeature even though no field keeps it.
        features.putAll(port.getProperties());
        String portName = port.getPortName();
        if (Objects.equals(portName, configPortName)) {
            configPort = port;
        } else if (Objects.equals(portName, statusPortName)) {
            statusPort = port;
        } else if (Objects.equals(portName, filterReadPortName)) {
            filterReadPort = port;
        } else if (Objects.equals(portName, devReadPortName)) {
            devReadPort = port;
        }
        // The last missing port makes the appliance connected here, without waiting for another
        // device state.
        if (isReady()) {
            connection = STATE_CONNECTED;
            startMetaTask();
            applianceRepository.reportDeviceOnce(this);
        }
        onPortApplied(port);
        List<StateListener> snapshot;
        synchronized (lock) {
            snapshot = new ArrayList<>(listeners);
        }
        for (StateListener listener : snapshot) {
            listener.onPortChanged(this, port);
        }
    }

    @Override
    public boolean isConnected() {
        // Connected means fully loaded, a device state plus all four read ports, regardless of the
        // reported connected flag.
        return isReady();
    }

    @Override
    public boolean isReady() {
        return deviceState != null && statusPort != null &&
                filterReadPort != null && devReadPort != null && configPort != null;
    }

    public final void startMetaTask() {
        // Starts a load only while none has finished and none is running. AsyncTask.execute has to
        // be called on the main thread, so callers must be on it.
        if (!loadDone && !isTaskRunning(metaTask)) {
            metaTask = new MetaLoadTask();
            metaTask.execute();
        }
    }

    public final boolean isTaskRunning(AsyncTask task) {
        // A task counts as running when it exists, is not cancelled and has not finished, so a
        // PENDING task counts as running.
        return task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        // Takes the new name locally at once and sends it to the service. On success listeners get
        // onNameChanged; on failure the previous name is restored and no listener is told.
        final String previousName = this.name;
        this.name = name;
        DeviceUpdateParams params = new DeviceUpdateParams(new DeviceId(device.getId_jb0jp_0()), name);
        ioTConnect.getServiceClient()
                .updateDevice(params)
                .subscribe(() -> onNameModified(PdaAppliance.this, name), throwable -> {
                    setName2(previousName);
                    logError("Failed to modify name='" + name + "'", throwable);
                });
    }

    @Override
    public String getMacAddress() {
        return device.getMacAddress();
    }

    public final IoTConnect getIoTConnect() {
        return ioTConnect;
    }

    public final DaIoTRemoteControlClient getRemoteClient() {
        return remoteClient;
    }

    public final Port getFilterReadPort() {
        return filterReadPort;
    }

    public final void setFilterReadPort(Port port) {
        filterReadPort = port;
    }


    public final PortInfo getFilterWritePortInfo() {
        return filterWritePortInfo;
    }

    public final String getFilterReadPortName() {
        return filterReadPortName;
    }

    public final String getStatusPortName() {
        return statusPortName;
    }

    public final void observePortsIndividually(ArrayList portInfos) {
        // Takes the next info off the shared list; the same list object carries the queue across
        // these recursive calls and their callbacks, and an empty list ends the chain.
        PortInfo portInfo = (PortInfo) (portInfos.isEmpty() ? null : portInfos.remove(0));
        if (portInfo == null) {
        } else {
            logMessage(this, describePortInfo(portInfo), null, 2, null);
            // Up to 10 retries 5 s apart. The two-minute timeout is applied outside the retries,
            // so it errors when two minutes pass without a value, waiting retries included.
            Disposable disposable = ((Observable<Port>) retryObservable(remoteClient.observePort(device, portInfo), 10, 5, TimeUnit.SECONDS))
                    .timeout(2, TimeUnit.MINUTES)
                    .subscribe(port -> {
                        applyPort(port);
                        // Every value from this port moves the queue on by one. With infos A, B
                        // and C, A's first value starts B, and a second value from A starts C.
                        observePortsIndividually(portInfos);
                        logMessage(this, "Subscribe Port, " + describePort(port), null, 2, null);
                    }, throwable -> {
                        logError("Subscribe Port '" + portInfo.getPortName() + "' failed", throwable);
                        if (handler != null) {
                            handler.postDelayed(() -> {
                                // After retryDelay the failed info goes to the end of the queue
                                // and the next info starts; without a handler the queue stops
                                // here.
                                portInfos.add(portInfo);
                                observePortsIndividually(portInfos);
                            }, retryDelay);
                        }
                    }, () -> {
                        onSubscribePortComplete(PdaAppliance.this);
                    });
            // Stored by port name so disconnect can dispose it.
            portSubscriptions.put(portInfo.getPortName(), disposable);
        }
    }

    @Override
    public String getModelType() {
        return device.getCtn();
    }

    @Override
    public String getWifiVersion() {
        return getNcpFirmwareVersion();
    }

    @Override
    public String getModelId() {
        // Uses the config port's "ctn" property once that port has arrived; if the key is missing
        // String.valueOf gives the text "null". Before that port arrives it falls back to the
        // device's ctn.
        return this.configPort != null ? String.valueOf(this.configPort.getProperties().get("ctn")) : device.getCtn();
    }

    @Override
    public String getProductCode() {
        // The metadata product code wins when non-empty; otherwise the model id stands in.
        return this.getDeviceMeta() != null && !TextUtils.isEmpty(this.getDeviceMeta().productCode) ? this.getDeviceMeta().productCode : this.getModelId();
    }

    @Override
    public void sendProperty(String key, Object value) {
        // Wraps one key-value pair in a map and writes it to the Control port.
        HashMap sendPortDataMap = new HashMap();
        sendPortDataMap.put(key, value);
        sendPortValues(sendPortDataMap);
    }

    public final void sendPortValues(HashMap sendPortData) {
        // A success and a failure are both only logged; the write is not retried.
        remoteClient.setPort(device, controlPortInfo, sendPortData)
                .subscribe(() -> onSendSucceeded(this, sendPortData), throwable -> logError("Send '" + sendPortData + "' failed", throwable));
    }

    @Override
    public void sendSwitch(String key, boolean value) {
        HashMap sendPortDataMap = new HashMap();
        // True is sent as 1 and false as 0.
        sendPortDataMap.put(key, value ? 1 : 0);
        sendPortValues(sendPortDataMap);
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        // Prefers a non-empty metadata image url. Otherwise it builds one from the model id with
        // every "/" turned into "_", so "AB12/34" becomes "AB12_34"; the result is null only when
        // there is no model id.
        if (!(this.getDeviceMeta() != null) || TextUtils.isEmpty(this.getDeviceMeta().imageUrl)) {
            String ctn = this.getModelId();
            if (ctn == null) {
                return null;
            } else {
                ctn = ctn.replace("/", "_");
                return String.format("https://images.example/app/dark_mode/%s.png", Arrays.copyOf(new Object[]{ctn}, 1));
            }
        } else {
            return this.getDeviceMeta().imageUrl;
        }
    }

    @Override
    public ArrayList getMetaItems() {
        if (this.getDeviceMeta() == null) {
            return null;
        }
        return this.getDeviceMeta().actionList;
    }

    @Override
    public String getCleanInstructionUrl() {
        return this.getDeviceMeta() != null ? this.getDeviceMeta().cleanInstructionUrl : null;
    }

    @Override
    public FirmwareInfo getWifiFirmwareUpdate() {
        // Offers the primary firmware entry only when isFirmwareNewer finds its version above the
        // reported NCP version.
        if (this.getDeviceMeta() != null && this.getDeviceMeta().primaryBrand != null) {
            FirmwareInfo brand = this.getDeviceMeta().primaryBrand;
            if (isFirmwareNewer(this, brand)) {
                return brand;
            }
        }
        return null;
    }

    @Override
    public FirmwareInfo getHostFirmwareUpdate() {
        if (this.getDeviceMeta() != null && this.getDeviceMeta().secondaryBrand != null) {
            FirmwareInfo brand = this.getDeviceMeta().secondaryBrand;
            String firmwareVersion = this.getFirmwareVersion();
            // Offers the secondary entry when the reported host version is known and differs from
            // it in any way, so an older entry counts too.
            return firmwareVersion != null && !Objects.equals(firmwareVersion, brand.version) ? brand : null;
        } else {
            return null;
        }
    }

    @Override
    public Object getFeature(String key) {
        // Numbers come back as int through intValue, so 2.7 becomes 2 and a long beyond int range
        // wraps; text comes back as String and anything else as stored. A missing key and a stored
        // null both give null.
        try {
            if (this.features.containsKey(key)) {
                Object value = this.features.get(key);
                if (value == null) {
                    return null;
                } else if (value instanceof Number) {
                    return ((Number) value).intValue();
                } else {
                    return value instanceof CharSequence ? value.toString() : value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final void setDeviceMeta(DeviceInfo deviceInfo) {
        deviceMeta = deviceInfo;
    }

    public final void updateDevice2(Device device) {
        // Replaces the device here and in the holder and takes its friendly name as the local
        // name, without calling the service as setName does.
        this.device = device;
        this.deviceHolder.setDevice(this.device);
        setName2(this.device.getFriendlyName());
    }


    @Override
    public int getWarningCode() {
        return 0;
    }

    @Override
    public String getId() {
        return getDeviceId();
    }

    public final void setName2(String name) {
        this.name = name;
    }

    public final DeviceHolder getDeviceHolder() {
        return deviceHolder;
    }

    public final DeviceInfo3 getApplianceRepository() {
        return applianceRepository;
    }

    public final ConnectionState getConnectionState() {
        return connectionState;
    }

    public final void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public final DeviceState getDeviceState() {
        return deviceState;
    }

    public final void setDeviceState(DeviceState deviceState) {
        this.deviceState = deviceState;
    }

    /**
     * A null listener or one already present is ignored.
     */
    public void addListener(StateListener listener) {
        Object lock = this.lock;
        synchronized (lock) {
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

        }
    }

    public final void removeListener(StateListener listener) {
        Object lock = this.lock;

        synchronized (lock) {
            if (listener != null && this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }

        }
    }

    public final void clearListeners() {
        Object lock = this.lock;

        synchronized (lock) {
            this.listeners.clear();
        }

    }

    @Override
    public String toString() {
        return "PDAAppliance{name='" + this.getName() + "', applianceId='" + this.getId() + "', product='" + getProductCode() + "', modelId='" + this.getModelId() + "', modelType='" + this.getModelType() + "', swversion=" + this.getFirmwareVersion() + ", connection=" + this.connection + "}";
    }

    @Override
    public int getSubType() {
        return 0;
    }

    @Override
    public String getDebugInfo() {
        // Builds the id, a separator, the merged feature map, then a second separator.
        StringBuilder builder = new StringBuilder();
        String prefix = "deviceId=";
        builder.append(prefix).append(this.getId()).append(this.separator);
        builder.append(this.features.toString());
        builder.append(this.separator);

        return builder.toString();
    }

    @Override
    public int getStatusCode() {
        // Reads the "D03136" status property as an int; no status port, no properties or a
        // non-number value all give 0.
        if (this.statusPort != null && this.statusPort.getProperties() != null) {
            Object value = this.statusPort.getProperties().get("D03136");
            return value instanceof Number ? ((Number) value).intValue() : 0;
        } else {
            return 0;
        }
    }

    @Override
    public String getFirmwareVersion() {
        return this.deviceState != null && this.deviceState.getReported() != null ? this.deviceState.getReported().getHostFirmwareVersion() : null;
    }

    @Override
    public String getNcpFirmwareVersion() {
        return this.deviceState != null && this.deviceState.getReported() != null ? this.deviceState.getReported().getNcpFirmwareVersion() : null;
    }

    @Override
    public boolean hasStatusFlag() {
        return this.statusPort != null && this.statusPort.getProperties() != null && this.statusPort.getProperties().containsKey("D03115");
    }

    @Override
    public boolean isStatusOn(String key) {
        // On only for a Number whose int value is 1, so 1.5 counts as on and 2 does not.
        Map<String, Object> properties = this.statusPort != null ? this.statusPort.getProperties() : null;
        Object value = null;
        if (properties != null) {
            value = properties.get(key);
        }

        return value != null && value instanceof Number && 1 == ((Number) value).intValue();
    }

    @Override
    public boolean isRenamable() {
        return true;
    }

    @Override
    public boolean isLocalDevice() {
        return false;
    }

    @Override
    public boolean isCloudDevice() {
        return true;
    }

    @Override
    public boolean isMqttDevice() {
        return true;
    }

    @Override
    public int getFilterState() {
        return 0;
    }

    @Override
    public int getProtocolVersion() {
        return 3;
    }

    @Override
    public boolean isOffline() {
        if (this.deviceState != null) {
            this.deviceState.getReported().isConnected();
            // In local-control mode a forced value wins over the reported one. It is returned
            // negated, so forcedConnected true makes isOffline false. No state at all counts as online.
            if (this.applianceRepository.isTestMode() && this.forcedConnected != null) {
                return !this.forcedConnected;
            } else {
                return !this.deviceState.getReported().isConnected();
            }
        } else {
            return false;
        }
    }

    public final Gson getGson() {
        return gson;
    }

    public final PortInfo getControlPortInfo() {
        return controlPortInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PdaAppliance)) {
            return false;
        } else {
            return Objects.equals(this.getId(), ((PdaAppliance) other).getId());
        }
    }

    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    public final Port getStatusPort() {
        return statusPort;
    }

    public static final boolean isFirmwareNewer(PdaAppliance appliance, FirmwareInfo firmware) {
        String wifiVersion = appliance.getWifiVersion();
        if (wifiVersion == null) {
            return false;
        } else {
            Object[] args = new Object[]{wifiVersion, firmware.version};
            logMessage(appliance, String.format("DeviceMeta-wifi version = %s,%s", Arrays.copyOf(args, args.length)), null, 2, null);
            // Versions are compared part by part, numerically where both parts are numbers. A null
            // wifi version always reports no update.
            return compareVersions(firmware.version, wifiVersion) > 0;
        }
    }

    /**
     * Missing trailing parts count as "0", so "2" equals "2.0". Numeric parts compare as longs:
     * "1.10" against "1.9" gives 10 over 9, positive. If either part is not a number, or exceeds
     * long range, that pair falls back to String.compareTo, so "1a" against "1b" is negative.
     */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i] : "0";
            String r = i < right.length ? right[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(l), Long.parseLong(r));
            } catch (NumberFormatException e) {
                result = l.compareTo(r);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * registerDevice runs in doInBackground on a worker thread; the result returns through
     * onPostExecute on the main thread, which finishes the load and clears metaTask.
     */
    public final class MetaLoadTask extends AsyncTask<Void, Void, DeviceInfo> {
        public DeviceInfo loadMeta(Void... voids) {
            return PdaAppliance.this.applianceRepository.registerDevice(PdaAppliance.this);
        }

        public void onMetaResult(DeviceInfo deviceInfo) {
            // Set even for a null result, so a failed load is not repeated by startMetaTask.
            loadDone = true;
            if (deviceInfo != null) {
                setDeviceMeta(deviceInfo);
            }
            onMetaLoaded();
            metaTask = null;
        }

        @Override
        public DeviceInfo doInBackground(Void[] params) {
            return loadMeta(params);
        }

        @Override
        public void onPostExecute(DeviceInfo deviceInfo) {
            onMetaResult(deviceInfo);
        }
    }

    /**
     * Maps each message id to the method that restarts its stream. STATE_MSG_OBSERVE is 0 and the
     * others 1 to 4, so each id reaches exactly one branch.
     */
    public final class PdaHandler extends Handler {

        public PdaHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == STATE_MSG_OBSERVE) {
                observeCombinedState();
            } else if (what == MSG_DEVICE_STATE) {
                observeDeviceState2();
            } else if (what == MSG_CONNECTION_STATE) {
                observeConnectionState();
            } else if (what == MSG_ALL_PORTS) {
                fetchAllPorts();
            } else if (what == MSG_AWAIT_DEVICE) {
                awaitDeviceOnline();
            }
        }
    }

    public interface StateListener {
        void onStateChanged(PdaAppliance pdaAppliance, DeviceState state);

        void onDisconnected(PdaAppliance pdaAppliance);

        void onNameChanged(PdaAppliance pdaAppliance, String newName);

        void onPortChanged(PdaAppliance pdaAppliance, Port port);
    }

    /**
     * Pairs a device state with a connection state for observeCombinedState. equals compares
     * device states with equals and connection states with ==, and hashCode needs both non-null.
     */
    public static final class UiDeviceState {
        public final DeviceState deviceState;
        public final ConnectionState connectionState;

        public UiDeviceState(DeviceState deviceState, ConnectionState connectionState) {
            this.deviceState = deviceState;
            this.connectionState = connectionState;
        }

        public final ConnectionState getConnectionState() {
            return connectionState;
        }

        public final DeviceState getDeviceState() {
            return deviceState;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UiDeviceState)) {
                return false;
            }
            UiDeviceState that = (UiDeviceState) obj;
            if (Objects.equals(deviceState, that.deviceState) && connectionState == that.connectionState) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hashCode = deviceState.hashCode();
            return (hashCode * 31) + connectionState.hashCode();
        }

        @Override
        public String toString() {
            return "UIDeviceState(deviceState=" + deviceState + ", connectionState=" + connectionState + ')';
        }
    }

    /**
     * Not final, so a subclass can name another port as its main one; here it is the Status port.
     */
    public String getMainPortName() {
        return statusPortName;
    }
}
