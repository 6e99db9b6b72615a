/*
 * Implemented by activities, which supply only getPermissions. The default methods check whether
 * every permission is granted and, when some are missing, request them through React Native's
 * PermissionAwareActivity; the answers go to the JavaScript callback as a single map.
 */
package com.permissions.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.util.List;

/**
 * Supplies the runtime permissions an activity needs, checks them and requests the missing ones.
 */
@FunctionalInterface
public interface OtrPermissionListener {
    /**
     * Results carrying any other request code are left to other listeners.
     */
    int REQUEST_CODE = 1;

    List<String> getPermissions();

    /**
     * An empty list counts as fully granted.
     */
    default boolean hasPermissions(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The callback gets one map of each permission to "granted", "denied" or "never_ask_again".
     */
    default void requestPermissions(Activity activity, Callback callback, List<String> permissions) {
        ((PermissionAwareActivity) activity).requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE,
                (requestCode, requested, grantResults) -> {
                    // false keeps this listener registered; the true below lets the activity drop
                    // it after one answer.
                    if (requestCode != REQUEST_CODE) {
                        return false;
                    }
                    WritableNativeMap results = new WritableNativeMap();
                    // requested and grantResults line up index for index.
                    for (int i = 0; i < requested.length; i++) {
                        // Example: a denied CAMERA permission whose rationale should be shown
                        // gives "denied", and one whose rationale should not be shown gives
                        // "never_ask_again".
                        results.putString(requested[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted"
                                : activity.shouldShowRequestPermissionRationale(requested[i]) ? "denied" : "never_ask_again");
                    }
                    callback.invoke(results);
                    return true;
                });
    }
}
