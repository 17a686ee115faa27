/*
 * Base activity for the app. It loads resources and tolerates a zero id or a failed lookup,
 * resolves theme colours and dark mode, pads views by system-bar insets and styles the navigation
 * bar. It forces the app locale and a font scale capped at 1.3 through two paths: a
 * ContextThemeWrapper installed in attachBaseContext and the activity's own
 * applyOverrideConfiguration. A ProgressDialogHelper is created lazily by bindLifecycle and
 * dismissed by unbindLifecycle and onDestroy. stateSaved tracks whether onSaveInstanceState has
 * run since the last start or restore.
 */
package com.philips.ph.homecare.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;

import unnamed.Logger2;
import unnamed.ProgressDialogHelper;
import unnamed.Utils;

public class BasicActivity extends AppCompatActivity {

    // Set while the instance state is saved, cleared again on start and restore
    public boolean stateSaved = false;

    /**
     * Stays null until bindLifecycle first runs, so every other use checks it for null.
     */
    public ProgressDialogHelper disposables;

    public Drawable loadDrawable(int id) {
        // A zero id means no resource and gives null without a lookup. A failed lookup is logged
        // and also gives null.
        if (id == 0) return null;
        try {
            return getDrawable(id);
        } catch (Exception e) {
            Logger2.logError("Activity", "Load Drawable Exception", e);
        }
        return null;
    }

    public String loadString(int id) {
        // Follows the same rule as loadDrawable, with an empty string as the fallback.
        if (id == 0) return "";
        try {
            return getString(id);
        } catch (Exception e) {
            Logger2.logError("Activity", "Load String Exception", e);
        }
        return "";
    }

    public String loadFormattedString(int id, Object... args) {
        if (id == 0) return "";
        try {
            // args fill the string's format specifiers. A format mismatch is caught and logged
            // like a missing resource, and returns "".
            return getString(id, args);
        } catch (Exception e) {
            Logger2.logError("Activity", "Load String Exception", e);
        }
        return "";
    }

    /**
     * Resolves a color attribute from the current theme.
     *
     * @param resId Attribute id from the theme
     * @return Color int or 0 if not found
     */
    public int resolveThemeColor(int resId) {
        final TypedArray a = obtainStyledAttributes(new int[]{resId});
        // Falls back to 0 when the attribute is not set in the theme. The value is read before
        // recycle, because the TypedArray must not be used after it.
        final int colorPrimary = a.getColor(0, 0);
        a.recycle();
        return colorPrimary;
    }

    public boolean isDarkMode() {
        // Only the night bits of uiMode count, so an undefined night mode is treated as light.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void applyWindowInsetsPadding(int id) {
        // The view is padded by the system-bar insets so its content stays clear of the status and
        // navigation bars. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(id), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
        });
    }

    public final void configureSystemBars() {
        //configure navigation bar
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, decorView);
        // Dark navigation-bar icons for a light bar are requested only when the UI is not in night
        // mode.
        windowInsetsController.setAppearanceLightNavigationBars(!isDarkMode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The call that turns off the enforced navigation-bar contrast is limited to Android R
            // and later.
            window.setNavigationBarContrastEnforced(false);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            final float MAX_FONT_SCALE_SIZE = 1.3f;
            float originFontScale = android.provider.Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
            // For example, a system font scale of 1.5 is lowered to 1.3, while 1.2 is left as it
            // is. The app locale then replaces the system one.
            if (originFontScale > MAX_FONT_SCALE_SIZE) overrideConfiguration.fontScale = MAX_FONT_SCALE_SIZE;
            overrideConfiguration.setLocale(App.Companion.getInstance().getMLocale());
        }
        super.applyOverrideConfiguration(overrideConfiguration);

        //Cap font scale
        Resources resources = getResources();
        // A second cap on the resulting resources handles a configuration that still reports more
        // than 1.3, for instance when overrideConfiguration was null.
        if (resources != null && resources.getConfiguration().fontScale > 1.3f) {
            android.content.res.Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.3f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // The locale is applied to the base context before wrapping it, so resources resolved
        // before onCreate already use the app locale.
        context = Utils.INSTANCE.withLocale(context, App.Companion.getInstance().getMLocale());
        // The wrapper's override hook repeats the cap and locale logic of the activity's own
        // applyOverrideConfiguration. A change to one needs the same change in the other to keep
        // both paths equal.
        super.attachBaseContext(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    final float MAX_FONT_SCALE_SIZE = 1.3f;
                    float originFontScale = android.provider.Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
                    if (originFontScale > MAX_FONT_SCALE_SIZE) overrideConfiguration.fontScale = MAX_FONT_SCALE_SIZE;
                    overrideConfiguration.setLocale(App.Companion.getInstance().getMLocale());
                }
                super.applyOverrideConfiguration(overrideConfiguration);

                //Cap font scale
                Resources resources = getResources();
                if (resources != null && resources.getConfiguration().fontScale > 1.3f) {
                    android.content.res.Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = 1.3f;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        });
    }

    public void bindLifecycle() {
        // One helper is reused for the life of the activity, so repeated calls show the dialog
        // through the same helper.
        if (disposables == null) disposables = new ProgressDialogHelper();
        disposables.showDialog(this);
    }

    public void unbindLifecycle() {
        // Does nothing if bindLifecycle has never run.
        if (disposables != null) disposables.dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bars are styled after super.onCreate, once the window is in place.
        configureSystemBars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // On teardown both dismiss and cancel run whenever a helper exists.
            disposables.dismissDialog();
            disposables.cancelDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button acts like the back button.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is set before super.onSaveInstanceState runs, so code reached from that call
        // already sees true.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, and again after a restore, so true means a save has happened
        // since the activity last started.
        stateSaved = false;
    }

}
