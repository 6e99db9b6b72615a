package com.networkbench.agent.impl.instrumentation;

/** Stand-in for the Tingyun APM agent (not served): a monitoring service, so its hooks do nothing here. */
public class NBSTraceEngine {
    public static void startTracing(String name) {
    }
}
