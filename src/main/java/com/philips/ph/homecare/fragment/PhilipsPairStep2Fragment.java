/*
 * Shows a blinking Wi-Fi animation for this pairing step and, once known, the name and icon of the
 * appliance being paired. The host activity must implement OnWifiSetupCallback, which receives the
 * help and next button taps. Appliance details can arrive through setDeviceInfo before or after
 * the view exists. They are stored in deviceName and deviceType and drawn by refreshView, either
 * at once or later in onViewCreated. The inflated view is cached in rootView and reused until
 * onDestroyView clears it.
 */
package com.philips.ph.homecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.philips.ph.homecare.R;

import unnamed.ImageLoader;

/**
 * Shows the blinking Wi-Fi animation and the appliance being paired
 */
public class PhilipsPairStep2Fragment extends BasicFragment implements View.OnClickListener {

    public ImageView imageView;
    public TextView modeHelpButton;
    public AppCompatButton nextButton;
    public View rootView;

    public TextView applianceName;
    public ImageView applianceIcon;
    public View readyText;

    public OnWifiSetupCallback callback;

    public String deviceName;
    public String deviceType;

    public PhilipsPairStep2Fragment() {
    }

    @Override
    public String getScreenName() {
        return "PairOrangeBlink";
    }

    /**
     * Applies the stored values only when the icon and name views exist. The type string goes to
     * the image loader together with a wireframe purifier drawable resource. The name, icon and
     * ready text become visible only here.
     */
    public final void refreshView() {
        if (applianceIcon != null && applianceName != null) {
            ImageLoader.getInstance().loadImage(applianceIcon, deviceType, R.mipmap.device_philips_purifier_wireframe);
            applianceName.setText(deviceName);
            readyText.setVisibility(View.VISIBLE);
            applianceName.setVisibility(View.VISIBLE);
            applianceIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setDeviceInfo(String deviceName, String deviceType) {
        // A call with either value null is ignored, leaving any earlier name and type and the
        // current view unchanged.
        if (deviceName != null && deviceType != null) {
            this.deviceName = deviceName;
            this.deviceType = deviceType;
            // Draws at once if the view is up; otherwise refreshView does nothing and
            // onViewCreated draws the stored values later.
            refreshView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, this fails at attach time
            // with a message naming the missing interface.
            callback = (OnWifiSetupCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement OnWifiSetupCallback");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.philips_pair_step2_mode_help_btn:
                callback.onHelpClicked();
                break;
            case R.id.philips_pair_step2_next_btn:
                callback.onNextClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.philips_pair_step2, container, false);
            imageView = rootView.findViewById(R.id.philips_pair_step2_img);
            applianceIcon = rootView.findViewById(R.id.philips_pair_step2_appliance_icon);
            readyText = rootView.findViewById(R.id.philips_pair_step2_ready_text);
            applianceName = rootView.findViewById(R.id.philips_pair_step2_appliance_name);
            modeHelpButton = rootView.findViewById(R.id.philips_pair_step2_mode_help_btn);
            nextButton = rootView.findViewById(R.id.philips_pair_step2_next_btn);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        modeHelpButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);

        modeHelpButton = null;
        nextButton = null;
        rootView = null;

        applianceName = null;
        applianceIcon = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        modeHelpButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // A new animated drawable is created for each new view and started right away, so the
        // blink plays as soon as the step is displayed.
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.philips_pair_wifi_blink);
        imageView.setImageDrawable(drawable);
        drawable.start();

        // Draws device info that arrived through setDeviceInfo before the view was created.
        if (deviceName != null && deviceType != null) {
            refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by the host: onHelpClicked answers the mode help button and onNextClicked the
     * next button.
     */
    public interface OnWifiSetupCallback {
        void onHelpClicked();

        void onNextClicked();
    }
}
