/*
 * Shows a one-button alert straight from the constructor that back presses cannot cancel; the only
 * way out is OK, which closes it and calls onSuccess.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.gp.listener.OnDialogShowListener;

/**
 * Shows the text with one OK button, which answers onSuccess.
 */
public class FloatTipDialog {
    public FloatTipDialog(Activity activity, String text, final OnDialogShowListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                    }
                })
                .show();
    }
}
