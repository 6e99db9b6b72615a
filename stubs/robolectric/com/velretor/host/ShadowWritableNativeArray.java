package com.velretor.host;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for React Native's JNI half: pushes go to the Java values of ShadowReadableNativeArray. */
@Implements(WritableNativeArray.class)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    @Implementation
    protected static HybridData initHybrid() {
        // The real call makes the native array; here it is null, and pushed values stay in the
        // Java list.
        return null;
    }

    @Implementation
    protected void pushNull() {
        values.add(null);
    }

    @Implementation
    protected void pushBoolean(boolean value) {
        values.add(value);
    }

    @Implementation
    protected void pushDouble(double value) {
        values.add(value);
    }

    @Implementation
    protected void pushInt(int value) {
        values.add((double) value);
    }

    @Implementation
    protected void pushString(String value) {
        values.add(value);
    }

    @Implementation
    protected void pushNativeArray(ReadableNativeArray value) {
        values.add(value);
    }

    @Implementation
    protected void pushNativeMap(ReadableNativeMap value) {
        values.add(value);
    }
}
