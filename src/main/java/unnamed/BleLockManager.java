/*
 * Bluetooth lock facade for an activity. It builds a scanner, a data provider, a BLE service fed
 * by that provider's notify callback, and a CLI protocol over that service, then exposes scanning,
 * connecting and writing through them. Scans observe LiveData tied to the activity and post a
 * timeout on a main-looper handler that stopScan clears. Incoming log notifications pass through
 * logReceiver, which uses cliClosed to stop after the final packet and forwards the text to
 * logCallback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import com.valtedor.bluetooth.utils.AESUtil;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.BleCallback;
import com.valtedor.locklib.service.ConnectCallback;
import com.valtedor.locklib.service.IBle;
import com.valtedor.locklib.service.IScanner;
import com.valtedor.locklib.service.IViewMode;
import com.valtedor.locklib.service.LogCallback;
import com.valtedor.locklib.service.ScannerCallBack;
import com.valtedor.locklib.utils.BleLockCharacteristics;
import com.valtedor.locklib.utils.Code;
import com.valtedor.log.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 接口管理器，包含bt所有接口功能
 */
public class BleLockManager implements IViewMode {
    public static String LOG_TAG = "BleLock";
    public IScanner scanner;//扫描接口
    /**
     * Read when a scan posts its timeout, so changing it affects only scans started afterwards;
     * the value is in milliseconds, 60000 by default.
     */
    public long scanTimeout = 60 * 1000;//默认扫描超时60s
    /**
     * Main-looper handler that runs the scan timeouts; stopScan clears its pending messages.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public AppCompatActivity activity;
    public DataProvider dataProvider;
    public IBle bleService;
    public CliProtocol cliProtocol;

    public static String getTag() {
        return LOG_TAG;
    }

    public static IScanner getScanner(BleLockManager bleLockManager) {
        return bleLockManager.scanner;
    }

    public BleLockManager(AppCompatActivity activity) {
        this.activity = activity;
        this.scanner = new ScannerImpl(activity);
        this.dataProvider = new DataProvider();
        // The BLE service is handed the notifyCallback of the same provider that initCliReceiver
        // later registers logReceiver with.
        this.bleService = new BleServiceImpl(activity, this.dataProvider.notifyCallback);
        // The cast requires bleService to still be the BleServiceImpl assigned just above.
        this.cliProtocol = new BleCliProtocol((BleServiceImpl) bleService);
    }

    /**
     * 添加命令交互监听，接收到数据时会调用此接口。
     */
    @Override
    public void addCliListener(LogCallback logCallback) {
        // logReceiver reads this field on each packet; until it is set, received text is only
        // noted in the temporary log.
        this.logCallback = logCallback;
    }

    @Override
    public boolean bluetoothEnabled() {
        return scanner.getScannerStateLiveData().isReady();
    }

    @Override
    public void connect(DiscoveredBluetoothDevice device, BleCallback bleCallback) {
        bleService.connect(device, bleCallback);
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        bleService.disconnect();
    }

