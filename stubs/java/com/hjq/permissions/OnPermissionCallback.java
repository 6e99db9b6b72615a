package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/** Replacement for XXPermissions (not served): what a request reports back. */
public interface OnPermissionCallback {
    void onGranted(@NonNull List<String> permissions, boolean all);

    default void onDenied(@NonNull List<String> permissions, boolean never) {
    }
}
