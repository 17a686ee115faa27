/*
 * Pairing screen shown while the phone is off Wi-Fi, with three buttons: open the system Wi-Fi
 * panel, check the connection again, or open the support activity. The hosting activity must
 * implement OnWifiConnectedCallback, which onAttach enforces. The activity is notified only when a
 * recheck finds a current network. Views are inflated once and cached, and listeners are attached
 * in onViewCreated and removed in onDestroyView. The title is set on every resume and cleared when
 * the view is destroyed.
 */
package com.philips.ph.homecare.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.PhilipsSupportActivity;

/**
 * Unconnected to WiFi
 */
public class PhilipsPairingUnconnectedWifiFragment extends BasicFragment implements View.OnClickListener {

    /**
     * Used as the analytics screen name.
     */
    public final String logTag = "PairWiFiNotConnected";

    public View rootView;
    public TextView helpButton;
    public AppCompatButton settingButton;
    public AppCompatButton tryAgainButton;

    public PhilipsPairingWifiChangeFragment.OnWifiConnectedCallback wifiCallback;

    @Override
    public String getScreenName() {
        return logTag;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast is rethrown with the host's description, so a host missing the interface
            // fails at attach time rather than on the first retry tap.
            wifiCallback = (PhilipsPairingWifiChangeFragment.OnWifiConnectedCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnWifiConnectedCallback");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.philips_pair_unconnected_setting_btn == id) {
            openWifiSettings();
        } else if (R.id.philips_pairing_unconnected_try_btn == id) {
            Context context = requireActivity().getApplicationContext();
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A network id of -1 means the device is on no network. The callback fires only when
            // some Wi-Fi connection exists, and otherwise the tap does nothing.
            WifiInfo info = manager.getConnectionInfo();
            if (info != null && info.getNetworkId() != -1)
                wifiCallback.onHomeWifiReconnected(info);
        } else if (R.id.philips_pairing_unconnected_help_btn == id) {
            PhilipsSupportActivity.Companion.start(requireActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view lives until onDestroyView nulls rootView; the next call then inflates a
        // new layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_unconnected_wifi, container, false);
            helpButton = rootView.findViewById(R.id.philips_pairing_unconnected_help_btn);
            settingButton = rootView.findViewById(R.id.philips_pair_unconnected_setting_btn);
            tryAgainButton = rootView.findViewById(R.id.philips_pairing_unconnected_try_btn);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the title that onResume set, so the next screen does not inherit it.
        requireActivity().setTitle("");

        helpButton.setOnClickListener(null);
        settingButton.setOnClickListener(null);
        tryAgainButton.setOnClickListener(null);

        settingButton = null;
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the title on every resume restores it whenever the screen returns to the
        // foreground, for example after the Wi-Fi panel closes.
        requireActivity().setTitle(R.string.PhilipsPair_WiFiNotConnectedTitle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        helpButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }

    public final void openWifiSettings() {
        // Opens the system Wi-Fi panel on top of this screen. Nothing is reported back, so the
        // connection is rechecked only when the user taps the retry button.
        startActivity(new Intent(Settings.Panel.ACTION_WIFI));
    }
}
