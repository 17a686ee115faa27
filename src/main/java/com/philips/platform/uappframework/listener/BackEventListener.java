package com.philips.platform.uappframework.listener;

import java.io.Serializable;

/**
 * The BackEventListener interface is used to handle Back key events.
 */
public interface BackEventListener extends Serializable {

    /**
     * Notifies whether the implementer has handled the event triggered when the back key is pressed.
     *
     * @return Returns true if the event was handled, false otherwise.
     */
    boolean handleBackEvent();
}
