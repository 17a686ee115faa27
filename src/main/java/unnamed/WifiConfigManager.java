/*
 * Drives Wi-Fi provisioning of a Bluetooth device through one shared instance whose fields hold
 * the state of the current session. init must run first to create the BleLockManager that every
 * Bluetooth call goes through. scanDevices finds devices; connect opens a link and then runs
 * verifyDevice, which fetches the device's key from the server and, if the device advertises
 * support, requests its nearby Wi-Fi list, all reported to the stored WifiListCallBack.
 * sendWifiConfig writes the encrypted configuration and polls the pair status over HTTP every five
 * seconds until the server reports success or the count runs out. connectCli and writeCli use a
 * separate command-line link.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valtedor.bean.DeviceBleKeyBean;
import com.valtedor.bean.PairStateBean;
import com.valtedor.bluetooth.utils.AESUtil;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.BleCallback;
import com.valtedor.locklib.service.ConnectCallback;
import com.valtedor.locklib.service.IViewMode;
import com.valtedor.locklib.service.LogCallback;
import com.valtedor.locklib.service.ScannerCallBack;
import com.valtedor.locklib.service.SendWifiCallback;
import com.valtedor.locklib.service.WifiListCallBack;
import com.valtedor.locklib.utils.Code;
import com.valtedor.log.LogUtil;
import com.valtedor.sdk.http.HttpRequestManager;
import com.valtedor.sdk.http.interfaces.IHttpResponse;
import com.valtedor.util.BleInfoUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class WifiConfigManager {
    public static final WifiConfigManager instance = new WifiConfigManager();
    /**
     * Null until init runs, so methods that use it need init first.
     */
    public IViewMode viewMode;
    /**
     * Set from the server reply in verifyDevice and used as the AES key by sendEncryptedJson and
     * sendWifiConfig, so encrypted writes need a successful verify first.
     */
    public String deviceKey;
    public WifiListCallBack wifiListCallback;
    public int state = 0;
    /**
     * Starts at 1; reset puts it back to 1, and nextPollCount hands out its current value and then
     * increments it.
     */
    public int pollCount = 1;
    /**
     * The delayed check that is pending, kept so reset can cancel it.
     */
    public Runnable pollTask;
    /**
     * Every polling step checks this flag, and each HTTP callback checks it again, so reset stops
     * the loop even while a request is in flight.
     */
    public volatile boolean polling = false;
    /**
     * Delayed pair-status checks are posted to the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by sendWifiConfig and sent upper-cased in the pair-status query.
     */
    public String deviceId;
    public static String logTag = "Mxchip";
    public AppCompatActivity activity;
    public static WifiConfigManager getInstance() {
        return instance;
    }
    public  void addLogCallback(LogCallback logCallback){
         viewMode.addCliListener(logCallback);
    }
    public boolean isBluetoothEnabled(){
        return  viewMode.bluetoothEnabled();
    }
    public void connectCli(DiscoveredBluetoothDevice bluetoothDevice, BleCallback callback){
        if (isBluetoothEnabled()){
            // Every connection event (uuid, Wi-Fi list JSON, pair-state JSON) is forwarded to
            // onDeviceList without distinction.
            viewMode.startConnectCli(bluetoothDevice, new ConnectCallback() {
                @Override
                public void onSuccess(String uuid) {
                    LogUtil.temLog("onSuccess");
                    callback.onDeviceList(uuid);
                }

                @Override
                public void onFail(Code erro) {
                    callback.onFail(erro);
                }

                @Override
                public void getWifiList(String wifiListJson) {
                    LogUtil.temLog("getWifiList");
                    callback.onDeviceList(wifiListJson);
                }

                @Override
                public void getPairSate(String statejson) {
                    LogUtil.temLog("getPairSate");
                    callback.onDeviceList(statejson);
                }
            });
        }else {
            // With Bluetooth off, no connection is attempted.
            callback.onFail(Code.BLETOOTHENABLE);
        }
    }
    public void connect(Context context,DiscoveredBluetoothDevice bluetoothDevice, WifiListCallBack callback) {
        // Stored before connecting, because the later asynchronous steps report through this
        // field.
        wifiListCallback=callback;
        if (isBluetoothEnabled()){
            viewMode.startConnect(bluetoothDevice, new ConnectCallback() {
                @Override
                public void onSuccess(String uuid) {

                    LogUtil.e(getTag(),"链接返回");
                    // A successful link goes straight on to server verification with the uuid it
                    // returned.
                    verifyDevice(context, bluetoothDevice,uuid);

                }

                @Override
                public void onFail(Code erro) {
                    // The field is read at call time, so clearWifiCallback silences results that
                    // arrive later.
                    if (getWifiCallback(WifiConfigManager.this)!=null) {
                        getWifiCallback(WifiConfigManager.this).onFail(erro);
                    }
                }

                @Override
                public void getWifiList(String wifiListJson) {

                }

                @Override
                public void getPairSate(String statejson) {

                }
            });
        }else {
            if (wifiListCallback!=null) {
                wifiListCallback.onFail(Code.BLETOOTHENABLE);
            }
        }


    }

    public void verifyDevice(Context context, DiscoveredBluetoothDevice bluetoothDevice, String uuid) {
        // The model id comes from the advertised device name and the MAC from the raw scan-record
        // bytes, trimmed, sent with the device's random value and the uuid.
        HttpRequestManager.getInstance().postDeviceVerifyUrl(context, BleInfoUtils.getModelidResult(bluetoothDevice
                .getScanResult()
                .getScanRecord()
                .getDeviceName()), BleInfoUtils.getMacResult(bluetoothDevice.getScanResult().getScanRecord().getBytes()
        ).trim(), bluetoothDevice.getRondom(), uuid, new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                DeviceBleKeyBean deviceBleKeyBean = new Gson().fromJson(jsonObject.toString(), DeviceBleKeyBean.class);
                if (deviceBleKeyBean.getMeta().getCode() == 0) {
                    // When the code is 0 but ble_key is empty, no callback is made and deviceKey
                    // keeps its earlier value.
                    if (!TextUtils.isEmpty(deviceBleKeyBean.getData().getBle_key())) {
                        deviceKey = deviceBleKeyBean.getData()
                                .getBle_key();
                        // Parsed as a decimal integer, so non-numeric text throws
                        // NumberFormatException; for example, 48 has bit 0x20 set and sends the
                        // scan request, while 16 does not.
                        int inoption = Integer.parseInt(BleInfoUtils.getOptionResult2(bluetoothDevice.getScanResult
                                ().getScanRecord().getBytes()));
                        LogUtil.e(getTag(),"option==="+inoption);
                        if ((inoption&0x20)!=0){
                            LogUtil.e(getTag(), "发送检查附近wifi命令");
                            String data = "{\"type\":\"ssid\", \"rssi\":-75, \"meta\":{\"message\":\"scan ssid\",\"code\":200" +
                                    "}}";
                            // Encrypted with the key just stored; the list comes back through
                            // getWifiList.
                            sendEncryptedJson(data, new ConnectCallback() {
                                @Override
                                public void onSuccess(String uuid) {

                                }

                                @Override
                                public void onFail(Code erro) {
                                    if (getWifiCallback(WifiConfigManager.this) != null) {
                                        getWifiCallback(WifiConfigManager.this).onFail(erro);

                                    }
                                }

                                @Override
                                public void getWifiList(String wifiListJson) {
                                    if (getWifiCallback(WifiConfigManager.this) != null) {
                                        getWifiCallback(WifiConfigManager.this).onWifiListResult(true,wifiListJson);

                                    }
                                }

                                @Override
                                public void getPairSate(String statejson) {

                                }
                            });
                        }else {
                            LogUtil.e(getTag(),"不支持发送检查附近wifi");
                            if (getWifiCallback(WifiConfigManager.this) != null) {
                                // Reports false with an empty list so the caller knows no scan
                                // will come.
                                getWifiCallback(WifiConfigManager.this).onWifiListResult(false,"");

                            }
                        }

                    }
                } else {
                    if (getWifiCallback(WifiConfigManager.this) != null) {
                        getWifiCallback(WifiConfigManager.this).onFail(Code.CHECK_CONNECTION_FAIL);

                    }
                }
            }

            @Override
            public void onHttpFail(int code, String message) {
                if (getWifiCallback(WifiConfigManager.this) != null) {
                    getWifiCallback(WifiConfigManager.this).onFail(Code.CHECK_CONNECTION_FAIL);

                }
            }

            @Override
            public void onServerFail(JSONObject error) {
                if (getWifiCallback(WifiConfigManager.this) != null) {
                    getWifiCallback(WifiConfigManager.this).onFail(Code.CHECK_CONNECTION_FAIL);
                }
            }
        });
    }



    /**
     * Runs one status query. A meta code of 0 ends polling and reports success; any other code or
     * failure schedules another check, passing pollCount through unchanged.
     */
    public void checkPairStatus(Context context, int pollCount, SendWifiCallback sendWifiCallback) {
        if (!polling) {
            return;
        }
        HttpRequestManager.getInstance().devicePairStatusUrl(context, deviceId.toUpperCase(), new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (!polling) {
                    return;
                }
                PairStateBean userModel = new Gson().fromJson(jsonObject.toString(), PairStateBean.class);
                if (userModel.getMeta().getCode() == 0) {
                    // Reset runs before the success callback so no later check can fire.
                    reset();
                    sendWifiCallback.onSuccess(userModel);
                } else {
                    LogUtil.e(getTag(), "绑定状态未就绪，继续轮询");
                    schedulePairCheck(context, pollCount, sendWifiCallback);
                }
            }

            @Override
            public void onHttpFail(int code, String message) {
                if (!polling) {
                    return;
                }
                schedulePairCheck(context, pollCount, sendWifiCallback);
            }

            @Override
            public void onServerFail(JSONObject error) {
                if (!polling) {
                    return;
                }
                schedulePairCheck(context,  pollCount, sendWifiCallback);
            }
        });

    }

    public void init(AppCompatActivity activity) {
        this.activity = activity;
        // Replaces any earlier BleLockManager, so calling it again starts from a fresh Bluetooth
        // manager.
        viewMode = new BleLockManager(activity);
    }

    public void registerScanner() {
        viewMode.getScannerImpl().onRegister();
    }

    public void schedulePairCheck(Context context, int pollCount, SendWifiCallback sendWifiCallback) {
        if (!polling) {
            return;
        }

        // The count is captured when scheduling, while run passes nextPollCount onward. Starting
        // from 1, the captured values go 1, 1, 2, …, so the failure fires five seconds after the
        // twelfth status query without success.
        int checkCount = pollCount;
        Runnable currentTask;
        // Gives up after more than 10 pair status checks
        currentTask = new Runnable() {
            @Override
            public void run() {
                if (!polling) {
                    return;
                }
                if (checkCount <= 10) {
                    checkPairStatus(context, nextPollCount(WifiConfigManager.this), sendWifiCallback);

                } else {
                    reset();
                    sendWifiCallback.onFail(Code.DEVICE_BIND_STATE_FAIL);
                }
            }
        };
        // Saving the task lets reset cancel it before it runs.
        pollTask = currentTask;
        mainHandler.postDelayed(pollTask, 5_000L);
    }


    public void clearWifiCallback() {
        if (wifiListCallback != null) {
            // Results from connect and verifyDevice that arrive later are then dropped.
            wifiListCallback=null;
        }
    }

    public void scanDevices(BleCallback bleCallback) {
        if (isBluetoothEnabled()){
            viewMode.scanAll(new ScannerCallBack() {
                @Override
                public void callDevice(DiscoveredBluetoothDevice device) {

                }

                @Override
                public void callDevices(List<DiscoveredBluetoothDevice> devices) {
                    bleCallback.onDeviceList(devices);
                }

                @Override
                public void onErro(Code erro) {
                    bleCallback.onFail(erro);

                }
            });
        }else {
            LogUtil.e(logTag,Code.BLETOOTHENABLE.getMessage().toString());
            bleCallback.onFail(Code.BLETOOTHENABLE);
        }


    }

    public final void reset() {
        // Stopping the flag also stops any HTTP callback that arrives later, since those callbacks
        // return when polling is off.
        polling = false;
        pollCount = 1;
        if (pollTask != null) {
            mainHandler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }

    public static int nextPollCount(WifiConfigManager manager) {
        // Post-increment: the caller gets the current value, for example 1, and the field becomes
        // 2.
        return manager.pollCount++;
    }

    public static void resetPolling(WifiConfigManager manager) {
        manager.reset();
    }

    public static String setDeviceKey(WifiConfigManager manager, String deviceKey) {
        manager.deviceKey = deviceKey;
        return deviceKey;
    }

    public static boolean isPolling(WifiConfigManager manager) {
        return manager.polling;
    }

    public static String getTag() {
        return logTag;
    }

    public void stopScan() {

        viewMode.stopScan();
    }

    public WifiConfigManager setTimeout(long times) {
        viewMode.setOutTimes(times);
        // Returns this so calls can be chained.
        return this;
    }



    public static WifiListCallBack getWifiCallback(WifiConfigManager manager) {
        return manager.wifiListCallback;
    }



    public void sendEncryptedJson(String jsonObject, ConnectCallback callBack) {
        // deviceKey must already be set by verifyDevice; the JSON text is encoded with the
        // platform default charset.
        byte[] encrypt = AESUtil.INSTANCE.encryptFog(deviceKey, jsonObject.getBytes());
        viewMode.writejson(encrypt, callBack);
    }
    public void writeCli(String cliCommand){
        // A null or empty command is ignored; other commands are written as plain bytes without
        // encryption.
        if (TextUtils.isEmpty(cliCommand)){
            return;
        }
        LogUtil.temLog("cli write");
        byte[] wtitedate=cliCommand.getBytes();
        viewMode.writeCli(wtitedate);
    }

    public void sendWifiConfig(Context context, String jsonObject, String deviceId, SendWifiCallback sendWifiCallback) {
        this.deviceId = deviceId;
        // Reset cancels any earlier poll and sets pollCount back to 1, and it must come before
        // polling is switched on, since reset clears the flag.
        reset();
        polling = true;
        byte[] encrypt = AESUtil.INSTANCE.encryptFog(deviceKey, jsonObject.getBytes());
        // A failed write stops polling and reports the error; a pair-state reply is only logged,
        // and success comes from polling.
        viewMode.writejson(encrypt, new ConnectCallback() {
            @Override
            public void onSuccess(String uuid) {

            }

            @Override
            public void onFail(Code erro) {
                reset();
                sendWifiCallback.onFail(erro);
            }

            @Override
            public void getWifiList(String wifiListJson) {

            }

            @Override
            public void getPairSate(String statejson) {
                LogUtil.e(getTag(), "收到config成功回复，等待绑定状态轮询结果");
            }
        });
        LogUtil.e(logTag, "检查绑定状态");
        // Polling starts right after the write is issued, without waiting for its result.
        checkPairStatus(context,  pollCount, sendWifiCallback);
    }

}
