package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;

/** Stand-in for the Tingyun APM agent (not served): a monitoring service, so its hooks do nothing here. */
public class NBSGestureInstrument {
    public static void dispatchTouchEvent(MotionEvent event) {
    }
}
