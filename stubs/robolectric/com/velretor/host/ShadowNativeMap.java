package com.velretor.host;

import com.facebook.react.bridge.NativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for React Native's JNI half: a native map keeps its values in Java, and prints them. */
@Implements(NativeMap.class)
public class ShadowNativeMap {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    @Implementation
    public String toString() {
        // Prints Java's {key=value} form, not the JSON text that the native toString gives.
        return values.toString();
    }
}
