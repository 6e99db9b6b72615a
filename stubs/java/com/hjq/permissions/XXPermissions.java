package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for XXPermissions (not served), for the one special permission the app asks for:
 * SYSTEM_ALERT_WINDOW is read from Settings.canDrawOverlays; when it is missing the overlay
 * settings screen is opened and the answer is read again once the activity is back.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted()) {
            callback.onGranted(permissions, true);
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity resumed) {
                if (resumed != activity) {
                    return;
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (isGranted()) {
                    callback.onGranted(permissions, true);
                } else {
                    // Here never is always false; XXPermissions reports whether a denial is
                    // permanent.
                    callback.onDenied(permissions, false);
                }
            }

            @Override public void onActivityCreated(@NonNull Activity a, Bundle state) {}
            @Override public void onActivityStarted(@NonNull Activity a) {}
            @Override public void onActivityPaused(@NonNull Activity a) {}
            @Override public void onActivityStopped(@NonNull Activity a) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle state) {}
            @Override public void onActivityDestroyed(@NonNull Activity a) {}
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Every permission other than SYSTEM_ALERT_WINDOW counts as granted in this stub, unlike
     * XXPermissions, which checks and requests each permission it is given.
     */
    private boolean isGranted() {
        for (String permission : permissions) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    && !Settings.canDrawOverlays(activity)) {
                return false;
            }
        }
        return true;
    }
}
