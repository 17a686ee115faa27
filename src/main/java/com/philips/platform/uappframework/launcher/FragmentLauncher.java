package com.philips.platform.uappframework.launcher;

import androidx.fragment.app.FragmentActivity;

import com.philips.platform.uappframework.listener.ActionBarListener;

/**
 * The FragmentLauncher class is a UiLauncher for launching a fragment into a FragmentActivity.
 * <p>
 * It holds the activity, the container resource ID and the action bar listener.
 */
public class FragmentLauncher extends UiLauncher {

    private static final long serialVersionUID = -8850230596535485531L;

    /**
     * The m action bar listener.
     */
    public ActionBarListener mActionBarListener;

    /**
     * The m container res id.
     */
    public int mContainerResId;

    /**
     * Transient: the activity is not serialised with the launcher and is null after
     * deserialisation, while the listener and container id are kept.
     */
    public transient FragmentActivity activity;

    /**
     * Instantiates a new Fragment launcher.
     *
     * @param activity       the activity
     * @param containerResId The resource ID of the container in which the fragment is placed.
     * @param listener       the action bar listener
     */
    public FragmentLauncher(FragmentActivity activity, int containerResId, ActionBarListener listener) {
        // The container id is the view the fragment is placed into; the activity must hold a view
        // with this id.
        this.mContainerResId = containerResId;
        this.mActionBarListener = listener;
        this.activity = activity;
    }

    /**
     * Gets the action bar listener.
     *
     * @return the action bar listener
     */
    public ActionBarListener getActionBarListener() {
        return mActionBarListener;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Gets the container res id.
     *
     * @return the container res id
     */
    public int getContainerResId() {
        return mContainerResId;
    }
}
