package com.zalbezo.gp.listener;

/**
 * Answer of the SDK's tip and option dialogs: onSuccess for the confirming button, onFaile for the other.
 */
public interface OnDialogShowListener {
    void onSuccess();

    void onFaile();
}
