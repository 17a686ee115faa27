package com.philips.platform.csw;

import android.content.Context;

import com.philips.platform.pif.chi.datamodel.ConsentDefinition;

import java.util.List;

/** Stand-in for the consent SDK's launch input (not served): the consents to show. */
public class CswLaunchInput {
    public final Context context;
    public final List<ConsentDefinition> consentDefinitions;
    public boolean addToBackStack;

    public CswLaunchInput(Context context, List<ConsentDefinition> consentDefinitions) {
        this.context = context;
        this.consentDefinitions = consentDefinitions;
    }

    public void addToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }
}
