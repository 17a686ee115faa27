package com.philips.platform.uappframework.launcher;

import androidx.annotation.AnimRes;

import java.io.Serializable;

/**
 * UiLauncher abstract class holding the instructions for launching a fragment into the user interface.
 */
public abstract class UiLauncher implements Serializable {

    /**
     * Fixed serial id, so changing the fields breaks reading launchers written earlier; update it
     * deliberately if fields change.
     */
    private static final long serialVersionUID = -8906511992872569045L;

    /**
     * The m enter anim res id.
     */
    public int mEnterAnimResId;
    /**
     * The m exit anim res id.
     */
    public int mExitAnimResId;

    /**
     * Sets animation resource IDs for the transition animation.
     *
     * @param enterAnimResId the enter anim res id
     * @param exitAnimResId  the exit anim res id
     */
    public void setAnimResIds(@AnimRes final int enterAnimResId, @AnimRes final int exitAnimResId) {
        // Both ids are set together; until this is called each stays 0, which is never a valid
        // resource id.
        mEnterAnimResId = enterAnimResId;
        mExitAnimResId = exitAnimResId;
    }

    /**
     * Gets the enter animation resource ID.
     *
     * @return the enter animation resource ID
     */
    public int getEnterAnimResId() {
        return mEnterAnimResId;
    }

    /**
     * Gets the exit animation resource ID.
     *
     * @return the exit animation resource ID
     */
    public int getExitAnimResId() {
        return mExitAnimResId;
    }
}
