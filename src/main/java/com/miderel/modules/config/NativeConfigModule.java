/*
 * Exposes build-time values as React Native constants. React Native reads getConstants when it
 * sets the module up, so JavaScript sees fixed values that never change during a run.
 */
package com.miderel.modules.config;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.velretor.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives JavaScript the build's configuration as constants.
 */
public class NativeConfigModule extends ReactContextBaseJavaModule {
    public NativeConfigModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "NativeConfig";
    }

    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on each call, so callers cannot change what the next call returns.
        Map<String, Object> constants = new HashMap<>();
        constants.put("DEPLOYMENT_ADDRESS", BuildConfig.DEPLOYMENT_ADDRESS);
        constants.put("VERSION_NAME", BuildConfig.VERSION_NAME);
        // VERSION_CODE reaches JavaScript as a number and DEBUG as a boolean, the standard
        // BuildConfig types.
        constants.put("VERSION_CODE", BuildConfig.VERSION_CODE);
        constants.put("FLAVOR", BuildConfig.FLAVOR);
        constants.put("BUILD_TYPE", BuildConfig.BUILD_TYPE);
        constants.put("APPLICATION_ID", BuildConfig.APPLICATION_ID);
        constants.put("DEBUG", BuildConfig.DEBUG);
        return constants;
    }
}
