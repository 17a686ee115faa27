/*
 * Bottom sheet that tests connectivity for pairing. It shows an internet check, adds one group per
 * server once PairCheckFetcher returns them, and then shows a pass or failure verdict.
 * onViewCreated builds testGroups with the internet group first, binds the adapter and starts the
 * fetch. onAllChecked appends the server groups and hands them to the fetcher, whose
 * onDeviceChecked calls report each group. retryCount is compared with testGroups.size to tell
 * when every group is done. The sheet is held expanded, and the continue button reruns the fetch.
 */
package com.philips.ph.homecare.fragment.sheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.PhilipsSupportActivity;
import com.philips.ph.homecare.adapter.TestServerAdapter;

import java.util.ArrayList;

import unnamed.CheckItem;
import unnamed.ConnectionCheckGroup;
import unnamed.PairCheckFetcher;
import unnamed.Utils;

public class PhilipsPairWifiTestFragment extends BottomSheetDialogFragment implements View.OnClickListener, PairCheckFetcher.PairCheckListener {
    public View rootView;
    public TextView statusText;
    public TextView ssidText;
    public TextView connectionErrorText;
    public AppCompatButton supportButton;
    public AppCompatButton continueButton;
    public RecyclerView serverList;

    public TestServerAdapter serverAdapter;
    public LinearLayoutManager layoutManager;
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Nothing in this class assigns it; it is shown in ssidText on each resume, and a null value
     * leaves the text empty.
     */
    public String ssid;
    /**
     * Number of groups finished in the current run. It returns to 0 when the verdict is reached,
     * when tests restart, and when the view is destroyed.
     */
    public int retryCount;
    /**
     * Holds ConnectionCheckGroup items. Index 0 is the internet group, because it is added first
     * and server groups are only appended; onAllChecked relies on that position.
     */
    public ArrayList testGroups;

    public PairCheckFetcher networkTester;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A new fetcher is created on every attach and reports back through this fragment's
        // PairCheckListener methods.
        networkTester = new PairCheckFetcher(context, this);
        try {
            Preconditions.checkNotNull(context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnNetworkTestCallback");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        supportButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        // Init test groups
        testGroups = new ArrayList();
        // Internet connection check
        testGroups.add(createInternetTestGroup());

        // Adapter
        serverAdapter = new TestServerAdapter(testGroups, getContext());
        serverList.setAdapter(serverAdapter);

        // Server loading is asynchronous; results arrive in onAllChecked.
        networkTester.startFetch();

        // Bottom sheet
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // getDialog is already set here because DialogFragment builds its dialog before inflating
        // the view. The behaviour is kept for onStart, the clicks and the drag callback.
        bottomSheetBehavior = dialog.getBehavior();
        // Skipping the collapsed state means a hide goes straight from expanded to hidden instead
        // of stopping half-open.
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pairing_wifi_test, container, false);
        statusText = rootView.findViewById(R.id.philips_pair_test_status);
        ssidText = rootView.findViewById(R.id.philips_pair_test_ssid);
        connectionErrorText = rootView.findViewById(R.id.philips_pair_test_connection_error);
        supportButton = rootView.findViewById(R.id.philips_pair_test_support_btn);
        continueButton = rootView.findViewById(R.id.philips_pair_test_continue_btn);
        serverList = rootView.findViewById(R.id.philips_pair_test_servers);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        serverList.setHasFixedSize(true);
        serverList.setNestedScrollingEnabled(true);
        serverList.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Opens the sheet fully each time it starts instead of at its peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onResume() {
        super.onResume();

        ssidText.setText(ssid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the drag callback, which reaches back into this fragment through
        // bottomSheetBehavior.
        if (bottomSheetBehavior != null && bottomSheetCallback != null) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        }

        // The fetcher is released before the lists and views below are nulled, since its callbacks
        // read testGroups and the views.
        networkTester.release();

        supportButton.setOnClickListener(null);
        continueButton.setOnClickListener(null);
        layoutManager.removeAllViews();
        serverList.setAdapter(null);
        if (serverAdapter != null) {
            serverAdapter.setOnItemClickListener(null);
            serverAdapter.clearReferences();
        }
        if (testGroups != null) {
            testGroups.clear();
            testGroups = null;
        }
        // Zeroing the counter keeps a recreated view from starting a run with a stale count.
        retryCount = 0;
        serverAdapter = null;
        layoutManager = null;
        serverList = null;
        supportButton = null;
        continueButton = null;
        rootView = null;
    }

    // Keeps the sheet expanded while it is dragged
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Back to Expanded.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // Because every drag is undone, the user cannot drag the sheet away; in this class
                // only the support button hides it, through STATE_HIDDEN.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Support
        if (R.id.philips_pair_test_support_btn == id) {
            PhilipsSupportActivity.Companion.start(requireActivity());
            // Hiding the sheet closes the dialog once support has been launched.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        // Continue
        else if (R.id.philips_pair_test_continue_btn == id) {
            // Continue reruns the tests on both the pass layout and the failure layout.
            resetTests();
        }
    }


    // ******** Internal Testing ********


    private ConnectionCheckGroup createInternetTestGroup() {
        // Network check item
        CheckItem internetItem = new CheckItem();
        internetItem.title = getString(R.string.PhilipsPair_TestConnectionInternetConnection);
        // Status 1 is the initial state; onAllChecked sets 2 when no servers came back and 3
        // when testing proceeds.
        internetItem.status = 1;

        // Network group
        ConnectionCheckGroup internetGroup = new ConnectionCheckGroup();
        internetGroup.name = internetItem.title;
        internetGroup.checks = new ArrayList();
        internetGroup.checks.add(internetItem);

        return internetGroup;
    }

    // Reset tests
    private void resetTests() {
        retryCount = 0;
        // The running fetch is cancelled before a new one starts, and the counter is already
        // zeroed for the new run.
        networkTester.cancelFetch();
        networkTester.startFetch();
    }

    // Show failure
    private void showTestFailure() {
        // Switches to the failure layout: the headline changes, the error text and support button
        // appear, and continue becomes an outlined blue retry button. Clearing the background tint
        // lets the outline drawable show in its own colours.
        statusText.setText(R.string.PhilipsPair_TestConnectionFailHeadline);
        connectionErrorText.setVisibility(View.VISIBLE);
        supportButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.PhilipsPair_TestConnectionStillTry);
        continueButton.setTextColor(getResources().getColorStateList(R.color.text_blue_selector));
        continueButton.setBackgroundTintList(null);
        continueButton.setBackgroundResource(R.drawable.philips_btn_blue_rect_outline_r25);
    }


