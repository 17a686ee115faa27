/*
 * Finds LAN devices by sending CoAP GET requests to discovery paths and handling every reply that
 * reaches the request's endpoint within a time window. searchLanDeviceList takes a Wi-Fi multicast
 * lock, resets the shared device secret and issues one or two requests on a background thread.
 * Each request clears the stopped flag, schedules a main-thread message that sets it again after
 * the timeout, and destroys its endpoint after the same delay. Replies from encrypted or TLS
 * devices have their id and token decrypted, then go into a per-request map that is passed to the
 * listener after each reply.
 */
package com.valtedor.sdk.coap;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.bean.coap.FoundDeviceInfoBean;
import com.valtedor.sdk.coap.interfaces.ISearchLanDeviceListener;
import com.valtedor.sdk.coap.interfaces.StringCallback;
import com.valtedor.util.AESCBCUtil;
import com.valtedor.util.BaseUtils;
import com.valtedor.util.MxEncryptTool;
import com.valtedor.util.MxJsonUtils;
import com.valtedor.util.OptionUtil;
import com.valtedor.util.TSLKeyPairGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.Endpoint;

import org.eclipse.californium.core.network.interceptors.MessageInterceptorAdapter;

/**
 * 局域网设备搜索
 */
public class SearchLanDeviceList {
    private static final String TAG = "SearchLanDeviceList";

    /**
     * WiFi 组播锁
     */
    private WifiManager.MulticastLock mMulticastLock;

    private static volatile SearchLanDeviceList sSearchLanDeviceList = null;

    /**
     * Written by the search thread, the endpoint's interceptor callback and the main-thread
     * handler, hence volatile; while true, replies are ignored.
     */
    private volatile boolean mIsStoppedSearchDevice = true;

    private Context mCtx;

    private long mSearchDeviceDelayMillis = 10;

    private TSLKeyPairGenerator tlsKeyPair;

    /**
     * Bound to the main looper, so the cancel message and the endpoint teardown run on the main
     * thread whichever thread scheduled them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CoapConstants.CANCEL_SEARCH_DEVICE_FLAG) {//停止局域网设备搜索
                mIsStoppedSearchDevice = true;
                LogUtil.v(TAG, " 停止搜索局域网设备 ");
            }
            super.handleMessage(msg);
        }
    };
    private boolean hadSendTls = false;

    private SearchLanDeviceList(Context ctx) {
        this.mCtx = ctx.getApplicationContext();
        if (mMulticastLock == null) {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mMulticastLock = wm.createMulticastLock("SearchLanDeviceListWifiLock");
        }
    }

    /**
     * 单例
     */
    public static SearchLanDeviceList getInstance(Context ctx) {
        if (null == sSearchLanDeviceList) {
            synchronized (SearchLanDeviceList.class) {
                if (null == sSearchLanDeviceList) {
                    sSearchLanDeviceList = new SearchLanDeviceList(ctx);
                }
            }
        }
        return sSearchLanDeviceList;
    }

