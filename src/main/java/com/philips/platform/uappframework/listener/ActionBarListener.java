package com.philips.platform.uappframework.listener;

import androidx.annotation.StringRes;

import java.io.Serializable;

/**
 * The interface to get callback into the hosting activity in order to update action bar.
 */

public interface ActionBarListener extends Serializable {

    /**
     * Updates the hosted action bar.
     *
     * @param title           the string resource id of the title text to be shown in the action bar.
     * @param enableActionBar Boolean flag to show or hide the hosting action bar.
     */
    void updateActionBar(@StringRes final int title, final boolean enableActionBar);

    /**
     * Update action bar.
     *
     * @param title           the title
     * @param showActionBar   the show action bar
     */
    void updateActionBar(final String title, final boolean showActionBar);
}
