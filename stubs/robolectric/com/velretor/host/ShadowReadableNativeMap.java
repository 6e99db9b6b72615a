package com.velretor.host;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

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
        return value == null ? ReadableType.Null
                : value instanceof Boolean ? ReadableType.Boolean
                : value instanceof Number ? ReadableType.Number
                : value instanceof String ? ReadableType.String
                : value instanceof ReadableMap ? ReadableType.Map
                : value instanceof ReadableArray || value instanceof List ? ReadableType.Array
                : ReadableType.valueOf("unsupported " + value.getClass());
    }

    /** The map caches what it imported: a write drops the cache. */
    protected void put(String key, Object value) {
        values.put(key, value);
        ReflectionHelpers.setField(ReadableNativeMap.class, real, "mKeys", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, real, "mLocalMap", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, real, "mLocalTypeMap", null);
    }
}
