/*
 * Each constant carries three resource ids, which the getters and the public fields return alike;
 * constants with the same ids show identical screens.
 */
package unnamed;

import com.philips.ph.homecare.R;

/**
 * Why a pairing failed: the title, instruction and picture of the error screen, and the steps to
 * try (null when the error has none).
 */
public enum PairError {
    /**
     * NotFoundBT and MurataDiscoveryTimeout have the same title, instruction and image, so their
     * screens cannot be told apart.
     */
    NotFoundBT(R.string.PhilipsPairErrorDiscoveryTimeoutTitle, R.string.PhilipsPairErrorDiscoveryTimeoutInstruction, R.drawable.philips_pair_error_device_phone),
    ConnectBTFailed(R.string.PhilipsPairErrorPairFailedTitle, R.string.PhilipsPairErrorPairFailedInstruction, R.drawable.philips_pair_error_device_phone),
    /**
     * ConnectBTFailed, FusionIncorrectStatus and InvalidStatus share one pair-failed screen.
     */
    FusionIncorrectStatus(R.string.PhilipsPairErrorPairFailedTitle, R.string.PhilipsPairErrorPairFailedInstruction, R.drawable.philips_pair_error_device_phone),
    InvalidStatus(R.string.PhilipsPairErrorPairFailedTitle, R.string.PhilipsPairErrorPairFailedInstruction, R.drawable.philips_pair_error_device_phone),
    /**
     * MurataPairManager reports this one both when its 30-second send timeout fires and when the
     * wifi port returns an error.
     */
    ConnectFailed(R.string.PhilipsPairErrorSettingWifiTimeoutTitle, R.string.PhilipsPairErrorSettingWifiTimeoutInstruction, R.drawable.philips_pair_error_wifi_network),
    /**
     * Uses the same texts as the pair-failed group, but with the Wi-Fi network image instead of
     * the device image.
     */
    PairFail(R.string.PhilipsPairErrorPairFailedTitle, R.string.PhilipsPairErrorPairFailedInstruction, R.drawable.philips_pair_error_wifi_network),
    IncorrectPassword(R.string.PhilipsPairErrorSettingWPFailedTitle, R.string.PhilipsPairErrorSettingWPFailedInstruction, R.drawable.philips_pair_error_wifi_network),
    SoftAPFail(R.string.PhilipsPairErrorSoftAPFailedTitle, R.string.PhilipsPairErrorSoftAPFailedInstruction, R.drawable.philips_pair_error_wifi_phone),
    SoftAPTimeout(R.string.PhilipsPairErrorSoftAPTimeoutTitle, R.string.PhilipsPairErrorSoftAPTimeoutInstruction, R.drawable.philips_pair_error_wifi_phone),
    SoftAPDiscoveryFail(R.string.PhilipsPairErrorSoftAPDiscoveryFailedTitle, R.string.PhilipsPairErrorSoftAPDiscoveryFailedInstruction, R.drawable.philips_pair_error_wifi_phone),
    MurataDiscoveryTimeout(R.string.PhilipsPairErrorDiscoveryTimeoutTitle, R.string.PhilipsPairErrorDiscoveryTimeoutInstruction, R.drawable.philips_pair_error_device_phone);

    public final int title;
    public final int instruction;
    public final int image;
    /**
     * Every constant uses the one constructor, which sets steps to null, so getSteps returns null
     * for all of them.
     */
    public final int[] steps;

    PairError(int title, int instruction, int image) {
        this.title = title;
        this.instruction = instruction;
        this.image = image;
        this.steps = null;
    }

    public int getTitle() {
        return title;
    }

    public int getInstruction() {
        return instruction;
    }

    public int getImage() {
        return image;
    }

    public int[] getSteps() {
        return steps;
    }
}
