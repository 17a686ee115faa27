/*
 * Defines scanning: start with an int count and a list of scan filters, or with the count alone
 * and no filters, then stop; scanner state and found devices come through two pairs of LiveData
 * getters, plus onRegister and onCleared hooks.
 */
package com.valtedor.locklib.service;

import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import com.valtedor.locklib.serviceiml.DevicesLiveData;
import com.valtedor.locklib.serviceiml.ScannerStateLiveData;

import java.util.List;

public interface IScanner {

    ScannerStateLiveData getScannerStateLiveData();

    ScannerStateLiveData getScannerStateLiveDatas();

    DevicesLiveData getDevicesLiveData();

    DevicesLiveData getDevicesLiveData2();

    void onRegister();

    void onCleared();

    int getType();

    void stopScan();

    void startScan(int mScanTimes,List<ScanFilter> filters);

    void startScanAll(int mScanTimes);
}
