package com.velretor.host;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for React Native's JNI half: React Native's own Java code reads the map's Java values
 * through the import calls.
 */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap extends ShadowNativeMap {
    @RealObject
    protected ReadableNativeMap real;

    @Implementation
    protected String[] importKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        return values.values().stream().map(ShadowReadableNativeMap::typeOf).toArray();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        // put accepts any Object without checking it, so a value of another kind throws only here,
        // when the map is read.
        throw new IllegalArgumentException("unsupported " + value.getClass());
    }

    /** The map caches what it imported: a write drops the cache. */
    protected void put(String key, Object value) {
        values.put(key, value);
        ReflectionHelpers.setField(ReadableNativeMap.class, real, "mKeys", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, real, "mLocalMap", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, real, "mLocalTypeMap", null);
    }
}
