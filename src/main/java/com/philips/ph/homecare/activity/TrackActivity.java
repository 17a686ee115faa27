/*
 * Reports each resumed activity to the analytics tracker and calls the analytics hook initialiser
 * on every pause.
 */
package com.philips.ph.homecare.activity;

import unnamed.AnalyticsTracker2;

/**
 * BasicActivity that also has an Analytics Hook
 */
public class TrackActivity extends BasicActivity {

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker2.initAnalyticsHook();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker2.trackActivity(this);
    }
}
