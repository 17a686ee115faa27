package io.fogcloud.sdk.easylink.helper;

/**
 * Stand-in for MXCHIP's EasyLink SDK (not served): the outcome of starting or stopping a run.
 */
public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
