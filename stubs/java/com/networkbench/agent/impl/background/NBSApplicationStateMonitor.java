package com.networkbench.agent.impl.background;

/** Stand-in for the Tingyun APM agent (not served): a monitoring service, so its hooks do nothing here. */
public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * These are empty here; Tingyun's monitor uses them to track foreground state.
     */
    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