    // 发送 GET 请求搜索局域网设备
    private void coapGetRequest(String addressUrl, long receiveTimeOut, final ISearchLanDeviceListener iSearchLanDeviceListener) {
        Uri uri = null;
        try {
            uri = Uri.parse(CoapConstants.SCHEME + addressUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shared by all requests: a second request clears it again and schedules its own cancel
        // message, and the first message to fire stops both.
        mIsStoppedSearchDevice = false;
        mSearchDeviceDelayMillis = receiveTimeOut;
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(CoapConstants.CANCEL_SEARCH_DEVICE_FLAG, mSearchDeviceDelayMillis);
        }
        // Keyed by device id and local to this request, so the old-device and encrypted searches
        // report separate maps.
        final Map<String, FoundDeviceInfoBean> searchedDevices = new HashMap<>();
        CoapClient client = new CoapClient(String.valueOf(uri));
        final Endpoint endpoint = new CoapEndpoint();
        // Replies are handled in this interceptor, while the CoapHandler callbacks are empty, so
        // each response arriving at this endpoint is processed here.
        endpoint.addInterceptor(new MessageInterceptorAdapter() {
            @Override
            public void receiveResponse(Response response) {
                if (mIsStoppedSearchDevice)
                    return;
                String content = response.getPayloadString();

                final String ip = response.getSource().getHostAddress();
                LogUtil.d(TAG, " startSearchDeviceList <=== received device from ===> " + ip);

                FoundDeviceInfoBean foundDeviceInfoBean = MxJsonUtils.fromJson(content, FoundDeviceInfoBean.class);
                if (foundDeviceInfoBean == null){
                    return;
                }

                foundDeviceInfoBean.setIp_address(ip);

                // The && order matters: parseInt runs only when the option is non-empty and not
                // "3", and a non-numeric option there throws.
                if (!TextUtils.isEmpty(foundDeviceInfoBean.getOption())
                        && !TextUtils.isEmpty(foundDeviceInfoBean.getDidt())
                        && (TextUtils.equals(CoapConstants.OPTION_DEVICE_ENCRYPTION_FLAG, foundDeviceInfoBean.getOption())
                        || OptionUtil.isTls(Integer.parseInt(foundDeviceInfoBean.getOption())))) {
                    // Key material is the MD5 string of the current secret joined with the IP from
                    // BaseUtils, so resetting the secret in searchLanDeviceList changes what
                    // decrypts.
                    String md5Data = MxEncryptTool.encryptMD5ToString(CoapConstants.FOUND_DEVICE_SECRET
                            + BaseUtils.getIPAddress(mCtx));

                    // The digest string is split in half: for 32 characters the key is characters
                    // 0–15 and the IV characters 16–31.
                    String iv = md5Data.substring(md5Data.length() / 2, md5Data.length());

                    String key = md5Data.substring(0, md5Data.length() / 2);

                    String decrypt = AESCBCUtil.decrypt(foundDeviceInfoBean.getDidt(), key, iv);

                    // Splits at the first '&', so "abc&x&y" gives id "abc" and token "x&y";
                    // without '&', indexOf returns -1 and substring throws.
                    String deviceId = decrypt.substring(0, decrypt.indexOf("&"));
                    String deviceToken = decrypt.substring(decrypt.indexOf("&") + 1, decrypt.length());

                    foundDeviceInfoBean.setDevice_id(deviceId);
                    foundDeviceInfoBean.setDevice_token(deviceToken);

                }

                // The first bean seen for an id is kept; a later reply with the same id is not
                // stored but still triggers a listener call with the unchanged map.
                if (!searchedDevices.containsKey(foundDeviceInfoBean.getDevice_id())) {
                    searchedDevices.put(foundDeviceInfoBean.getDevice_id(), foundDeviceInfoBean);
                }

                if (iSearchLanDeviceListener != null) {
                    iSearchLanDeviceListener.onSearchDeviceList(searchedDevices);
                }
            }
        });
        client.setEndpoint(endpoint);
        client.setTimeout(receiveTimeOut);
        client.get(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse response) {

            }

            @Override
            public void onError() {

            }
        }, getRandomAccept());
        if (null != mHandler) {
            // Destroys the endpoint after the window even if stopSearchLanDeviceList ran first,
            // because that method removes only the cancel message.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    endpoint.destroy();
                }
            }, receiveTimeOut);
        }
    }

    private int getRandomAccept() {
        Random random = new Random();
        return random.nextInt(65535);
    }

    private void requestForDevice(String addressUrl, final String tls, final StringCallback callback) {
        // The flag is set before the request is built, so an unanswered or failed post still
        // blocks every later call.
        if(hadSendTls){
            return;
        }
        hadSendTls = true;
        Uri uri = null;
        try {
            uri = Uri.parse(CoapConstants.SCHEME + addressUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoapClient client = new CoapClient(String.valueOf(uri));
        client.post(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse response) {
                callback.callback(response.getResponseText());
            }

            @Override
            public void onError() {

            }
        }, tls, 0);
    }

    /**
     * 是否已停止局域网设备搜索
     */
    public boolean isStoppedSearchLanDeviceList() {
        return mIsStoppedSearchDevice;
    }


    /**
     * 搜索局域网设备
     *
     * @param delayMillis 局域网设备搜索时间
     */
    public void searchLanDeviceList(final boolean searchOldDevices, final long delayMillis, final ISearchLanDeviceListener listener) {

        // The multicast lock lets Wi-Fi accept multicast replies; only stopSearchLanDeviceList
        // releases it, not the end of the timeout.
        acquire();
        //重置为默认值
        CoapConstants.FOUND_DEVICE_SECRET = CoapConstants.FOUND_DEVICE_SECRET_DEF;

        // Both requests are issued one after the other on a new thread; the old-device request is
        // sent first, and only when searchOldDevices is true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (searchOldDevices) {
                    coapGetRequest(CoapConstants.OLD_DEVICE_FOUND_DEVICE_URI, delayMillis, listener);
                }
                coapGetRequest(CoapConstants.ENCRYPTION_DEVICE_FOUND_DEVICE_URI, delayMillis, listener);
            }
        }).start();
    }


    public void stopSearchLanDeviceList() {
        release();
        mIsStoppedSearchDevice = true;
        // Removing the pending cancel message stops it from later flipping a newer search to
        // stopped before that search's own timeout.
        if (null != mHandler && mHandler.hasMessages(CoapConstants.CANCEL_SEARCH_DEVICE_FLAG)) {
            LogUtil.v(TAG, "stopSearchLanDeviceList 销毁 Handler  ==================>");
            mHandler.removeMessages(CoapConstants.CANCEL_SEARCH_DEVICE_FLAG);
        }

        LogUtil.v(TAG, "stopSearchLanDeviceList 停止局域网设备发现 ==================>");
    }

    private void acquire() {
        if (mMulticastLock != null) {
            mMulticastLock.acquire();
        }
    }

    private void release() {
        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
        }
    }
}
