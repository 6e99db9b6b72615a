package com.velretor.host;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's JNI half: the native map keeps its values in Java, and React
 * Native's own Java code reads them through the import calls.
 */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {
    @RealObject
    protected ReadableNativeMap real;
    protected final Map<String, Object> values = new LinkedHashMap<>();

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
