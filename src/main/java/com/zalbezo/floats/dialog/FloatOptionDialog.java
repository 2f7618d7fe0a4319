/*
 * Builds and shows a two-button alert straight from the constructor, so creating the object is
 * what shows it. Back presses do not cancel it, so it closes only through a button, and each
 * button tap calls exactly one of onSuccess or onFaile.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.gp.listener.OnDialogShowListener;

/**
 * Shows msg with a yes button (onSuccess) and a no button (onFaile).
 */
public class FloatOptionDialog {
    public FloatOptionDialog(Activity activity, String msg, String yes, String no, final OnDialogShowListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert dismisses itself after a button tap; the listener only needs
                        // to act on the choice.
                        listener.onSuccess();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFaile();
                    }
                })
                .show();
    }
}
