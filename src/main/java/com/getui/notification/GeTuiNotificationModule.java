/*
 * A React Native module that registers itself with the shared notification manager as it is
 * constructed. Because of this, a message opened before JavaScript was ready is emitted as soon as
 * the module exists.
 */
package com.getui.notification;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends the push message that opened the app to JavaScript as the "notificationOpened" event.
 */
public class GeTuiNotificationModule extends ReactContextBaseJavaModule {
    public GeTuiNotificationModule(ReactApplicationContext context) {
        super(context);
        // Registering may at once emit a parked message through this module's context.
        GeTuiNotificationMgr.getInstance().setModule(this);
    }

    @NonNull
    @Override
    public String getName() {
        return "GeTuiNotification";
    }

    void sendOpened(String message) {
        // The message goes out as a plain string, not wrapped in a map.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("notificationOpened", message);
    }
}
