/*
 * Base fragment that reports its screen to AnalyticsTracker2 and offers resource helpers that
 * swallow lookup failures. Subclasses supply getScreenName, and a null name turns off every
 * tracking call. onCreate records one screen view per fragment instance. onStart and
 * onHiddenChanged record a page view each time the fragment becomes visible, whether by starting
 * or by being shown again after a hide.
 */
package com.philips.ph.homecare.fragment;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import unnamed.AnalyticsTracker2;
import unnamed.Logger;

public abstract class BasicFragment extends Fragment {

    public abstract String getScreenName();

    /**
     * Returns null both for resource id 0 and for any exception, such as a missing resource or a
     * fragment with no context, so callers must check for null.
     */
    public Drawable loadDrawable(int resId) {
        if (resId == 0)
            return null;

        try {
            Resources res = getResources();
            Resources.Theme theme = requireContext().getTheme();
            return res.getDrawable(resId, theme);
        } catch (Exception e) {
            Logger.error("BasicFragment", "Load Drawable Exception", e);
            return null;
        }
    }

    public String loadString(int resId) {
        // Id 0 and any lookup failure both yield an empty string, so a caller cannot tell a
        // failure from an empty resource.
        if (resId == 0)
            return "";

        try {
            return getString(resId);
        } catch (Exception e) {
            Logger.error("BasicFragment", "Load String Exception", e);
        }
        return "";
    }

    public int resolveColor(int theme) {
        // Reads the one requested attribute at index 0; if the theme does not define it, the
        // default 0 is returned. Needs the fragment to be attached, since getContext is used
        // without a check.
        TypedArray ta = getContext().obtainStyledAttributes(new int[]{theme});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String screenName = getScreenName();
        if (screenName != null)
            AnalyticsTracker2.trackScreenView(screenName);
    }

    @Override
    public void onStart() {
        super.onStart();

        String screenName = getScreenName();
        if (screenName != null)
            AnalyticsTracker2.trackPageView(screenName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        String screenName = getScreenName();
        // Only the change to shown counts as a page view; hiding records nothing.
        if (screenName != null && !hidden)
            AnalyticsTracker2.trackPageView(screenName);
    }
}
