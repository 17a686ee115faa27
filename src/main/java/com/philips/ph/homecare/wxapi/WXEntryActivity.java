/*
 * Empty Activity subclass that inherits all behaviour from the platform Activity class.
 */
package com.philips.ph.homecare.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
