/*
 * Callback for one message send: told while sending, then given a success flag.
 */
package com.valtedor.sdk.coap.interfaces;

public interface ISendMsgListener {
    void onSendingMsg();

    void isSuccess(boolean isSuccess);
}
