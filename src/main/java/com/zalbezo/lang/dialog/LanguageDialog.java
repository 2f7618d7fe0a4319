/*
 * Wraps a single AlertDialog.Builder. Callers supply the message and click listeners, the button
 * labels come from android.R.string, and create builds the dialog without showing it.
 */
package com.zalbezo.lang.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The language switch's question, with OK and Cancel.
 */
public class LanguageDialog {
    private final AlertDialog.Builder builder;

    public LanguageDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(android.R.string.ok, listener);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(android.R.string.cancel, listener);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    /**
     * Each call builds a new dialog from the same builder, so setters called later affect only
     * dialogs created after them.
     */
    public AlertDialog create() {
        return builder.create();
    }
}
