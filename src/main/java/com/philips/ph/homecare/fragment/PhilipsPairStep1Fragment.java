/*
 * Collects the Wi-Fi network name and password for pairing. The host activity must implement
 * HomeWifiCallback: it supplies the SSID shown on screen and receives both values when the next
 * button is tapped. The inflated view is cached in rootView and is rebuilt only after
 * onDestroyView clears it. Click and toggle listeners are attached in onViewCreated and detached
 * in onDestroyView. The SSID and screen title are refreshed on resume and whenever the fragment is
 * shown again; the title is cleared and the keyboard dismissed when it is hidden or its view is
 * destroyed.
 */
package com.philips.ph.homecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;

import com.philips.ph.homecare.R;

/**
 * Enter SSID and password
 */
public class PhilipsPairStep1Fragment extends BasicFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public View rootView;

    public TextView ssidView;

    public EditText passwordEdit;

    public ToggleButton pwdVisibilityToggle;

    public TextView otherButton;

    public AppCompatButton nextButton;

    public HomeWifiCallback callback;

    public PhilipsPairStep1Fragment() {
    }

    @Override
    public String getScreenName() {
        return "PairWiFiSettings";
    }

    /**
     * Uses the password field's window token, so passwordEdit must still be set; onDestroyView
     * calls this before clearing that field.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    public final void submitWifi() {
        // Both values are read from the views at tap time with no trimming or empty check, so an
        // empty password reaches the host as an empty string.
        String ssid = ssidView.getText().toString();
        String password = passwordEdit.getText().toString();
        callback.submitWifi(ssid, password);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, this fails at attach time
            // with a message naming the missing interface.
            callback = (HomeWifiCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement HomeWifiCallback");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the current text.
        passwordEdit.setSelection(passwordEdit.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.philips_pair_step1_other_btn:
                onOtherButtonClicked();
                break;
            case R.id.philips_pair_step1_next_btn:
                submitWifi();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only when no cached view exists, so a kept view is returned with its views and
        // entered text as they were.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.philips_pair_step1, container, false);
            pwdVisibilityToggle = rootView.findViewById(R.id.philips_pair_step1_pwd_visibility);
            otherButton = rootView.findViewById(R.id.philips_pair_step1_other_btn);
            nextButton = rootView.findViewById(R.id.philips_pair_step1_next_btn);
            ssidView = rootView.findViewById(R.id.philips_pair_step1_ssid);
            passwordEdit = rootView.findViewById(R.id.philips_pair_step1_password);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the title set in onResume or onHiddenChanged so the next screen does not show it.
        getActivity().setTitle("");
        hideKeyboard();

        nextButton.setOnClickListener(null);
        otherButton.setOnClickListener(null);

        pwdVisibilityToggle.setOnCheckedChangeListener(null);

        pwdVisibilityToggle = null;
        passwordEdit = null;

        nextButton = null;
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
            getActivity().setTitle("");
        } else {
            getActivity().setTitle(R.string.PhilipsPair_WiFiSettingsTitle);
            // Re-reads the SSID from the host each time the fragment is shown again, so a value
            // that changed while hidden is displayed.
            ssidView.setText(callback.getSsid());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ssidView.setText(callback.getSsid());
        getActivity().setTitle(R.string.PhilipsPair_WiFiSettingsTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view gets the listeners back that onDestroyView removed.
        pwdVisibilityToggle.setOnCheckedChangeListener(this);
        otherButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public final void onOtherButtonClicked() {
        callback.onOtherButtonClicked();
    }

    /**
     * Implemented by the host activity: getSsid feeds the SSID label, onOtherButtonClicked handles
     * the other-network button, and submitWifi receives the entered credentials.
     */
    public interface HomeWifiCallback {
        String getSsid();

        void onOtherButtonClicked();

        void submitWifi(String ssid, String password);
    }

    public void setSsid(String ssid) {
        // Does nothing until onCreateView has looked up the SSID view.
        if (ssidView != null) {
            ssidView.setText(ssid);
        }
    }
}
