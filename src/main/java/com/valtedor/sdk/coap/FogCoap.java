/*
 * Picks one CoAP engine for a device from its option code when constructed, then forwards every
 * CoapClient2 call to that engine. The choice is fixed for the object's life.
 */
package com.valtedor.sdk.coap;

import android.text.TextUtils;

import com.valtedor.sdk.coap.interfaces.ICreateObserveListener;
import com.valtedor.sdk.coap.interfaces.ISendMsgListener;
import com.valtedor.util.OptionUtil;

import unnamed.CoapClient2;
import unnamed.CoapDeviceSession;
import unnamed.CoapDeviceChannel;

public class FogCoap implements CoapClient2 {

    private CoapClient2 mCoapEngine;

    /**
     * A null or empty option always gives a CoapDeviceChannel; a non-numeric option makes
     * Integer.parseInt throw out of the constructor.
     */
    public FogCoap(String option, String host, String deviceId) {
        if (!TextUtils.isEmpty(option)) {
            int op = Integer.parseInt(option);
            // TLS is tested first, so an option that OptionUtil treats as TLS gets the
            // three-argument session even when bits 1, 2 or 4 are also set.
            if (OptionUtil.isTls(op)) {
                mCoapEngine = new CoapDeviceSession(option, host, deviceId);
            } else if ((op & 1) != 0 || (op & 2) != 0 || (op & 4) != 0) {
                mCoapEngine = new CoapDeviceSession(host, deviceId);
            } else {
                mCoapEngine = new CoapDeviceChannel(host, deviceId);
            }
        } else {
            mCoapEngine = new CoapDeviceChannel(host, deviceId);
        }
    }

    @Override
    public void createObserve(ICreateObserveListener listener) {
        if (mCoapEngine != null) {
            mCoapEngine.createObserve(listener);
        }
    }

    @Override
    public void onDestory() {
        if (mCoapEngine != null) {
            mCoapEngine.onDestory();
        }
    }

    @Override
    public void reCreateObserve() {
        if (mCoapEngine != null) {
            mCoapEngine.reCreateObserve();
        }
    }

    @Override
    public void sendMessage(String msg, ISendMsgListener listener) {
        if (mCoapEngine != null) {
            mCoapEngine.sendMessage(msg, listener);
        }
    }
}
