package com.velretor.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for React Native's JNI half: a plain JVM has no native libraries, so none is loaded. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        // Nothing is loaded here, unlike the real call, yet it reports true.
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String name, int flags) {
        return true;
    }
}
