/*
 * Lets the user name a newly paired appliance. The user either picks one of the predefined names
 * shown on the radio buttons or, with the last option, types a custom one. On next, the chosen
 * name is applied to the appliance and reported to the host through OnRenameCallback. For a
 * Device2 whose port properties are not loaded yet, the port is reloaded first and the rename
 * happens in the port callback. The next button is enabled for any predefined choice, but for the
 * custom option only while the text field is non-empty; the radio group listener and
 * NameTextWatcher keep it current. The host sets the appliance through setDevice, and its id is
 * saved in the instance state to recover it after recreation.
 */
package com.philips.ph.homecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.ph.homecare.R;

import unnamed.Appliance;
import unnamed.Device2;

import com.philips.cdp.dicommclient.port.common.DevicePort;

import unnamed.Logger;
import unnamed.NameInputFilter;
import unnamed.MaxByteLengthWatcher;

import unnamed.DeviceManager;

/**
 * Renaming the appliance
 */
public class PhilipsPairStep4Fragment extends BasicFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public AppCompatButton nextButton;
    public EditText nameEdit;
    public RadioGroup nameOptionGroup;
    public View rootView;
    public NameTextWatcher nameWatcher;
    public OnRenameCallback renameCallback;
    public Appliance device;

    public PhilipsPairStep4Fragment() {
    }

    @Override
    public String getScreenName() {
        return "PairRename";
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses rootView's window token, so onDestroyView calls this before clearing rootView.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    public final void setPredefinedNames() {
        // Escaped because split takes a regular expression, in which a bare bar means alternation.
        final String sep = "\\|";
        String urPredefinedNames = getString(R.string.Philips_URPredefinedNames);
        // An empty resource leaves the buttons with their layout texts.
        if (TextUtils.isEmpty(urPredefinedNames)) {
            return;
        }
        String[] split = urPredefinedNames.split(sep);
        int length = split.length;
        int i = 0;
        // The i-th piece labels the i-th child of the group. getChildAt returns null past the last
        // child, so surplus names are dropped; with fewer names, the remaining buttons keep their
        // texts. For example, "A|B" relabels only the first two buttons.
        while (i < length) {
            View childAt = nameOptionGroup.getChildAt(i);
            if (childAt != null) {
                RadioButton button = (RadioButton) childAt;
                button.setText(split[i]);
            }
            i++;
        }
    }

    public final void updateNextButton() {
        if (nameEdit.getText().length() > 0) {
            // Returns early when the button already has the wanted state, so repeated text changes
            // leave it as it is.
            if (nextButton.isEnabled()) return;
            nextButton.setEnabled(true);
        } else {
            if (!nextButton.isEnabled()) return;
            nextButton.setEnabled(false);
        }
    }

    public final void onNextClicked() {
        // Blocks repeated taps while a rename may still be waiting for the port to load.
        nextButton.setClickable(false);
        int checkedRadioButtonId = nameOptionGroup.getCheckedRadioButtonId();
        String deviceName;
        // The custom option takes the typed text, and every other option uses its own label. Both
        // are trimmed, so "  Bedroom " becomes "Bedroom".
        if (R.id.philips_pair_step4_radio6 == checkedRadioButtonId) {
            deviceName = nameEdit.getText().toString().trim();
        } else {
            RadioButton checkedButton = nameOptionGroup.findViewById(checkedRadioButtonId);
            deviceName = checkedButton.getText().toString().trim();
        }
        renameDevice(deviceName);
    }

    public final void renameDevice(final String name) {
        // A Device2 with no loaded port properties is renamed only after a property reload; every
        // other appliance is renamed at once.
        if (device instanceof Device2) {
            final DevicePort devicePort = ((Device2) device).devicePort;
            DevicePortProperties devicePortProperties = (DevicePortProperties) devicePort.getPortProperties();
            if (devicePortProperties == null) {
                // Properties are not loaded yet: load them first, then rename
                devicePort.addPortListener(new DICommPortListener() {
                    @Override
                    public void onPortUpdate(DICommPort port) {
                        // The listener removes itself first, so it handles only the single reload
                        // it was added for.
                        port.removePortListener(this);
                        device.setName(name);
                        if (renameCallback != null) {
                            renameCallback.onRenamed(name);
                        }
                    }

                    @Override
                    public void onPortError(DICommPort port, Error error, String msg) {
                        port.removePortListener(this);
                        if (renameCallback != null) {
                            // A failed load reports null to the host in place of a name, and the
                            // appliance keeps its old name.
                            renameCallback.onRenamed(null);
                        }
                        String format = String.format("DEBUG---Philips-EWS - Load DevicePort fail : %s\n %s", error.getErrorMessage(), msg);
                        Logger.log("PairRename", format);
                    }
                });
                // Starts the load whose result reaches the listener above; the method returns
                // without renaming until then.
                devicePort.reloadProperties();
                return;
            }
            device.setName(name);
            renameCallback.onRenamed(name);
        } else {
            device.setName(name);
            renameCallback.onRenamed(name);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            renameCallback = (OnRenameCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement OnRenameCallback");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing the custom option makes the button depend on the typed text; choosing any
        // predefined option enables it.
        if (checkedId == R.id.philips_pair_step4_radio6) {
            updateNextButton();
        } else if (!nextButton.isEnabled()) {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.philips_pair_step4_next_btn:
                onNextClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the appliance is looked up again by the id stored in
        // onSaveInstanceState; otherwise device stays whatever setDevice assigned.
        if (savedInstanceState != null) {
            String deviceId = savedInstanceState.getString("device_id");
            device = DeviceManager.getInstance().getDevice(deviceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.philips_pair_step4, container, false);
            nameOptionGroup = rootView.findViewById(R.id.philips_pair_step4_radio_group);
            nextButton = rootView.findViewById(R.id.philips_pair_step4_next_btn);
            nameEdit = rootView.findViewById(R.id.philips_pair_step4_name);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        hideKeyboard();

        nextButton.setOnClickListener(null);
        nameEdit.removeTextChangedListener(nameWatcher);
        nameWatcher.release();
        nameWatcher = null;

        nameEdit = null;
        nextButton = null;
        rootView = null;
        renameCallback = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (device != null) {
            outState.putString("device_id", device.getDeviceId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reassigned here because onDestroyView clears renameCallback, and onAttach does not run
        // again when only the view is recreated.
        renameCallback = (OnRenameCallback) getActivity();

        // onDestroyView releases and clears the watcher, so a new one bound to the current
        // nameEdit is made for each new view.
        if (nameWatcher == null) {
            nameWatcher = new NameTextWatcher(nameEdit);
        }
        nameEdit.addTextChangedListener(nameWatcher);
        // Replaces any filters on the field with a single NameInputFilter.
        nameEdit.setFilters(new InputFilter[]{new NameInputFilter()});

        nameOptionGroup.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);

        setPredefinedNames();
    }

    public void setDevice(Appliance appliance) {
        this.device = appliance;
    }

    public interface OnRenameCallback {
        void onRenamed(String newName);
    }

    /**
     * Passes the field and 29 to MaxByteLengthWatcher. On every text change it refreshes the next
     * button, but only while the custom option is selected.
     */
    public class NameTextWatcher extends MaxByteLengthWatcher {
        public NameTextWatcher(EditText v) {
            super(v, 29);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int checkedId = nameOptionGroup.getCheckedRadioButtonId();
            int anotherId = R.id.philips_pair_step4_radio6;
            if (anotherId == checkedId) {
                updateNextButton();
            }
        }
    }
}
