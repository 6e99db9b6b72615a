package com.velretor.host;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.jscexecutor.JSCExecutor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for React Native's JNI half: no JS engine runs on a JVM, so the executor holds none. */
@Implements(JSCExecutor.class)
public class ShadowJSCExecutor {
    @Implementation
    protected static HybridData initHybrid(ReadableNativeMap settings) {
        // The real call builds a native executor; this gives null.
        return null;
    }
}
