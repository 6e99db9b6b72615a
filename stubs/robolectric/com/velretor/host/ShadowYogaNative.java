package com.velretor.host;

import com.facebook.yoga.YogaNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's JNI half: the layout engine's native calls do nothing; only the
 * handles it hands out are given, so that nodes and configs can be made.
 */
@Implements(YogaNative.class)
public class ShadowYogaNative {
    private static long handles;

    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return ++handles;
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return ++handles;
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        // The config handle is ignored; each call just gives the next count.
        return ++handles;
    }
}
