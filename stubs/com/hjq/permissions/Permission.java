package com.hjq.permissions;

/** Stands in for the XXPermissions library's permission names (com.hjq.permissions.Permission). */
public final class Permission {
    public static final class Group {
        public static final String[] STORAGE = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