    public void connectWithCallback(DiscoveredBluetoothDevice device, BleCallback bleCallback) {
        connect(device, bleCallback);
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    @Override
    public IScanner getScannerImpl() {
        return scanner;
    }

    /**
     * 将byte数组数据转成字符串
     */
    public final String bytesToString(byte[] bytes){
        StringBuilder builder = new StringBuilder();
        try {
            // UTF-8 decoding is tried first. If it throws, each byte is mapped to the char with
            // the same unsigned value, 0 to 255; e.g. byte -61 becomes char 195.
            builder = new StringBuilder(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            for (byte aByte : bytes) {
                builder.append((char) (aByte & 0XFF));
            }
        }
        return builder.toString();
    }

    public void sendLogBytes(byte[] bytes, BleCallbackA bleCallBack) {
        bleService.sendLogData(new Data(bytes), bleCallBack);
    }

    /**
     * 注册monitor命令监听服务
     */
    @Override
    public void initCliReceiver() {
        LogUtil.temLog("~~~initCliReceiver");
        // Reset so that a new session logs again after a previous final packet closed the last
        // one.
        cliClosed = false;
        this.dataProvider.addNotifyListener(BleLockCharacteristics.UUID_LOG_READ,"3",logReceiver);
    }

    /**
     * 定义响应数据接受方法事件
     */
    public boolean cliClosed = false;  //用来控制返回日志监听，true 表示不需要再接受，false 表示还需要接受
    public LogCallback logCallback;
    /**
     * Only packets whose first byte is 0x02 are handled; null values and other packets are
     * ignored. A 17-byte packet is a continuation: while the session is open, its 16 payload bytes
     * are encrypted with AESUtil and sent back through writeCli, then logged, and once the session
     * is closed it is dropped. Any other length counts as the final packet, sets cliClosed and is
     * still logged.
     */
    public NotifyListener logReceiver = (bleResponse) -> {
        byte[] value = bleResponse.getData().getValue();
        String s;
        if(value!=null && value[0]==0x02){
            if(value.length == 17){   // 当没有结束返回数据的特征码时
                if(!cliClosed){
                    try {
                        int length = value.length - 1 ;
                        byte[] temLength = new byte[length];
                        System.arraycopy(value, 1, temLength, 0, length);
                        byte[] data = AESUtil.INSTANCE.encryptFog("",temLength);
                        // A failure here is printed, and the packet is still logged below.
                        writeCli(data);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    return ;
                }
            }else {
                cliClosed = true;  // 当返回最后的特征包时改变其值
            }
            //去掉首字节标识
            int length = value.length - 1 ;
            byte[] temLength = new byte[length];
            System.arraycopy(value, 1, temLength, 0, length);
            // E.g. a 17-byte packet yields 16 bytes of text, and a 1-byte final packet yields an
            // empty string.
            s = bytesToString(temLength);
            if (logCallback != null) {
                logCallback.log(s);
            }else {
                LogUtil.temLog("logCallback is null~");
            }
        }
    };

    /**
     * 开始连接  连接后增加获取random
     */
    @Override
    public void startConnect(final DiscoveredBluetoothDevice device, final ConnectCallback connectCallback) {
        // Stopping first also clears the pending scan timeout, so it cannot report SCAN_FINISH
        // during the connection.
        stopScan();
        initCliReceiver();
        // On a non-empty connect result, DeviceConnectCallback requests a random value over HTTP
        // and sends it to the device before connectCallback hears of success.
        connectWithCallback(device, new DeviceConnectCallback(this, connectCallback, device));
    }

    /**
     * 连接cli 通道
     */
    @Override
    public void startConnectCli(DiscoveredBluetoothDevice device, final ConnectCallback connectCallback) {
        stopScan();
        initCliReceiver();
        // Unlike startConnect, success here is only logged; connectCallback hears only of
        // failures, either an empty result or onFail.
        connectWithCallback(device,new BleCallback() {
            public void onConnectResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    connectCallback.onFail(Code.BLE_CONNECT_FAIL);
                    LogUtil.e(getTag(), "");
                } else {
                    LogUtil.e(getTag(), "设备连接成功~startConnectCli");
                }
            }

            @Override
            public void onDeviceList(Object result) {
                onConnectResult((String) result);
            }

            @Override
            public void onFail(Code code) {
                connectCallback.onFail(code);
            }
        });
    }

    /**
     * 发送明文数据
     */
    @Override
    public void write(byte[] data,BleCallbackA NotifyListner) {
        bleService.sendData(new Data(data),NotifyListner);
    }

    /**
     * 发送cli数据
     */
    @Override
    public void writeCli(byte[] data) {
        // Each call creates a new MxchipDevice with no device, the bytes, the current MTU size and
        // a true flag. Its callback ignores every result, so writeCli reports nothing back.
        new MxchipDevice(this, null, data, new ConnectCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFail(Code code) {

            }

            @Override
            public void getPairSate(String s) {

            }

            @Override
            public void getWifiList(String s) {

            }
        },bleService.getmtusize(),true);
    }

    /**
     * write json
     */
    @Override
    public void writejson(byte[] json,ConnectCallback callback) {
        new MxchipDevice(this, null, json,callback,bleService.getmtusize());
    }
   /**
     * scan the device of the specific address.
     * @param deviceAddress the device address.
     * @param callBack scan callback
     */
    @Override
    public void scan(final String deviceAddress,final ScannerCallBack callBack) {

        List<ScanFilter> filters = new ArrayList<>();
        //set filter
        filters.add(new ScanFilter.Builder().setDeviceAddress(deviceAddress).build());
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleLockCharacteristics.LOCK_SERVICE_UUID)).build());
        // Type 1 marks an address scan; the timeout below acts only while getType() still reports
        // 1.
        scanner.startScan(1, filters);
        // An earlier call's observer goes, so its callback doesn't hear this scan.
        scanner.getDevicesLiveData2().removeObservers(activity);
        scanner.getDevicesLiveData2().observe(activity, bluetoothDevices -> {
            for (DiscoveredBluetoothDevice devices : bluetoothDevices) {
                //是否扫描到指定设备
                if (deviceAddress != null && deviceAddress.equalsIgnoreCase(devices.getDevice().getAddress())) {
                    stopScan();
                    handler.removeMessages(0);
                    callBack.callDevice(devices);
                }
            }
        });
        //超时处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //超时 还未结束
                if (getScanner(BleLockManager.this).getScannerStateLiveData().isActive() && getScanner(BleLockManager.this).getType() == 1) {
                    stopScan();
                    callBack.onErro(Code.SCAN_FINISH);
                }
            }
        }, scanTimeout);

    }

    /**
     * 扫描全部设备
     * @param callBack
     */
    @Override
    public void scanAll(final ScannerCallBack callBack) {
        scanner.startScanAll(0);
        // An earlier call's observer goes, so its callback doesn't hear this scan.
        scanner.getDevicesLiveData().removeObservers(activity);
        scanner.getDevicesLiveData().observe(activity, bluetoothDevices -> callBack.callDevices(bluetoothDevices));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //超时 还未结束
                if (getScanner(BleLockManager.this).getScannerStateLiveData().isActive() && getScanner(BleLockManager.this).getType() == 0) {
                    stopScan();
                    LogUtil.e(getTag(),"");
                    callBack.onErro(Code.SCAN_FINISH);
                }
            }
        }, scanTimeout);

    }

    /**
     * 设置扫描设备超时时间
     * @param outTimes 单位:毫秒
     */
    @Override
    public void setOutTimes(long outTimes) {
        scanTimeout = outTimes;
    }

    @Override
    public void stopScan() {
        scanner.stopScan();
        // removeMessages(0) also drops Runnables posted with postDelayed, since they carry message
        // code 0, so a pending scan timeout is cancelled.
        handler.removeMessages(0);
    }

}
