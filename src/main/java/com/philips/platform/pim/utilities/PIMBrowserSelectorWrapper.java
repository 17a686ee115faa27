package com.philips.platform.pim.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.ExactBrowserMatcher;
import net.openid.appauth.browser.VersionRange;
import net.openid.appauth.browser.VersionedBrowserMatcher;

import com.philips.platform.pim.manager.BrowserRuleRepository;

import com.philips.platform.pim.model.BrowserItem;
import com.philips.platform.pim.model.BrowserRule;

public class PIMBrowserSelectorWrapper {

    /**
     * Options to determine if user has to choose between different browsers
     */
    public enum PIMBrowserOptions {
        /**
         * The default browser supports custom tabs and is allowed to use them.
         */
        DEFAULT,

        /**
         * available custom tab browsers contain chrome.
         */
        CHROME,

        /**
         * user selects from a list of custom tab browsers.
         */
        SELECTOR,

        /**
         * User selectable custom tab browsers count is zero.
         */
        UNAVAILABLE
    }

    /**
     * This method returns the PIMBrowserOptions
     *
     * @param context : COntext
     * @return : PIMBrowserOptions
     */
    public static PIMBrowserOptions getBrowserOptions(final Context context) {
        // Starts as UNAVAILABLE, so an empty list of allowed custom tab browsers skips every other
        // check and returns it.
        PIMBrowserOptions browserOption = PIMBrowserOptions.UNAVAILABLE;
        final List<BrowserItem> customTabAvailableBrowsers = getCustomTabBrowsers(context);
        if (!customTabAvailableBrowsers.isEmpty()) {
            final BrowserDescriptor defaultBrowser = getDefaultBrowser(context);
            // The first browser the selector reports is tried first; if it is null, lacks custom
            // tabs or is blocked by a rule, Chrome is the fallback, then a user choice.
            if (isCustomTabAllowed(defaultBrowser)) {
                browserOption = PIMBrowserOptions.DEFAULT;
            } else {
                // Chrome is checked for custom tab support and against the rules; a rule that
                // blocks Chrome stops CHROME being returned here.
                if (hasChromeCustomTab(context)) {
                    browserOption = PIMBrowserOptions.CHROME;
                } else {
                    browserOption = PIMBrowserOptions.SELECTOR;
                }
            }
        }

        return browserOption;
    }

    /**
     * to get default browser
     *
     * @param context : Context
     * @return : the first browser found, or null if there is none
     */
    public static BrowserDescriptor getDefaultBrowser(Context context) {
        BrowserDescriptor defaultBrowser = null;
        final List<BrowserDescriptor> browsers = BrowserSelector.getAllBrowsers(context);
        // The first entry in the selector's list is taken as the default browser; null or empty
        // gives null.
        if (browsers != null && !browsers.isEmpty()) {
            defaultBrowser = browsers.get(0);
        }
        return defaultBrowser;
    }

    /**
     * Creates the configuration for the default browser
     *
     * @param context : COntext
     * @return the default AppAuth configuration if no browser is found
     */
    public static AppAuthConfiguration getDefaultConfiguration(Context context) {
        final BrowserDescriptor defaultBrowser = getDefaultBrowser(context);
        // With no browser found, the stock AppAuth configuration is used rather than an exact
        // match on a null descriptor.
        AppAuthConfiguration appAuthConfiguration = AppAuthConfiguration.DEFAULT;
        if (defaultBrowser != null) {
            appAuthConfiguration = createExactMatchConfiguration(defaultBrowser);
        }
        return appAuthConfiguration;
    }


    public static AppAuthConfiguration getChromeCustomTabConfiguration() {
        return new AppAuthConfiguration.Builder()
                .setBrowserMatcher(VersionedBrowserMatcher.CHROME_CUSTOM_TAB)
                .build();

    }

    public static AppAuthConfiguration createExactMatchConfiguration(BrowserDescriptor browserItem) {
        return new AppAuthConfiguration.Builder()
                .setBrowserMatcher(new ExactBrowserMatcher(browserItem))
                .build();
    }

