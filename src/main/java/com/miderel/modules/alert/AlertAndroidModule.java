/*
 * A React Native module that shows a dialog with a title, a message and a single OK button;
 * pressing OK invokes the JavaScript callback with no arguments. The dialog is built and shown on
 * the UI thread, because React methods are not called on it.
 */
package com.miderel.modules.alert;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * Shows a native alert with one OK button; JavaScript is called back when it is pressed.
 */
public class AlertAndroidModule extends ReactContextBaseJavaModule {
    public AlertAndroidModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "AlertAndroid";
    }

    @ReactMethod
    public void alert(String title, String message, Callback callback) {
        Activity activity = getCurrentActivity();
        // With no current activity the call simply returns, and the callback is never invoked.
        if (activity == null) {
            return;
        }
        // setCancelable(false) stops back and outside touches from closing the dialog, so it
        // closes only through OK, which fires the callback.
        UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke())
                .show());
    }
}
