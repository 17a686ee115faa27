/*
 * Connection callback used by startConnect. A null or empty result fails with BLE_CONNECT_FAIL. A
 * non-empty result reads the MAC and model id from the device's scan record and requests a random
 * value over HTTP, handing the reply to a RandomResponseHandler that carries the chain on.
 */
package unnamed;

import android.text.TextUtils;

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.BleCallback;
import com.valtedor.locklib.service.ConnectCallback;
import com.valtedor.locklib.utils.Code;
import com.valtedor.log.LogUtil;
import com.valtedor.sdk.http.HttpRequestManager;
import com.valtedor.util.BleInfoUtils;

/**
 * 连接设备回调
 */
public class DeviceConnectCallback implements BleCallback {

    /**
     * These fields are public and final so that RandomResponseHandler and SendRandomCallback can
     * reach the manager, the caller's callback and the device.
     */
    public final BleLockManager manager;
    public final ConnectCallback callback;
    public final DiscoveredBluetoothDevice device;

    public DeviceConnectCallback(BleLockManager manager, final ConnectCallback callback, DiscoveredBluetoothDevice device) {
        this.manager = manager;
        this.callback = callback;
        this.device = device;
    }

    public void onConnectResult(String result) {
        if (TextUtils.isEmpty(result)) {
            callback.onFail(Code.BLE_CONNECT_FAIL);
            LogUtil.e(BleLockManager.getTag(), "");
        } else {
            LogUtil.e(BleLockManager.getTag(), "设备连接成功");
            String mac = BleInfoUtils.getMacResult(device.getScanResult().getScanRecord().getBytes());
            String modelid = BleInfoUtils.getModelidResult(device.getScanResult().getScanRecord().getDeviceName());
            HttpRequestManager.getInstance().postDeviceRandomUrl(manager.activity,modelid, mac, new RandomResponseHandler(this));
        }
    }

    @Override
    public void onDeviceList(Object result) {
        // The result is cast to String, so a non-String value throws ClassCastException.
        onConnectResult((String) result);
    }

    @Override
    public void onFail(Code code) {
        callback.onFail(code);
    }
}
