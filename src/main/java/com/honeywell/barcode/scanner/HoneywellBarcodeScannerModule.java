/*
 * A React Native module over the device barcode reader. startReader claims the reader with a
 * listener that wraps each string read into a map under "data" and emits it; stopReader releases
 * the reader. Both promises resolve as soon as the call returns, with true and null.
 */
package com.honeywell.barcode.scanner;

import androidx.annotation.NonNull;

import com.barcode.reader.BarcodeReader;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Starts and stops the device's barcode reader; each code read goes to JavaScript as the
 * "barcodeReadSuccess" event.
 */
public class HoneywellBarcodeScannerModule extends ReactContextBaseJavaModule {
    public HoneywellBarcodeScannerModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "HoneywellBarcodeScanner";
    }

    @ReactMethod
    public void startReader(Promise promise) {
        // The listener keeps emitting for every read until release is called.
        BarcodeReader.claim(data -> {
            WritableMap event = Arguments.createMap();
            event.putString("data", data);
            // The emitter is looked up at the time of each read, through the module's current
            // React context.
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("barcodeReadSuccess", event);
        });
        promise.resolve(true);
    }

    @ReactMethod
    public void stopReader(Promise promise) {
        BarcodeReader.release();
        promise.resolve(null);
    }
}
