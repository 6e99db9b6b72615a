package com.velretor.host;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;

/** Stand-in for React Native's JNI half: writes go to the Java values of ShadowReadableNativeMap. */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected static HybridData initHybrid() {
        // The real call makes the native map; here it is null, and written values stay in the
        // shadow's Java map.
        return null;
    }

    @Implementation
    protected void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        put(key, value);
    }

    @Implementation
    protected void putInt(String key, int value) {
        put(key, (double) value);
    }

    @Implementation
    protected void putNull(String key) {
        put(key, null);
    }

    @Implementation
    protected void putString(String key, String value) {
        put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
        put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) {
        put(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        for (Map.Entry<String, Object> entry : ((ShadowReadableNativeMap) Shadow.extract(source)).values.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
