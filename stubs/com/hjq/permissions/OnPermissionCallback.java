package com.hjq.permissions;

import java.util.List;

/**
 * Stands in for the XXPermissions library's callback. A part grant is answered by onGranted with
 * all == false only; onDenied (nothing granted) has never == true when the system will not ask again.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