    // ******** Network Tester Callback ********


    @Override
    public void onDeviceChecked(ConnectionCheckGroup group) {
        // Refreshes the list so the reported group's new status appears.
        if (serverAdapter != null) {
            serverAdapter.notifyDataSetChanged();
        }

        // retryCount counts finished groups; the internet group is counted once in
        // onAllChecked, so with 3 server groups the total of 4 is reached after the last server
        // group reports.
        int testCount = testGroups.size();
        retryCount++;
        // Once every group has reported, one failing group is enough for the failure layout;
        // otherwise the pass headline and the continue label are shown. Example: with the internet
        // group and 2 server groups, testCount is 3. onAllChecked raises the count to 1, and the
        // two reports raise it to 2 and then 3, which triggers the verdict.
        if (retryCount == testCount) {
            retryCount = 0;
            ArrayList<ConnectionCheckGroup> checkList = testGroups;
            for (ConnectionCheckGroup g : checkList) {
                if (g.hasFailure()) {
                    showTestFailure();
                    return;
                }
            }
            statusText.setText(R.string.PhilipsPair_TestConnectionPassHeadline);
            continueButton.setText(R.string.PhilipsPair_LoginContinue);
        }
    }

    @Override
    public void onAllChecked(ArrayList groups) {
        // Position 0 is the internet group built in onViewCreated, and its single item is the
        // internet check.
        CheckItem internetItem = (CheckItem) ((ConnectionCheckGroup) testGroups.get(0)).checks.get(0);

        // No server
        if (Utils.isListEmpty(groups)) {
            // With no servers returned, the failure layout is shown at once. retryCount is not
            // advanced, so the verdict in onDeviceChecked is not reached in this run.
            internetItem.status = 2;
            showTestFailure();
        }
        // Test with servers
        else {
            internetItem.status = 3;
            // This increment stands for the internet group, which gets no onDeviceChecked report
            // of its own.
            retryCount++;

            // Server groups are appended after the internet group, so testGroups.size counts both.
            // They are then handed to the fetcher, whose onDeviceChecked calls complete the run.
            testGroups.addAll(groups);
            networkTester.attachDevices(groups);
        }

        // Refreshes the list so the internet status and any appended server rows appear.
        if (serverAdapter != null)
            serverAdapter.notifyDataSetChanged();
    }
}