    /**
     * To get custom tab browsers which support custom tab
     *
     * @param context : Context
     * @return : list of allowed custom tab browsers
     */
    public static List<BrowserItem> getCustomTabBrowsers(final Context context) {
        List<BrowserItem> customTabBrowsers = new ArrayList<>();
        final List<BrowserDescriptor> browsers = BrowserSelector.getAllBrowsers(context);
        if (browsers != null && !browsers.isEmpty()) {

            for (final BrowserDescriptor browser : browsers) {
                final String packageName = browser.packageName;
                // The rule check is done first; it already requires useCustomTab, so the second
                // test adds nothing but is harmless.
                if (isCustomTabAllowed(browser) && browser.useCustomTab) {
                    // The label falls back to the package name and the icon may be null, so each
                    // item always has a usable label.
                    customTabBrowsers.add(new BrowserItem(browser, getAppLabel(context, packageName), getAppIcon(context, packageName)));
                }
            }
        }
        return customTabBrowsers;
    }

    /**
     * Checks whether Custom Tabs are allowed for given browser.
     *
     * @param browser : Browser descriptor
     * @return true if the browser supports custom tabs and is not blocked by a rule
     */
    public static boolean isCustomTabAllowed(BrowserDescriptor browser) {
        // Null browsers and browsers without custom tab support are blocked outright, before any
        // rule is read.
        boolean block = false;
        //Allow only those browser which supports custom tabs
        if (browser == null || !browser.useCustomTab) {
            block = true;
        } else {
            List<BrowserRule> rules = BrowserRuleRepository.getInstance().getRules();
            if (rules != null && !rules.isEmpty()) {
                // Every rule for the same package is applied and the last match wins, so a later
                // rule can lift a block set by an earlier one.
                for (BrowserRule rule : rules) {
                    if (rule.getPackageName() != null && rule.getPackageName().equals(browser.packageName)) {
                        // A rule with neither bound blocks every version; one bound gives an open
                        // range, two give an inclusive range, and a version inside it is blocked.
                        if (rule.getMaxVersion() == null && rule.getMinVersion() == null) {
                            block = true;
                        } else if (rule.getMinVersion() == null) {
                            block = VersionRange.atMost(rule.getMaxVersion()).matches(browser.version);
                        } else if (rule.getMaxVersion() == null) {
                            block = VersionRange.atLeast(rule.getMinVersion()).matches(browser.version);
                        } else {
                            block = VersionRange.between(rule.getMinVersion(), rule.getMaxVersion()).matches(browser.version);
                        }

                    }
                }
            }
        }
        return !block;
    }

    /**
     * helper method to get application icon
     *
     * @param context     : Context
     * @param packageName : package name of the application
     * @return : the icon, or null if the package is not found
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // icon is null
        }
        return icon;
    }

    /**
     * Helper method to get application label
     *
     * @param context     : Context
     * @param packageName : package name of the application
     * @return : the label, or the package name if the package is not found
     */
    public static String getAppLabel(Context context, String packageName) {
        // Preset to the package name so the return value is the package name whenever the lookup
        // fails.
        String name = packageName;
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            CharSequence applicationName = pm.getApplicationLabel(ai);
            name = applicationName.toString();
        } catch (final PackageManager.NameNotFoundException ignore) {
            // set the name to package name.
            name = packageName;
        }
        return name;
    }

    public static boolean hasChromeCustomTab(Context context) {
        List<BrowserDescriptor> browsers = BrowserSelector.getAllBrowsers(context);
        if (browsers != null && !browsers.isEmpty()) {
            for (final BrowserDescriptor browser : browsers) {
                // Matching is by exact package name, so other Chrome channels with other package
                // names do not count.
                if (browser.packageName != null && browser.packageName.equals("com.android.chrome") && isCustomTabAllowed(browser)) {
                    return true;
                }
            }
        }
        return false;

    }
}
