package com.philips.platform.pim.manager;

import com.philips.platform.pim.model.BrowserRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in SDK's browser rule store (not served): holds the rules that block
 * custom tabs for some browser versions. No rules are configured here, so the list is empty.
 */
public class BrowserRuleRepository {

    private static final BrowserRuleRepository INSTANCE = new BrowserRuleRepository();

    private final List<BrowserRule> rules = new ArrayList<>();

    public static BrowserRuleRepository getInstance() {
        return INSTANCE;
    }

    public List<BrowserRule> getRules() {
        return rules;
    }
}
