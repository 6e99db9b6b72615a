package com.velretor.host;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.ReadableNativeArray;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JS side of the bridge: no JS engine runs on a JVM, so the bridge's native
 * calls do nothing and each call native code makes into JavaScript (events included) is kept.
 */
@Implements(CatalystInstanceImpl.class)
public class ShadowCatalystInstanceImpl {
    /** Each call JavaScript received, as "module.method [arguments]". */
    public static final List<String> JS_CALLS = new CopyOnWriteArrayList<>();

    @Implementation
    protected void jniCallJSFunction(String module, String method, NativeArray arguments) {
        JS_CALLS.add(module + "." + method + " " + new JSONArray(((ReadableNativeArray) arguments).toArrayList()));
    }
}
