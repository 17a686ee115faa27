/*
 * Lists the pairing failures the error screen can show, each tied to a numeric device group and to
 * resource ids for a title, an instruction and an image. Group 1 holds the SoftAP constants, 2 the
 * Murata ones, and 3 and 4 the Tuya BLE and AP ones. Several constants share resources;
 * TuyaAPFail, for example, reuses the LoadingWPFailed title.
 */
package com.philips.ph.homecare.bean;

import com.philips.ph.homecare.R;

public enum PhilipsPairError {

    SoftAPTimeout (1,R.string.PhilipsPairErrorSoftAPTimeoutTitle, R.string.PhilipsPairErrorSoftAPTimeoutInstruction, R.drawable.philips_pair_error_device_phone),
    SoftAPFail (1,R.string.PhilipsPairErrorSoftAPFailedTitle, R.string.PhilipsPairErrorSoftAPFailedInstruction, R.drawable.philips_pair_error_device_phone),

    SoftAPPairFail (1,R.string.PhilipsPairErrorPairFailedTitle, R.string.PhilipsPairErrorPairFailedInstruction, R.drawable.philips_pair_error_wifi_network),

    SoftAPDiscoveryTimeout (1, R.string.PhilipsPairErrorSoftAPDiscoveryTimeoutTitle, R.string.PhilipsPairErrorSoftAPDiscoveryTimeoutInstruction, R.drawable.philips_pair_error_wifi_phone),
    SoftAPDiscoveryFail (1,R.string.PhilipsPairErrorSoftAPDiscoveryFailedTitle, R.string.PhilipsPairErrorSoftAPDiscoveryFailedInstruction, R.drawable.philips_pair_error_device_phone),

    //Murata
    MurataDiscoveryTimeout (2, R.string.PhilipsPairErrorDiscoveryTimeoutTitle, R.string.PhilipsPairErrorDiscoveryTimeoutInstruction, R.drawable.philips_pair_error_wifi_phone),

    MurataWifiSetupTimeout (2,R.string.PhilipsPairErrorSettingWifiTimeoutTitle, R.string.PhilipsPairErrorSettingWifiTimeoutInstruction, R.drawable.philips_pair_error_wifi_phone),

    MurataWifiPortLoadFail (2,R.string.PhilipsPairErrorLoadingWPFailedTitle, R.string.PhilipsPairErrorLoadingWPFailedInstruction,  R.drawable.philips_pair_error_device_phone),
    MurataWifiPortSetupFail (2,R.string.PhilipsPairErrorSettingWPFailedTitle, R.string.PhilipsPairErrorSettingWPFailedInstruction, R.drawable.philips_pair_error_device_phone),

    //Tuya
    TuyaBleFail (3, R.string.PhilipsPairErrorTuyaBleFailedTitle, R.string.PhilipsPairErrorPairFailedInstruction, R.drawable.philips_pair_error_device_phone),
    TuyaAPFail (4, R.string.PhilipsPairErrorLoadingWPFailedTitle, R.string.PhilipsPairErrorSoftAPCommunicationFailInstruction, R.drawable.philips_pair_error_device_phone),
    TuyaAPTimeout(4, R.string.PhilipsPairErrorTuyaAPTimeoutTitle, R.string.PhilipsPairErrorSoftAPCommunicationFailInstruction, R.drawable.philips_pair_error_device_phone)
    ;

    /**
     * Device group code; only 1 through 4 are used.
     */
    public final int type;
    /**
     * String resource id of the error title, not the text returned by the constant's name().
     */
    public final int name;
    public final int image;
    public final int instruction;

    /**
     * Arguments come in the order group, title, instruction, image, which differs from the field
     * order above, so new constants must follow this parameter list.
     */
    PhilipsPairError(int devType,int nameResId, int instructionResId, int resId) {
        this.type = devType;
        this.name = nameResId;
        this.image = resId;
        this.instruction = instructionResId;
    }

}
