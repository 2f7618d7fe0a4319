/*
 * Turns a PermissionRequest into XXPermissions calls and routes each outcome to one
 * PermissionCallback; showDialog is the one place that handles a partial or full refusal. A retry
 * calls request again with the same arguments, so the cycle can repeat until everything is granted
 * or a dialog leads to onDenied. getInstance returns a new manager on each call, holding only its
 * activity.
 */
package com.zalbezo.permission;

import android.app.Activity;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalbezo.frame.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for a request's permissions. All granted answers onGranted; otherwise a dialog explains:
 * the rationale dialog can ask again, the denied dialog (the system will not ask again) can open
 * the settings page; leaving either answers onDenied.
 */
public class PermissionManager {
    private final Activity activity;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager getInstance(Activity activity) {
        return new PermissionManager(activity);
    }

    public void request(final PermissionRequest request, final PermissionCallback callback) {
        XXPermissions permissions = XXPermissions.with(activity);
        // Every permission goes onto the same XXPermissions builder, so they are asked for
        // together.
        for (String permission : request.permissions) {
            permissions.permission(permission);
        }
        permissions.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is true only when every requested permission was granted; otherwise the
                // denied list is rebuilt as requested minus granted.
                if (all) {
                    callback.onGranted();
                } else {
                    // Example: a request for CAMERA and RECORD_AUDIO with only CAMERA granted
                    // leaves RECORD_AUDIO as denied.
                    List<String> denied = new ArrayList<String>(Arrays.asList(request.permissions));
                    denied.removeAll(granted);
                    // Passed with never set to false, so a partial grant always gets the rationale
                    // dialog and its retry button.
                    showDialog(request, callback, denied, false);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // never is the library's flag for a permanent refusal and selects the settings
                // dialog.
                showDialog(request, callback, denied, never);
            }
        });
    }

    /** The rationale dialog (asks again) or, when never, the denied dialog (opens the settings page). */
    private void showDialog(final PermissionRequest request, final PermissionCallback callback,
                            final List<String> denied, final boolean never) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setMessage(never ? request.deniedMessage : request.rationaleMessage)
                .setPositiveButton(never ? request.settingText : request.resumeText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (never) {
                            // The settings page opens and onDenied is reported at once, without
                            // waiting for the user to return from it.
                            XXPermissions.startPermissionActivity(activity, denied);
                            callback.onDenied(denied);
                        } else {
                            // The retry restarts the whole request, including permissions that
                            // were already granted.
                            request(request, callback);
                        }
                    }
                })
                .setNegativeButton(request.cancelText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Cancel ends with onDenied and the denied list, whichever dialog was
                        // shown.
                        callback.onDenied(denied);
                    }
                });
        dialog.show();
    }
}
