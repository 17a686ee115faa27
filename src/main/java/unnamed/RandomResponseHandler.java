/*
 * Handles the HTTP reply to the random-value request. Gson maps the JSON to DeviceRandomBean, and
 * the flow goes on only with a meta code of 0 and a non-empty random. The random is then stored on
 * the device and sent to it through a new MxchipDevice whose outcome reaches SendRandomCallback.
 * Every other reply fails the caller with CHECK_RANDOM_FAIL.
 */
package unnamed;

import android.text.TextUtils;

import com.valtedor.bean.DeviceRandomBean;
import com.valtedor.locklib.utils.Code;
import com.valtedor.sdk.http.interfaces.IHttpResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 获取random命令返回值
 */
public class RandomResponseHandler implements IHttpResponse {

    public final DeviceConnectCallback deviceConnectCallback;

    public RandomResponseHandler(DeviceConnectCallback deviceConnectCallback) {
        this.deviceConnectCallback = deviceConnectCallback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Gson gson = new Gson();
        DeviceRandomBean deviceRandomBean = gson.fromJson(response.toString(), DeviceRandomBean.class);

                //请求成功
                if (deviceRandomBean.getMeta().getCode() == 0) {
                    if (!TextUtils.isEmpty(deviceRandomBean.getData().getRandom())) {
                        /**
                         * 建立连接后发送 前缀  随机数 后缀
                         */
                        String rondomStr = deviceRandomBean.getData().getRandom();
                        deviceConnectCallback.device.setRondom(rondomStr);
                        // The random is followed by a closing quote and brace, and getBytes uses
                        // the platform default charset.
                        String rondbyte = "" + rondomStr + "\"}";
                        // The MTU size is read from the manager's BLE service at send time.
                        new MxchipDevice(deviceConnectCallback.manager, deviceConnectCallback.device, rondbyte.getBytes(), new SendRandomCallback(this),deviceConnectCallback.manager.bleService.getmtusize());
                    } else {
                        deviceConnectCallback.callback.onFail(Code.CHECK_RANDOM_FAIL);
                    }
                } else {
                    deviceConnectCallback.callback.onFail(Code.CHECK_RANDOM_FAIL);
                }
    }

    @Override
    public void onServerFail(JSONObject error) {

    }

    @Override
    public void onHttpFail(int e, String statusMessage) {

    }

}
