package com.zalbezo.permission;

import java.util.List;

/** The answer to a PermissionManager request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
