/*
 * Shows the Wi-Fi group pairing hint, whose single button goes back through the activity's back
 * handling. The view is inflated once and cached in rootView, and the click listener is attached
 * in onViewCreated. onDestroyView removes the listener and clears both references, so the next
 * onCreateView inflates a fresh layout.
 */
package com.philips.ph.homecare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.philips.ph.homecare.R;

public class PhilipsPairingGroupFragment extends BasicFragment implements View.OnClickListener {

    public View rootView;
    public AppCompatButton groupButton;

    @Override
    public String getScreenName() {
        return "PairWiFiGroup";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.philips_pair_group_btn) {
            requireActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is reused only until onDestroyView sets rootView back to null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_group_hint, container, false);
            groupButton = rootView.findViewById(R.id.philips_pair_group_btn);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the listener first drops the button's reference to this fragment before the
        // fields are cleared.
        groupButton.setOnClickListener(null);
        groupButton = null;
        rootView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        groupButton.setOnClickListener(this);
    }
}
