/*
 * Callback reporting whether syncing the message id succeeded or failed.
 */
package com.valtedor.sdk.coap.interfaces;

public interface ISyncMessageIdListener {

    void onSyncMessgeIdSuccess();

    void onSyncMessgeIdFailed();
}
