package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Tingyun APM agent (not served): a monitoring service, so its hooks do nothing here. */
public class NBSAppAgent {
    private final String licenseKey;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    /**
     * Host and option are ignored here; the Tingyun agent applies both when it starts.
     */
    public NBSAppAgent setRedirectHost(String host) {
        return this;
    }

    public NBSAppAgent setStartOption(int option) {
        return this;
    }

    /** Like its licence server, the stand-in accepts no key, so the agent never starts. */
    public void start(Context context) {
        Log.w("NBSAppAgent", "license key \"" + licenseKey + "\" refused, agent not started");
    }
}
