/*
 * Last link of the connect chain: it forwards the result of sending the random, through
 * RandomResponseHandler and DeviceConnectCallback, to the ConnectCallback given to startConnect,
 * while pairing-state and Wi-Fi-list callbacks are ignored.
 */
package unnamed;

import com.valtedor.locklib.service.ConnectCallback;
import com.valtedor.locklib.utils.Code;
import com.valtedor.log.LogUtil;

/**
 * 发送random字符串回调
 */
public class SendRandomCallback implements ConnectCallback{

    public final RandomResponseHandler randomResponseHandler;

    public SendRandomCallback(RandomResponseHandler randomResponseHandler) {
        this.randomResponseHandler = randomResponseHandler;
    }

    @Override
    public void getPairSate(String state) {

    }

    @Override
    public void getWifiList(String list) {

    }

    @Override
    public void onFail(Code code) {
        randomResponseHandler.deviceConnectCallback.callback.onFail(code);
    }

    @Override
    public void onSuccess(String contents) {

        LogUtil.e(BleLockManager.getTag(),"");
        // The success contents are passed on unchanged.
        randomResponseHandler.deviceConnectCallback.callback.onSuccess(contents);
    }
}
