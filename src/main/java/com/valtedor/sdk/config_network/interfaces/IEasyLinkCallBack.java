/*
 * Reports EasyLink success or failure, each with a code and message.
 */
package com.valtedor.sdk.config_network.interfaces;

public interface IEasyLinkCallBack {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
