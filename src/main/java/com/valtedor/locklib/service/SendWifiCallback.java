/*
 * Reports a PairStateBean on success or a failure Code.
 */
package com.valtedor.locklib.service;

import com.valtedor.bean.PairStateBean;
import com.valtedor.locklib.utils.Code;

public interface SendWifiCallback {

    public void onSuccess(PairStateBean result);
    public void onFail(Code type);
}
