/*
 * Exposes a native module named "Log" to JavaScript, whose method d writes the given message to
 * Android's debug log under the fixed tag "ReactNative".
 */
package com.miderel.modules.log;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LogModule extends ReactContextBaseJavaModule {
    public LogModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "Log";
    }

    @ReactMethod
    public void d(String msg) {
        Log.d("ReactNative", msg);
    }
}
